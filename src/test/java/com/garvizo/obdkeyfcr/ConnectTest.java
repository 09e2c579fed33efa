package com.garvizo.obdkeyfcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest
{
    @Test
    public void wlanConnectsRunsInitAndSavesAddress() throws Exception
    {
        MainViewDriver main = MainViewDriver.WithStandIn("init.txt");
        int nPort = main.standIn.Listen();
        main.RunStarted(DeviceListActivity.class, list -> MainViewDriver.TapRow(
                (android.widget.ListView) list.findViewById(R.id.paired_devices), list.getString(R.string.wlan_entry)));
        main.RunStarted(IPAddressListActivity.class, ip ->
        {
            assertEquals("127", ((EditText) ip.findViewById(R.id.ip_addr_0)).getText().toString());
            assertEquals("1", ((EditText) ip.findViewById(R.id.ip_addr_3)).getText().toString());
            ((EditText) ip.findViewById(R.id.ip_port)).setText(Integer.toString(nPort));
            ip.findViewById(R.id.buttonOK).performClick();
        });
        MainViewDriver.WaitFor(() -> main.Rows().contains("Using OBDKey version 1.40. Build 00123."), 15);
        assertEquals(nPort, RuntimeEnvironment.getApplication().getSharedPreferences("OBDKeyPrefs", Context.MODE_PRIVATE)
                .getInt("ip_port_number", 0));
        main.Close();
    }
}
