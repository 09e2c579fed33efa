/*
 * Opens MainViewActivity with Bluetooth on and checks its start-up state: an empty table, both
 * buttons shown, a progress dialog and the device list started at once. It then changes protocol
 * from the menu and checks that the chosen name reaches both the selection screen's title and the
 * main title.
 */
package com.garvizo.obdkeyfcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    @Test
    public void opensAndStartsConnecting()
    {
        MainViewDriver main = new MainViewDriver(true);
        MainViewActivity activity = main.activity;
        assertEquals("OBDII. Total messages 0", ((TextView) activity.findViewById(R.id.title_mainview)).getText().toString());
        assertTrue(activity.findViewById(R.id.readButton).isShown());
        assertTrue(activity.findViewById(R.id.clearButton).isShown());
        assertEquals(0, activity.getListView().getCount());
        // Opening with Bluetooth on shows a progress dialog and starts the device list for result,
        // with no user action.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        main.Close();
    }

    @Test
    public void changeProtocolRetitlesTheScreen()
    {
        MainViewDriver main = new MainViewDriver(true);
        shadowOf(main.activity).getNextStartedActivityForResult();  // the device list, left open
        shadowOf(main.activity).clickMenuItem(1);
        main.RunStarted(ProtocolSelectionDlg.class, dlg ->
        {
            ListView lv = dlg.getListView();
            assertEquals(9, lv.getCount());
            // Row 2 is Ford CAN bus (SCP). Tapping it retitles the selection screen before OK is
            // pressed.
            lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
            assertEquals("Current protocol is Ford CAN bus (SCP)",
                    ((TextView) dlg.findViewById(R.id.title_protocolview)).getText().toString());
            dlg.findViewById(R.id.buttonok).performClick();
        });
        // The main title is the chosen protocol's name followed by the message count.
        assertEquals("Ford CAN bus (SCP). Total messages 0",
                ((TextView) main.activity.findViewById(R.id.title_mainview)).getText().toString());
        main.Close();
    }
}
