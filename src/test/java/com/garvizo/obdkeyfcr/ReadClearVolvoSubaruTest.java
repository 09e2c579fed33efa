/*
 * Connects over WLAN with a dialogue file, picks the method row, taps Read or Clear, and checks
 * every table row from the init's battery and version rows on, plus the last message box. Volvo's
 * identification decoding and the reply line trimming are also called directly on reply strings
 * without a connection.
 */
package com.garvizo.obdkeyfcr;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Read and clear codes with the Volvo CAN29, Subaru SSM and Renault methods, against the OBDKey stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReadClearVolvoSubaruTest
{
    /**
     * Each Volvo code row is the code's four digits followed by this text, which begins with its
     * own space.
     */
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
        // The read adds a second battery voltage row before the Volvo rows; the clear below adds
        // only "Cleared OK" after the version row.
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

    /** Feeds the ECU identification reply (command 11 of the read) and returns the rows it adds. */
    private static List<String> VolvoIdRows(MainViewDriver main, String strFrames)
    {
        // Empties the table first, so each call returns only this reply's rows, which lets one
        // driver be used for both checks.
        main.activity.ClearTableReqHandler();
        main.activity.cmdArrayPtr = main.activity.cmdVolvoCAN29Commands;
        main.activity.nCommandIndex = 11;
        // The reply is the echo line, then a frame whose first eight bytes are fixed here;
        // strFrames continues that frame and adds further CR-separated frames.
        main.activity.ProcessRxVolvoCan29Commands("CB11B9F000000000\r01 20 00 21 8F 11 F9 F0 " + strFrames + "\r\r>");
        return main.Rows();
    }

    @Test
    public void volvoIdRepliesWithoutEndMarkerOrSpaceAndLongLines()
    {
        MainViewDriver main = new MainViewDriver(false);
        // no 00 after the diagnostic part: it runs to the end of the reply
        assertEquals(Arrays.asList("Volvo ECU Diagnostic Part Number 30650517  AB12", "Volvo ECU Hardware Part Number 08627390  AA"),
                VolvoIdRows(main, "08 62 73 90\r01 20 00 21 09 20 20 41 41 30 65 05\r01 20 00 21 4E 17 20 20 41 42 31 32"));
        // a hardware part with no 20 in it is kept as it came
        assertEquals(Arrays.asList("Volvo ECU Diagnostic Part Number 30650517  AB", "Volvo ECU Hardware Part Number 0862739031324141"),
                VolvoIdRows(main, "08 62 73 90\r01 20 00 21 09 31 32 41 41 30 65 05\r01 20 00 21 4E 17 20 20 41 42 00 00"));
        // a line after a CR keeps at most 24 characters (a CAN frame), two long lines in a row too
        String strLong = "0123456789ABCDEF0123456789ABCD";
        // strLong has 30 characters, so each of the two lines keeps its first 24, while "X" before
        // them and "12" after them are shorter and kept whole.
        assertEquals("X\r" + strLong.substring(0, 24) + "\r" + strLong.substring(0, 24) + "\r12\r\r>",
                main.activity.RemoveUnwantedChars("X\r" + strLong + "\r" + strLong + "\r12\r\r>"));
        main.Close();
    }

    @Test
    public void subaruReadNamesEcuAndNewerTableCodes() throws Exception
    {
        MainViewDriver main = Connected("ssm140.txt", 8);
        main.Read();
        // The 1.40 dialogue's codes come out as P codes, while the 1.30 test below gets two-digit
        // codes from the older table; each row ends in Current or Historic.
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
        // The clear repeats the controller ID row before its reset row, so it identifies the ECU
        // again rather than relying on the read.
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
        // Neither refusal adds a row; only the init's battery and version rows remain.
        assertEquals(Arrays.asList("Battery voltage 12.6V", "Using OBDKey version 1.40. Build 00123."), main.Rows());
        main.Close();
    }
}
