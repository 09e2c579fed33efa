/*
 * Drives the main screen's options menu through MainViewDriver. Look up adds rows, Clear table
 * asks before emptying them, and Send table offers the rows to a share chooser or plays a sound
 * when there are none. OBDKey info and About open their screens. Two tests connect over WLAN to an
 * OBDKeyStandIn so real init replies fill the screen, and the last ones call InterfaceDetails
 * directly to see which voltages are kept. Each test ends with Close so the activity and any open
 * socket are released.
 */
package com.garvizo.obdkeyfcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's menu, used as a user does, and the battery voltage row. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
    /** Main screen with the device list that it opens left unanswered. */
    private static MainViewDriver Open()
    {
        MainViewDriver main = new MainViewDriver(true);
        // The screen starts the device list as it opens. Consuming that pending start here keeps a
        // later RunStarted from mistaking it for the screen it expects.
        shadowOf(main.activity).getNextStartedActivityForResult();
        return main;
    }

    /** Menu "Look up code": types the code in the dialog and presses Look Up. */
    private static void LookUp(MainViewDriver main, String strCode)
    {
        // Item 4 starts LookUpCodeDlg for result. RunStarted runs it and hands its result back,
        // and the main screen then adds the row.
        shadowOf(main.activity).clickMenuItem(4);
        main.RunStarted(LookUpCodeDlg.class, dlg ->
        {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(strCode);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    /** Chooses the menu item and hands back the screen that it started, or null. */
    private static Intent Choose(MainViewDriver main, int nItem)
    {
        // Earlier recorded starts are cleared first, so a null return means this item really
        // started nothing.
        shadowOf(main.activity).clearNextStartedActivities();
        shadowOf(main.activity).clickMenuItem(nItem);
        return shadowOf(main.activity).getNextStartedActivity();
    }

    private static String Title(MainViewDriver main)
    {
        return ((TextView) main.activity.findViewById(R.id.title_mainview)).getText().toString();
    }

    /** Menu "Clear table" answered with the given button. */
    private static void ClearTable(MainViewDriver main, int nButton)
    {
        shadowOf(main.activity).clickMenuItem(2);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clearing Table Data", shadowOf(question).getTitle().toString());
        question.getButton(nButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearTableAsksThenEmptiesTheList()
    {
        MainViewDriver main = Open();
        LookUp(main, "P0301");
        LookUp(main, "P0300");
        // Choosing OBDII (row 0) retitles the screen, and the title carries the row count, 2 after
        // the two lookups.
        main.ChooseMethod(0);
        assertEquals("OBDII. Total messages 2", Title(main));
        // The negative answer keeps both rows. Only the positive answer empties the table and
        // resets the count in the title.
        ClearTable(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, main.Rows().size());
        ClearTable(main, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, main.Rows().size());
        assertEquals("OBDII. Total messages 0", Title(main));
        main.Close();
    }

    @Test
    public void sendTableOffersTheRowsOrPlaysTheFailSound()
    {
        MainViewDriver main = Open();
        // soundPool is a private static field, read by reflection so its Robolectric shadow can
        // report which sounds were played.
        SoundPool pool = ReflectionHelpers.getStaticField(MainViewActivity.class, "soundPool");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.snd4));
        // With an empty table, Send starts no activity and plays snd4 instead.
        assertNull(Choose(main, 3));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.snd4));

        LookUp(main, "P0301");
        LookUp(main, "P3400");
        Intent chooser = Choose(main, 3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Each row is numbered from 1, with code, description and status joined by ". " and ended
        // by CRLF. A description that already ends in a full stop therefore shows two.
        assertEquals("1. P0301. Cylinder 1 Misfire Detected. Alternatively (1) Cylinder 1 Misfire Detected (VAG) {16685}. User Look Up\r\n"
                + "2. P3400. Please see appropriate service manual for manufacturer defined trouble codes.. User Look Up\r\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
        main.Close();
    }

    @Test
    public void lookUpAddsTheCodeWithItsDescription()
    {
        MainViewDriver main = Open();
        LookUp(main, "p0301");
        LookUp(main, "16685");
        LookUp(main, "P3400");
        // "p0" is refused in the dialog and adds no row, so only three rows remain. The lower-case
        // "p0301" is stored upper-cased.
        LookUp(main, "p0");
        assertEquals(List.of(
                "P0301 Cylinder 1 Misfire Detected. Alternatively (1) Cylinder 1 Misfire Detected (VAG) {16685} User Look Up",
                "16685 P0301, Cylinder 1 Misfire Detected (VAG)  {You are advised to consult a service manual for this manufacturer"
                        + " defined trouble code as the definition here may not suit your vehicle make and model} User Look Up",
                "P3400 Please see appropriate service manual for manufacturer defined trouble codes. User Look Up"),
                main.Rows());
        main.Close();
    }

    @Test
    public void obdkeyInfoShowsWhatTheInitRead() throws Exception
    {
        // WithStandIn serves init.txt and saves the listener's loopback address and port as the
        // WLAN setting before the screen opens.
        MainViewDriver main = MainViewDriver.WithStandIn("init.txt");
        main.ConnectWlan();
        // AdaptersDlg is built from the Intent that item 5 started, so it shows only what the main
        // screen put into that Intent after the init sequence.
        AdaptersDlg dlg = Robolectric.buildActivity(AdaptersDlg.class, Choose(main, 5)).setup().get();
        assertEquals("OBDKey Version 1.40. Sub Version 00123. Interface WLAN\r\n"
                + "Serial Number  101234\r\n"
                + "Number of uses 10. Successful OBDII ECU Access Count 5. Failed OBDII ECU Access Count 1\r\n"
                + "Last good protocol ISO 15765-4 CAN 11 bit ID, 500Kb/s",
                ((TextView) dlg.findViewById(R.id.text_obdkey_info)).getText().toString());
        main.Close();
    }

    @Test
    public void aboutOpensTheAboutScreen()
    {
        MainViewDriver main = Open();
        Intent intent = Choose(main, 6);
        assertEquals(AboutDlg.class.getName(), intent.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(AboutDlg.class, intent).setup().get().getWindow().getDecorView().isShown());
        main.Close();
    }

    @Test
    public void batteryVoltageShowsOncePerReply() throws Exception
    {
        MainViewDriver main = MainViewDriver.WithStandIn("battery.txt");
        main.ConnectWlan();
        // Connecting adds the voltage row before the version row.
        assertEquals(List.of("Battery voltage 12.6V", "Using OBDKey version 1.40. Build 00123."), main.Rows());
        // A Read adds a second voltage row, followed by the not-found message that the rest of
        // battery.txt leads to.
        main.Read();
        assertEquals(List.of("Battery voltage 12.6V", "Using OBDKey version 1.40. Build 00123.", "Battery voltage 12.6V",
                "OBDII ECU System not found. Make sure ignition is on, or try another protocol."), main.Rows());
        main.Close();
    }

    private static String Voltage(String strReply)
    {
        InterfaceDetails details = new InterfaceDetails();
        details.SetFlashData("ATF\r00: 0A 05 01 06 00 00 12 34 00 00 00 00 01 00\r\r>");
        // SetBatteryVoltage takes the raw reply with its echo, carriage returns and > prompt, and
        // strBatteryVoltage keeps only the number or an empty string.
        details.SetBatteryVoltage(strReply);
        return details.strBatteryVoltage;
    }

    @Test
    public void batteryVoltageKeeps8To16Volts()
    {
        // 12.6 and 9.8 lie inside 8 to 16 volts and are kept, while 17.2 and 5.1 fall outside and
        // leave the string empty.
        assertEquals("12.6", Voltage("ATRV\r12.6V\r\r>"));
        assertEquals("9.8", Voltage("ATRV\r9.8V\r\r>"));
        assertEquals("", Voltage("ATRV\r17.2V\r\r>"));
        assertEquals("", Voltage("ATRV\r5.1V\r\r>"));
    }
}
