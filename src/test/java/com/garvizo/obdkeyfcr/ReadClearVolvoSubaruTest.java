package com.garvizo.obdkeyfcr;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Read and clear codes with the Volvo CAN29, Subaru SSM and Renault methods, against the OBDKey stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReadClearVolvoSubaruTest
{
    private static final String VOLVO_CODE = " Please see appropriate service manual for manufacturer defined trouble codes. Volvo code";

    /** Connects over WLAN to a stand-in serving the dialogue and picks the method's row (5 Renault, 7 Volvo, 8 Subaru SSM). */
    private static MainViewDriver Connected(String strDialogue, int nMethodRow) throws Exception
    {
        MainViewDriver main = MainViewDriver.WithStandIn(strDialogue);
        main.ConnectWlan();
        main.ChooseMethod(nMethodRow);
        return main;
    }

    @Test
    public void volvoReadShowsPartNumbersAndCodes() throws Exception
    {
        MainViewDriver main = Connected("volvo.txt", 7);
        main.Read();
        assertEquals(Arrays.asList("Battery voltage 12.6V", "Using OBDKey version 1.40. Build 00123.", "Battery voltage 12.6V",
                "Volvo ECU Diagnostic Part Number 30650517  AB", "Volvo ECU Hardware Part Number 08627390  AA",
                "0123" + VOLVO_CODE, "0042" + VOLVO_CODE, "6154" + VOLVO_CODE), main.Rows());
        main.Close();
    }

    @Test
    public void volvoClearShowsClearedOK() throws Exception
    {
        MainViewDriver main = Connected("volvo.txt", 7);
        main.Clear();
        assertEquals(Arrays.asList("Battery voltage 12.6V", "Using OBDKey version 1.40. Build 00123.", "Cleared OK"), main.Rows());
        main.Close();
    }

    @Test
    public void subaruReadNamesEcuAndNewerTableCodes() throws Exception
    {
        MainViewDriver main = Connected("ssm140.txt", 8);
        main.Read();
        assertEquals(Arrays.asList("Battery voltage 12.6V", "Using OBDKey version 1.40. Build 00123.",
                "Subaru Controller ID: MY04 Impreza 2.0 WRX (US) [AH791]",
                "P0301:Cylinder 1 Misfire Detected:Current", "P0303:Cylinder 3 Misfire Detected:Historic",
                "P2102:Throttle Control Motor Circuit Low Input:Current"), main.Rows());
        main.Close();
    }

    @Test
    public void subaruReadOlderTableThenClearResetsEcu() throws Exception
    {
        MainViewDriver main = Connected("ssm130.txt", 8);
        main.Read();
        main.Clear();
        String strEcu = "Subaru Controller ID: MY99/00 Impreza 2.0 Turbo/WRX/GT (EURO) [AE800]";
        assertEquals(Arrays.asList("Battery voltage 12.6V", "Using OBDKey version 1.30. Build 00123.", strEcu,
                "21:Engine Coolant Temperature Sensor:Current", "33:Vehicle Speed Sensor:Historic",
                strEcu, "Subaru SSM reset command was successful"), main.Rows());
        assertEquals("Subaru ECU is now reset.\nPlease turn the ignition OFF and then ON to complete the process.",
                MainViewDriver.LatestMessage());
        main.Close();
    }

    @Test
    public void subaruNoEcuTimesOut() throws Exception
    {
        MainViewDriver main = Connected("ssmnoecu.txt", 8);
        main.Read();
        assertEquals(Arrays.asList("Battery voltage 12.6V", "Using OBDKey version 1.40. Build 00123.",
                "Unable to contact Subaru Engine ECU via SSM (K Line)"), main.Rows());
        assertEquals("No Subaru Engine ECU responded via SSM (K Line). Check ignition is on or try another protocol.",
                MainViewDriver.LatestMessage());
        main.Close();
    }

    @Test
    public void renaultReadAndClearAreNotReady() throws Exception
    {
        MainViewDriver main = Connected("init.txt", 5);
        main.Read();
        assertEquals("Commands for RENAULT are not ready yet.", MainViewDriver.LatestMessage());
        main.Clear();
        assertEquals("Commands for resetting RENAULT are not ready. Check for updates.", MainViewDriver.LatestMessage());
        assertEquals(Arrays.asList("Battery voltage 12.6V", "Using OBDKey version 1.40. Build 00123."), main.Rows());
        main.Close();
    }
}
