/*
 * Checks the launcher activity OBDKeyFaultCodeReader through what a user sees. The welcome picture
 * from StartApp.DrawWelcome is sampled pixel by pixel. A touch in the Connect corner and each menu
 * item are judged by the activity they start, and Back must ask before finishing. Native graphics
 * mode is set so the drawing yields real pixels to sample.
 */
package com.garvizo.obdkeyfcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher screen, used as a user does: its welcome drawing, the Connect tap, its menu and Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest
{
    private static OBDKeyFaultCodeReader Open()
    {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and have real sizes.
        return Robolectric.buildActivity(OBDKeyFaultCodeReader.class).setup().get();
    }

    private static String NextStarted(OBDKeyFaultCodeReader launcher)
    {
        // getNextStartedActivity consumes the recorded Intent. Each call therefore sees the next
        // start, which the menu test relies on when it clicks three items in turn.
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void welcomeShowsLogoTitlesAndConnectButton() throws Exception
    {
        OBDKeyFaultCodeReader launcher = Open();
        View area = launcher.findViewById(R.id.OBDKeyMobileArea);
        int w = area.getWidth(), h = area.getHeight();
        // The frame is drawn at the on-screen area's own size, so the pixel positions below match
        // the real layout.
        Bitmap frame = StartApp.DrawWelcome(launcher, w, h);

        // logo 200x60, centred 6 pixels from the top, on white
        assertEquals(0xFF0D47A1, frame.getPixel(w / 2, 36));
        // This point is 4 pixels left of the 200-wide centred logo and must be white, which pins
        // the logo's left edge. For a 480-wide area it is x=136, just outside a logo that starts
        // at 140.
        assertEquals(Color.WHITE, frame.getPixel((w - 200) / 2 - 4, 36));
        // Connect button 120x48 in the bottom right corner
        assertEquals(0xFF2E7D32, frame.getPixel(w - 110, h - 24));
        // x = w-130 lies 10 pixels left of the 120-wide button, so it must still be background.
        assertEquals(Color.WHITE, frame.getPixel(w - 130, h - 24));
        // between them, blue text in two lines: the title and the subtitle
        int nLines = 0;
        boolean bInLine = false;
        // Scans the rows between the logo's bottom (6+60=66) and the button's top (h-48).
        for (int y = 66; y < h - 48; y++)
        {
            boolean bBlue = false;
            for (int x = 0; x < w && !bBlue; x++)
            {
                int p = frame.getPixel(x, y);
                bBlue = Color.blue(p) > 200 && Color.red(p) < 100 && Color.green(p) < 100;
            }
            // A line is counted only where a blue row follows a non-blue row. A text line many
            // pixels tall therefore counts once, and exactly two such runs must appear.
            if (bBlue && !bInLine)
                nLines++;
            bInLine = bBlue;
        }
        assertEquals(2, nLines);
    }

    @Test
    public void tapOnConnectOpensMainScreen()
    {
        OBDKeyFaultCodeReader launcher = Open();
        View area = launcher.findViewById(R.id.OBDKeyMobileArea);
        // The point is 60 pixels from the right edge, inside the 120-wide button, and 10 pixels
        // above the bottom.
        float x = area.getWidth() - 60, y = area.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the clock past the tap timeout lets the view's pending-press handling run before
        // the up event arrives, so the down/up pair counts as a finished tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(MainViewActivity.class.getName(), NextStarted(launcher));
    }

    @Test
    public void menuOpensMainScreenAdaptersAndAbout()
    {
        OBDKeyFaultCodeReader launcher = Open();
        // Menu item ids 1, 2 and 3 start the main screen, the adapters screen and the about
        // screen, in that order.
        shadowOf(launcher).clickMenuItem(1);
        assertEquals(MainViewActivity.class.getName(), NextStarted(launcher));
        shadowOf(launcher).clickMenuItem(2);
        assertEquals(AdaptersDlg.class.getName(), NextStarted(launcher));
        shadowOf(launcher).clickMenuItem(3);
        assertEquals(AboutDlg.class.getName(), NextStarted(launcher));
    }

    /** Presses Back and answers the question with the given button. */
    private static void BackAndAnswer(OBDKeyFaultCodeReader launcher, int nButton)
    {
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back shows a confirmation AlertDialog instead of finishing straight away.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(question).getMessage().toString());
        question.getButton(nButton).performClick();
        // The button's effect is posted, so the looper is drained before checking that the dialog
        // has closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(question.isShowing());
    }

    @Test
    public void backAsksBeforeExiting()
    {
        OBDKeyFaultCodeReader launcher = Open();
        // Order matters here. The negative answer must leave the activity alive so that a second
        // Back can be answered positively.
        BackAndAnswer(launcher, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(launcher.isFinishing());
        BackAndAnswer(launcher, DialogInterface.BUTTON_POSITIVE);
        assertTrue(launcher.isFinishing());
    }
}
