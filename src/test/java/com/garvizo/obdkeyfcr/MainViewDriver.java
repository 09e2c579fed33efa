/*
 * Holds one MainViewActivity taken through create to resume, plus an optional OBDKeyStandIn, and
 * gives tests user-level steps on it. Screens the main screen starts for result are built from the
 * recorded Intent, driven by a callback, and their result is fed back through receiveResult. Steps
 * that depend on the link poll with WaitFor, which advances the Robolectric main looper while the
 * real socket threads run. Close must be called at the end to tear the activity down and close the
 * listener.
 */
package com.garvizo.obdkeyfcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.OBDKeyStandIn;

/**
 * Drives MainViewActivity under Robolectric as a user does: the screens it starts are run for real
 * and their results handed back, and the OBDKey is the stand-in, answering from a dialogue file in
 * src/test/resources/dialogues.
 */
class MainViewDriver
{
    /**
     * Kept so that Close can run the activity through pause, stop and destroy.
     */
    final ActivityController<MainViewActivity> controller;
    final MainViewActivity activity;
    /**
     * Null unless the driver was made by WithStandIn, and Close checks for that.
     */
    OBDKeyStandIn standIn;

    /** Opens the main screen; with Bluetooth on or off as given. */
    MainViewDriver(boolean bBluetoothOn)
    {
        // Set before the activity is built, so the screen sees this Bluetooth state from its first
        // callbacks.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bBluetoothOn);
        controller = Robolectric.buildActivity(MainViewActivity.class).setup();
        activity = controller.get();
    }

    /** Main screen whose saved WLAN setting points at a stand-in serving the dialogue. */
    static MainViewDriver WithStandIn(String strDialogue) throws Exception
    {
        OBDKeyStandIn standIn = new OBDKeyStandIn(Dialogue(strDialogue));
        int nPort = standIn.Listen();
        // commit writes synchronously, so the values are in place before the activity is built
        // below.
        RuntimeEnvironment.getApplication().getSharedPreferences("OBDKeyPrefs", Context.MODE_PRIVATE).edit()
                .putString("ip_address", "127.0.0.1").putInt("ip_port_number", nPort).commit();
        MainViewDriver driver = new MainViewDriver(false);
        driver.standIn = standIn;
        return driver;
    }

    static File Dialogue(String strName) throws Exception
    {
        // Dialogue files are loaded from the test classpath. An unknown name makes getResource
        // return null, and the call then fails with a NullPointerException.
        return new File(MainViewDriver.class.getResource("/dialogues/" + strName).toURI());
    }

    /** Lets the main thread run, and the link's threads with it, until the condition holds. */
    static void WaitFor(BooleanSupplier condition, int nSeconds)
    {
        // The deadline uses wall-clock time, because the link's threads run in real time while the
        // looper's clock is virtual.
        long end = System.currentTimeMillis() + nSeconds * 1000L;
        while (!condition.getAsBoolean())
        {
            // Checked before each wait, so a condition that never holds fails with "timed out"
            // after nSeconds instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass advances the main looper by 100 ms of virtual time, so posted and delayed
            // messages run. It then sleeps 10 ms of real time so the socket threads can deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the screen that the main screen started last but not yet answered, then hands back its result. */
    <T extends Activity> T RunStarted(Class<T> cls, Consumer<T> userAction)
    {
        // Consumes the oldest pending start-for-result. Calls must therefore follow the order in
        // which the main screen started its screens.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, started.intent).setup().get();
        userAction.accept(screen);
        // The result goes back with the original Intent, which the shadow matches to the request
        // code the main screen used.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Taps the row of a list that shows the given text. */
    static void TapRow(ListView lv, String strText)
    {
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // Rows are matched on their String.valueOf text, and the first match wins.
            if (String.valueOf(adapter.getItem(i)).equals(strText))
            {
                lv.performItemClick(adapter.getView(i, null, lv), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + strText);
    }

    /** Connects over WLAN from the device list and the IP address screen, and waits for the init sequence. */
    void ConnectWlan()
    {
        // Tapping the WLAN entry makes the main screen start IPAddressListActivity, whose OK
        // accepts the address and port saved by WithStandIn.
        RunStarted(DeviceListActivity.class, list -> TapRow((ListView) list.findViewById(R.id.paired_devices),
                list.getString(R.string.wlan_entry)));
        RunStarted(IPAddressListActivity.class, ip -> ip.findViewById(R.id.buttonOK).performClick());
        // The wait ends when a row starting with "Using OBDKey version" appears, or fails after 15
        // seconds.
        WaitFor(() -> Rows().stream().anyMatch(s -> s.startsWith("Using OBDKey version")), 15);
    }

    /** Menu "Change protocol": taps the method's row (0 OBDII ... 8 Subaru SSM) and OK. */
    void ChooseMethod(int nRow)
    {
        shadowOf(activity).clickMenuItem(1);
        RunStarted(ProtocolSelectionDlg.class, dlg ->
        {
            ListView lv = dlg.getListView();
            lv.performItemClick(lv.getAdapter().getView(nRow, null, lv), nRow, nRow);
            dlg.findViewById(R.id.buttonok).performClick();
        });
    }

    /** Presses Read and waits until the sequence has ended. */
    void Read()
    {
        activity.findViewById(R.id.readButton).performClick();
        WaitIdle();
    }

    /** Presses Clear, answers Yes to the question, and waits until the sequence has ended. */
    void Clear()
    {
        activity.findViewById(R.id.clearButton).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clearing ECU Data", shadowOf(question).getTitle().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();  // the button's click is posted
        WaitIdle();
    }

    /** Waits until the app is idle again (it is idle too while a link is being made). */
    void WaitIdle()
    {
        // Read and Clear call this right after their click. Because the state is also Idle while a
        // link is being made, it does not by itself prove that a sequence ran.
        WaitFor(() -> activity.eAppState == MainViewActivity.eProcessState.Idle, 30);
    }

    /** The message of the box shown last. */
    static String LatestMessage()
    {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The table as the user reads it: each row's code, description and status. */
    List<String> Rows()
    {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = activity.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            MessageItem item = (MessageItem) adapter.getItem(i);
            // A null code or status is left out rather than printed as "null". A row with neither
            // is just its description, for example "Battery voltage 12.6V".
            rows.add((item.Code == null ? "" : item.Code + " ") + item.Description + (item.Status == null ? "" : " " + item.Status));
        }
        return rows;
    }

    void Close()
    {
        // The activity is taken down before the listener is closed.
        controller.pause().stop().destroy();
        if (standIn != null)
            standIn.Close();
    }
}
