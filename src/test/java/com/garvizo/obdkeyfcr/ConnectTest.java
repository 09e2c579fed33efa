/*
 * Robolectric tests use MainViewDriver to open the main screen, go through the device list and IP
 * address screens, and check the connection that follows over Bluetooth or WLAN. Bluetooth tests
 * bond a shadow device, have OBDKeyStandIn serve a scripted dialogue on the shadow socket's
 * streams, then tap the device row. WLAN tests use the listener that MainViewDriver.WithStandIn
 * sets up. Results are read from list rows, titles, toasts, dialogs, the next started activity and
 * saved preferences. The bonding and names must be set before the device list opens, because
 * DeviceListActivity reads the bonded devices in its onCreate.
 */
package com.garvizo.obdkeyfcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.OBDKeyStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest
{
    /**
     * Must match DeviceRow's name, newline, address text, so that TapRow and the row assertions
     * find the paired device.
     */
    private static final String KEY_ROW = "OBDKey\n00:11:22:33:44:55";

    /** A paired OBDKey, Bluetooth on, and the main screen opened. */
    private static MainViewDriver PairedKeyAndMainScreen()
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice key = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(key).setName("OBDKey");
        shadowOf(key).setBondState(BluetoothDevice.BOND_BONDED);
        // DeviceListActivity.onCreate later reads this set through getBondedDevices, which makes
        // this device the only paired row.
        shadowOf(adapter).setBondedDevices(Set.of(key));
        return new MainViewDriver(true);
    }

    /** The RFCOMM socket the app gets for the OBDKey (Robolectric hands out one socket). */
    private static BluetoothSocket KeySocket() throws Exception
    {
        // The address must be that of the bonded device, so that this socket's shadow streams are
        // the ones the app's connection uses.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** Serves the dialogue on the socket, taps the OBDKey in the device list and waits for the init sequence. */
    private static BluetoothSocket ConnectBluetooth(MainViewDriver main, String strDialogue) throws Exception
    {
        BluetoothSocket socket = KeySocket();
        // The dialogue is served before the tap, so replies are ready when the init sequence
        // starts; OBDKeyStandIn reads what the app writes to the output sink and writes its
        // replies into the input feeder.
        new OBDKeyStandIn(MainViewDriver.Dialogue(strDialogue))
                .ServeInBackground(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        main.RunStarted(DeviceListActivity.class, list -> MainViewDriver.TapRow((ListView) list.findViewById(R.id.paired_devices), KEY_ROW));
        // The version line marks the end of the init dialogue; the wait is bounded by a limit of
        // 15.
        MainViewDriver.WaitFor(() -> main.Rows().contains("Using OBDKey version 1.40. Build 00123."), 15);
        return socket;
    }

    private static List<String> ListRows(ListView lv)
    {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(String.valueOf(adapter.getItem(i)));
        return rows;
    }

    private static void Broadcast(Intent intent)
    {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver's onReceive
        // before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps WLAN in the device list and OK in the IP address screen (the saved setting). */
    private static void ChooseWlan(MainViewDriver main)
    {
        main.RunStarted(DeviceListActivity.class, list -> MainViewDriver.TapRow(
                (ListView) list.findViewById(R.id.paired_devices), list.getString(R.string.wlan_entry)));
        // OK is pressed without edits, so the address and port that the main screen passed in come
        // back unchanged.
        main.RunStarted(IPAddressListActivity.class, ip -> ip.findViewById(R.id.buttonOK).performClick());
    }

    @Test
    public void deviceListShowsPairedWlanAndScannedDevices()
    {
        MainViewDriver main = PairedKeyAndMainScreen();
        main.RunStarted(DeviceListActivity.class, list ->
        {
            ListView paired = (ListView) list.findViewById(R.id.paired_devices);
            ListView found = (ListView) list.findViewById(R.id.new_devices);
            // With Bluetooth on, the list holds the device row and then WLAN, with no enable row.
            assertEquals(List.of(KEY_ROW, "OBDKey WLAN (Wi-Fi)"), ListRows(paired));

            // The click runs DoDiscovery, which registers the receiver; without it, the broadcasts
            // below would reach nothing.
            list.findViewById(R.id.button_scan).performClick();
            assertEquals("Scanning for devices…", list.getTitle().toString());
            BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
            shadowOf(other).setName("OBDKey 2");
            // No bond state is set on this device, so the receiver lists it instead of skipping it
            // as paired.
            Broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
            Broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            assertEquals(List.of("OBDKey 2\n66:77:88:99:AA:BB"), ListRows(found));
            assertEquals("Select a device", list.getTitle().toString());

            // The second scan clears the found list, so a finish broadcast with no device leaves
            // only the none-found row.
            list.findViewById(R.id.button_scan).performClick();
            Broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            assertEquals(List.of("No devices found"), ListRows(found));
        });
        main.Close();
    }

    @Test
    public void wlanConnectsRunsInitAndSavesAddress() throws Exception
    {
        MainViewDriver main = MainViewDriver.WithStandIn("init.txt");
        // Listen returns the port the listener is bound to; it is typed into the port field and
        // later expected in the preferences.
        int nPort = main.standIn.Listen();
        main.RunStarted(DeviceListActivity.class, list -> MainViewDriver.TapRow(
                (ListView) list.findViewById(R.id.paired_devices), list.getString(R.string.wlan_entry)));
        main.RunStarted(IPAddressListActivity.class, ip ->
        {
            // These fields come from the address that the main screen passes to the IP address
            // screen.
            assertEquals("127", ((EditText) ip.findViewById(R.id.ip_addr_0)).getText().toString());
            assertEquals("1", ((EditText) ip.findViewById(R.id.ip_addr_3)).getText().toString());
            ((EditText) ip.findViewById(R.id.ip_port)).setText(Integer.toString(nPort));
            ip.findViewById(R.id.buttonOK).performClick();
        });
        MainViewDriver.WaitFor(() -> main.Rows().contains("Using OBDKey version 1.40. Build 00123."), 15);
        // Passes only if the chosen port was saved under ip_port_number after the connection.
        assertEquals(nPort, RuntimeEnvironment.getApplication().getSharedPreferences("OBDKeyPrefs", Context.MODE_PRIVATE)
                .getInt("ip_port_number", 0));
        main.Close();
    }

    @Test
    public void bluetoothConnectsToPairedKeyAndRunsInit() throws Exception
    {
        MainViewDriver main = PairedKeyAndMainScreen();
        ConnectBluetooth(main, "init.txt");
        assertTrue(ShadowToast.showedToast("Connected to OBDKey"));
        main.Close();
    }

    @Test
    public void bluetoothOffEnableEntryAsksAndroidToEnableIt()
    {
        MainViewDriver main = new MainViewDriver(false);
        main.RunStarted(DeviceListActivity.class, list ->
        {
            ListView paired = (ListView) list.findViewById(R.id.paired_devices);
            // With Bluetooth off, WLAN is followed by the enable row and the scan button is
            // hidden.
            assertEquals(List.of("OBDKey WLAN (Wi-Fi)", "Turn on Bluetooth"), ListRows(paired));
            assertFalse(list.findViewById(R.id.button_scan).isShown());
            MainViewDriver.TapRow(paired, "Turn on Bluetooth");
        });
        // The enable row returns BLUETOOTH_ENABLE; the main screen is expected to start the system
        // enable request with request code 2 and show a toast.
        ShadowActivity.IntentForResult request = shadowOf(main.activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(2, request.requestCode);
        assertEquals("Turn on Bluetooth", ShadowToast.getTextOfLatestToast());
        main.Close();
    }

    @Test
    public void wlanToNoListenerShowsUnableToConnect() throws Exception
    {
        MainViewDriver main = MainViewDriver.WithStandIn("init.txt");
        // The listener is closed before WLAN is chosen, so the connection attempt has nothing to
        // reach.
        main.standIn.Close();
        ChooseWlan(main);
        MainViewDriver.WaitFor(() -> ShadowToast.showedToast("Unable to connect to OBDKey"), 10);
        assertEquals("No WLAN Connection..", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        main.Close();
    }

    @Test
    public void bluetoothLinkEndingShowsConnectionLost() throws Exception
    {
        MainViewDriver main = PairedKeyAndMainScreen();
        BluetoothSocket socket = ConnectBluetooth(main, "init.txt");
        // Closing the feeder ends the app's input stream, which the app must treat as the link
        // dropping.
        shadowOf(socket).getInputStreamFeeder().close();
        MainViewDriver.WaitFor(() -> ShadowToast.showedToast("OBDKey connection lost"), 10);
        // Read then connects anew: the device list comes up again
        main.activity.findViewById(R.id.readButton).performClick();
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(main.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        main.Close();
    }

    @Test
    public void noReplyLetsGuardTimerEndTheWait() throws Exception
    {
        MainViewDriver main = MainViewDriver.WithStandIn("init_no_atif_reply.txt");
        ChooseWlan(main);
        // This dialogue leaves ATIF unanswered; timing starts only once the Communicating...
        // dialog is showing.
        MainViewDriver.WaitFor(() -> ShadowDialog.getLatestDialog() != null
                && "Communicating...".equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())), 10);
        Dialog wait = ShadowDialog.getLatestDialog();
        long start = System.currentTimeMillis();
        MainViewDriver.WaitFor(() -> !wait.isShowing(), 10);
        // ATIF's 2 s guard (polled each second), not ATZ's 8 s
        long elapsed = System.currentTimeMillis() - start;
        assertTrue(elapsed >= 1500 && elapsed < 6000);
        // With no reply, no result rows may appear.
        assertTrue(main.Rows().isEmpty());
        main.Close();
    }
}
