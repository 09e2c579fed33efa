/*
 * Activity that lets the user pick one entry from a fixed list and returns the choice. The int
 * extra "ListOption" selects the list: 0 is a list of three entries, and 1 is a list of units
 * whose descriptions are two-digit hex addresses. The strings go into a ListSelectionArrayAdapter,
 * which tracks the checked row. When OK is pressed, OKButtonPressed reads that row and returns
 * "UserChoseIndex" with RESULT_OK: the row position for list 0, or the parsed address for list 1.
 */
package com.garvizo.obdkeyfcr;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ListSelectionByIndex extends ListActivity
{
    /**
     * Declared as ArrayAdapter but created as ListSelectionArrayAdapter, which OKButtonPressed
     * casts back to read the selection.
     */
    ArrayAdapter <String> mAdapter;
    List <String> chkBoxList;
    /**
     * Index into strLists taken from the "ListOption" extra, and 0 when no extras arrive; only 0
     * and 1 are in range.
     */
    int nListOption = 0;
    /**
     * The value returned to the caller: a row position, or, for list 1, the decoded hex address.
     */
    int nUserSelectedOption = 0;

    /**
     * Each entry is "label:$:description", the format that both the adapter and OKButtonPressed
     * split on. In the second list several labels share one address, e.g. two entries end in 08,
     * so the returned number does not by itself tell which of those rows was picked.
     */
    private String strLists[][] =
    {
        {   "KW1281:$:Uses K Line & VW Audi protocol",
            "KWP2000:$:Uses K Line",
            "CAN Bus:$:Uses TP 1.6 or 2.0"
        },

        {
            "Engine:$:01",
            "Automatic Transmission:$:02",
            "Anti-Lock Brakes:$:03",
            "Steering Position / Angle Sensor:$:04",
            "Acceleration/Start Authorization:$:05",
            "Passenger Seat Memory Module:$:06",
            "Display / MMI Cockpit:$:07",
            "AC/Heating (Climatronic):$:08",
            "Tire Control Display (RKA+) CAN:$:08",
            "Power (Electronic Control) Module:$:09",
            "ADR CAN:$:0B",
            "Secondary / Auxiliary Air Heating:$:0B",
            "Sliding Door Module (Left):$:0D",
            "Battery CAN:$:0E",
            "Media Player 1 / CDC:$:0E",
            "Digital Radio (DAB) Tuner:$:0F",
            "Diagnostic Tests 2 CAN:$:0F",
            "Application Equipment 1 CAN:$:10",
            "Parking / Steering Assistance System 2:$:10",
            "Application Equipment 2 CAN:$:11",
            "Engine Slave 1:$:11",
            "Clutch Electronics:$:12",
            "Selector Level CAN:$:12",
            "Auto Distance control Reg.:$:13",
            "Suspension (Wheel Damping) Control:$:14",
            "Airbags:$:15",
            "Steering Wheel / Column Module:$:16",
            "Instrument Cluster:$:17",
            "Auxiliary Heat II:$:18",
            "Night Vision CAN:$:18",
            "CAN Gateway Data Bus:$:19",
            "Lane Depature Warning CAN:$:1A",
            "Power Assisted (PAS) Active Steering:$:1B",
            "Vehicle Position Sensing:$:1C",
            "Driver Identification:$:1D",
            "Media Player 2 / CD-ROM:$:1E",
            "Steering Control Unit CAN:$:1E",
            "Satellite Radio:$:1F",
            "High Beam Assistance Device:$:20",
            "Engine Slave 2:$:21",
            "All-Wheel (4WD) Drive:$:22",
            "Brake Booster:$:23",
            "Drive Slip (Anti-Slip) Control:$:24",
            "Immobilizer:$:25",
            "Roof Control Module:$:26",
            "Display Control Head Rear:$:27",
            "Climate (A/C) Left Rear Controls:$:28",
            "Left Front Light Control:$:29",
            "Fingerprint Control Unit CAN:$:2B",
            "Voice Amplifier / Intercom:$:2D",
            "Media Player 3:$:2E",
            "PTC Heating CAN:$:2E",
            "Digital TV Tuner:$:2F",
            "Parking Heating CAN:$:2F",
            "Special Function 2:$:30",
            "Engine Slave 3:$:31",
            "Differential Locks:$:32",
            "Self Leveling Suspension Level Adjustment:$:34",
            "Central Locking:$:35",
            "Driver's Seat Memory Module:$:36",
            "Navigation:$:37",
            "Roof Electronics:$:38",
            "Right Front Light Control:$:39",
            "Special Vehicle Control unit CAN:$:3A",
            "Pre-AFS CAN:$:3B",
            "Lane Departure (Change) Assistant:$:3C",
            "Special Function:$:3D",
            "MMI Rear CAN:$:3E",
            "Media Player 4:$:3E",
            "Compass CAN:$:40",
            "Analogue Clock CAN:$:41",
            "Diesel Pump Electronics:$:41",
            "Driver Door Control Unit:$:42",
            "Brake Booster Assist:$:43",
            "A/C Right Rear Controls CAN:$:44",
            "Steering Assist (EPS/AHPS):$:44",
            "Interface (Interior) Monitor:$:45",
            "Central Control (Comfort) Module:$:46",
            "Easy Entry F CAN:$:46",
            "Easy Entry BF CAN:$:47",
            "Sound System:$:47",
            "Driver's Rear Seat Side Memory Module:$:48",
            "Instrument Cluster Graphic Unit CAN:$:48",
            "Automatic Lighting Control:$:49",
            "Keyboard CAN:$:4B",
            "Tyre Pressure II:$:4C",
            "Control Head Unit Right Rear:$:4E",
            "ILM Passenger:$:4F",
            "Electric Drive:$:51",
            "Passenger Door Control Unit:$:52",
            "Electronic Parking Brake:$:53",
            "Rear Spoiler:$:54",
            "Dynamic Headlight Level (Range) Control:$:55",
            "Radio (FM-Tuner):$:56",
            "Analogue TV Tuner:$:57",
            "Auxiliary Fuel Tank:$:58",
            "Radio CAN:$:59",
            "Towing Protection:$:59",
            "Lane Maintaince:$:5C",
            "Operations:$:5D",
            "Control Head Unit Left Rear:$:5E",
            "Information Electronics:$:5F",
            "Chip Card Reader CAN:$:60",
            "Energy Management (Battery control):$:61",
            "Left Rear Door Control Unit:$:62",
            "Entry Assist Driver (Boarding):$:63",
            "Stabilizers:$:64",
            "Tyre Pressure Monitoring:$:65",
            "Mirror - Passenger Side Rear Seat Module:$:66",
            "Voice Input Control:$:67",
            "Wiper Module:$:68",
            "Trailer Module:$:69",
            "Video-Based Parking Assistance (Rear camera):$:6C",
            "Rear (Boot/Trunk) Lid Control Module:$:6D",
            "Roof display (Convertible Top) Control Unit:$:6E",
            "Comfort Central Control / ILM Rear 2:$:6F",
            "Battery Charger:$:71",
            "Right Rear Door Control Unit:$:72",
            "Entry Assist Passenger (Boarding):$:73",
            "Vehicle Chassis Control Unit:$:74",
            "Telematic (Emergency Call):$:75",
            "Parking Aid Assist:$:76",
            "Telephone:$:77",
            "Right Sliding Door Module:$:78",
            "Auxiliary Heater:$:7D",
            "Instruments Panel (Head Dash) Control:$:7E",
            "Information Electronics II:$:7F"
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {   setContentView(R.layout.chkboxlistview);
        }
        catch(Exception e)
        {
        }
        // Cancel is the default and only OKButtonPressed replaces it, so Back returns no choice.
        setResult(RESULT_CANCELED);

        Button butOK = (Button) findViewById(R.id.buttonchkok);
        butOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {OKButtonPressed(v);}});

        // Without extras the first list is shown.
        Bundle bExtras = getIntent().getExtras();
        if (null != bExtras)
        {
            nListOption = bExtras.getInt("ListOption");
        }

       chkBoxList = SetList(strLists[nListOption]);
       mAdapter = new ListSelectionArrayAdapter(this, R.layout.rowlayoutchkbox, chkBoxList);
        ListView lv1 = getListView();
        lv1.setAdapter(mAdapter);

        lv1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv1.setTextFilterEnabled(true);
        // Neither this handler nor onListItemClick changes anything; the returned choice comes
        // only from the adapter's current item, which its row and checkbox listeners set.
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {    @Override
             public void onItemClick(AdapterView<?> parent, View v, int position, long id)
             {
                return;
             }
        });

    }
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
    }
    /**
     * Copies the array into a new ArrayList, so the adapter's list is separate from strLists.
     */
    private List<String> SetList(String itemStrArray[])
    {
        List<String> strList = new ArrayList<String>();
        for (int i = 0; i < itemStrArray.length; i++)
        {
            strList.add(itemStrArray[i]);
        }
        return strList;
    }
    private void OKButtonPressed(View v)
    {
       // A position in the shown list; an untouched list returns 0, the first entry.
       nUserSelectedOption = ((ListSelectionArrayAdapter)mAdapter).GetCurrentItem();
       // For the address list the row text is split at ":$:" and its hex part parsed, e.g.
       // "Airbags:$:15" returns 21 rather than its position.
       if (1 == nListOption)
       {
           String strAddressDescription = (String) getListView().getItemAtPosition(nUserSelectedOption);
           int nIdx = strAddressDescription.indexOf(":$:");
           String strAddress = strAddressDescription.substring(nIdx+3, strAddressDescription.length());
           nUserSelectedOption = Integer.parseInt(strAddress, 16);
       }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("UserChoseIndex", nUserSelectedOption);
        setResult(RESULT_OK, returnIntent);
        ListSelectionByIndex.this.finish();
    }


}
