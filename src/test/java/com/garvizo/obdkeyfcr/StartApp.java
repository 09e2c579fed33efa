/*
 * A single test builds the app through create, start, resume and visible, then draws the window's
 * decor view into a bitmap. It overlays the frame that OBDKeyWelcomeViewThread draws through
 * BitmapHolder, placed at the welcome area's position in the window. The PNG goes to the folder
 * named by the screenshot.dir system property when it is set.
 */
package com.garvizo.obdkeyfcr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app as Android does (create, start, resume, visible) and saves a picture of the
 * screen as target/screenshots/launcher.png. Robolectric gives the welcome view no surface, so the
 * view's own thread draws its frame into the picture, as the surface would show it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    /** A surface over a bitmap that lets the drawing thread run for one frame. */
    static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder
    {
        final Bitmap bitmap;
        /**
         * Set after construction, because the thread's constructor takes this holder; it must be
         * set before the thread posts its first frame.
         */
        OBDKeyWelcomeViewThread thread;

        BitmapHolder(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }

        @Override
        public Canvas lockCanvas(Rect dirty)
        {
            // Every lock returns a new Canvas over the same bitmap, so all drawing lands there;
            // the dirty rectangle is ignored.
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas)
        {
            // Stopping the thread after its first post is what ends the one-frame run and lets
            // DrawWelcome's join return.
            thread.setRunning(false);
        }
    }

    /** Runs the welcome view's thread for one frame on a bitmap of the given size. */
    static Bitmap DrawWelcome(OBDKeyFaultCodeReader activity, int nWidth, int nHeight) throws InterruptedException
    {
        BitmapHolder holder = new BitmapHolder(Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888));
        holder.thread = new OBDKeyWelcomeViewThread(holder, activity);
        holder.thread.setRunning(true);
        holder.thread.start();
        // Waits at most 10 seconds; if the thread never posts, the bitmap is returned as it
        // stands.
        holder.thread.join(10000);
        return holder.bitmap;
    }

    @Test
    public void start() throws Exception
    {
        OBDKeyFaultCodeReader activity = Robolectric.buildActivity(OBDKeyFaultCodeReader.class)
                .create().start().resume().visible().get();
        View decor = activity.getWindow().getDecorView();
        // The decor has a size only after visible() has laid it out; Bitmap.createBitmap throws on
        // a zero width or height.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        View welcome = activity.findViewById(R.id.OBDKeyMobileArea);
        int[] xy = new int[2];
        // Window coordinates share the decor canvas's origin, so the frame is drawn exactly over
        // the welcome view.
        welcome.getLocationInWindow(xy);
        canvas.drawBitmap(DrawWelcome(activity, welcome.getWidth(), welcome.getHeight()), xy[0], xy[1], null);
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        // The result of mkdirs is not checked; a folder that cannot be made shows up as
        // FileOutputStream's exception instead.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "launcher.png")))
        {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(dir, "launcher.png"));
    }
}
