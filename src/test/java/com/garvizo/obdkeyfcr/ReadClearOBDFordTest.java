/*
 * Tests read and clear with the OBDII, Ford J1850 and Ford CAN methods in two ways. One runs the
 * full path: ConnectWlan to an OBDKeyStandIn serving a dialogue file, then Read or Clear, then a
 * check of the rows the user sees. The other calls ProcessRxStdOBDIICommands or
 * ProcessRxFordCANCommands directly with a crafted reply, after setting cmdArrayPtr and
 * nCommandIndex to the step being parsed. Codes() narrows the table to rows that hold a code, and
 * the @After method closes whatever driver a test made.
 */
package com.garvizo.obdkeyfcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Read and clear codes with the OBDII, Ford J1850 and Ford CAN methods, against the OBDKey stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReadClearOBDFordTest
{
    /**
     * The trailing space lets a row be built by appending the status directly, as in P0133 +
     * "OBD-II Stored".
     */
    static final String P0133 = "P0133 O2 Sensor Circuit Slow Response (Bank 1 Sensor 1) ";
    /**
     * Set by each test. It stays null if a test fails before making one, and Close checks for
     * that.
     */
    MainViewDriver main;

    /** Connects over WLAN to a stand-in serving the dialogue and picks the method (0 OBDII, 1 Ford J1850, 2 Ford CAN). */
    void Connect(String strDialogue, int nMethodRow) throws Exception
    {
        main = MainViewDriver.WithStandIn(strDialogue);
        main.ConnectWlan();
        // The method is picked after the link is up, so the following Read or Clear uses it.
        main.ChooseMethod(nMethodRow);
    }

    /** Presses Read (or Clear) while the link is closed, then connects from the device list it opens. */
    void PressThenConnect(String strDialogue, int nButton) throws Exception
    {
        main = MainViewDriver.WithStandIn(strDialogue);
        shadowOf(main.activity).getNextStartedActivityForResult();  // the start-up device list, left open beneath
        // With the link closed, the press makes the screen start the device list again.
        // ConnectWlan answers it, and the pressed action carries on once the link is up.
        main.activity.findViewById(nButton).performClick();
        main.ConnectWlan();
    }

    /** The rows that hold a code, as "code status". */
    List<String> Codes()
    {
        List<String> codes = new ArrayList<>();
        ListAdapter adapter = main.activity.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            MessageItem item = (MessageItem) adapter.getItem(i);
            // Rows without a code, such as counts and messages, are skipped.
            if (item.Code != null)
                codes.add(item.Code + " " + item.Status);
        }
        return codes;
    }

    void HasRows(String... expected)
    {
        // main.Rows() is rebuilt for each check and shown in the failure message.
        for (String row : expected)
            assertTrue(row + " not in " + main.Rows(), main.Rows().contains(row));
    }

    @After
    public void Close()
    {
        if (main != null)
            main.Close();
    }

    @Test
    public void obdiiReadShowsProtocolStandardMonitorsAndCodes() throws Exception
    {
        Connect("obd2_can.txt", 0);
        main.Read();
        HasRows("Protocol in use is ISO 15765-4 CAN 11 bit ID, 500Kb/s", "OBDII System is EOBD compliant.",
                "MIL reported as on. OBDII (MIL causing) DTC count reported as 3", "Continuous misfire monitoring Completed",
                "Catalyst monitoring Completed", "Evaporative system monitoring Not completed",
                "OBDII (Stored) Codes Found 3", P0133 + "OBD-II Stored", "OBDII (Pending) Codes Found 1",
                "OBDII (Permanent) Codes Found 1", P0133 + "OBD-II Permanent");
        // Codes keep the order of the replies: stored, then pending, then permanent. P0133
        // therefore appears twice with different statuses.
        assertEquals(Arrays.asList("P0133 OBD-II Stored", "P0201 OBD-II Stored", "P0030 OBD-II Stored", "P0016 OBD-II Pending",
                "P0133 OBD-II Permanent"), Codes());
        // 0100 flagged the next range, so 0120 was asked too
        assertEquals("BE3EB81180000000", main.activity.strThisEngineIdentifier);
    }

    @Test
    public void obdiiReadWithNoCodesSaysSo() throws Exception
    {
        Connect("obd2_nocodes.txt", 0);
        main.Read();
        // The message box and the three "No codes found" rows both come from the empty replies in
        // the dialogue.
        assertEquals("No OBD-II fault codes, pending, stored or permanent, were found.", MainViewDriver.LatestMessage());
        HasRows("OBD-II Stored: No codes found", "OBD-II Pending: No codes found", "OBD-II Permanent: No codes found");
    }

    @Test
    public void obdiiReadWithNoEcuSaysSo() throws Exception
    {
        Connect("obd2_noecu.txt", 0);
        main.Read();
        assertEquals("No OBD-II ECU responded. Check ignition is on or try another protocol.", MainViewDriver.LatestMessage());
        HasRows("OBDII ECU System not found. Make sure ignition is on, or try another protocol.");
    }

    @Test
    public void obdiiClear() throws Exception
    {
        Connect("obd2_can.txt", 0);
        main.Clear();
        HasRows("OBDII ECU Reset Command OK");
    }

    @Test
    public void obdiiClearRefusedGivesTheReason() throws Exception
    {
        Connect("obd2_iso.txt", 0);
        main.Clear();
        // The expected text comes from ReasonCodes for code 0x22 rather than being written out, so
        // the check follows that class's description.
        String strReason = new ReasonCodes().GetReasonCodeDesc(0x22);
        // Only the row's start and end are fixed. The text between them is left free.
        assertTrue(main.Rows().toString(), main.Rows().stream().anyMatch(r -> r.startsWith("Failed to reset ECU. Reason:") && r.endsWith(strReason)));
    }

    @Test
    public void fordJ1850Read() throws Exception
    {
        Connect("ford_j1850.txt", 1);
        main.Read();
        HasRows("3 Ford J1850 fault code(s) found.");
        // Ford J1850 codes carry the status "Ford code", and the row's description is the
        // manufacturer text, checked on the next line.
        assertEquals(Arrays.asList("P1131 Ford code", "P0420 Ford code", "P1233 Ford code"), Codes());
        assertTrue(main.Rows().stream().anyMatch(r -> r.startsWith("P1131 Lack of Upstream Heated Oxygen Sensor Switch")));
    }

    @Test
    public void fordJ1850Clear() throws Exception
    {
        Connect("ford_j1850.txt", 1);
        main.Clear();
        HasRows("Issued Ford J1850 Code Reset OK");
    }

    @Test
    public void fordCanRead() throws Exception
    {
        Connect("ford_can.txt", 2);
        main.Read();
        // For Ford CAN, the status is the status byte in hex followed by a text for each set bit.
        // 20 gives one text, while 60 (40+20) and 28 (08+20) each give two, as the list below
        // shows.
        HasRows("Ford (CAN) Codes Found 3", P0133 + "20, DTC validated and stored in non volatile memory");
        assertEquals(Arrays.asList("P0133 20, DTC validated and stored in non volatile memory",
                "P0420 60, DTC validated and stored in non volatile memory, validated fault present at time of request",
                "P1131 28, test is inhibited by other DTC, DTC validated and stored in non volatile memory"), Codes());
    }

    @Test
    public void fordCanClear() throws Exception
    {
        Connect("ford_can.txt", 2);
        main.Clear();
        HasRows("Issued Ford Canbus Code Reset OK");
    }

    @Test
    public void readWhileClosedConnectsThenReads() throws Exception
    {
        PressThenConnect("obd2_iso.txt", R.id.readButton);
        // ConnectWlan returns once the version row is shown, but the read started by the button is
        // still running. The test therefore waits for the permanent-codes row before checking.
        MainViewDriver.WaitFor(() -> main.Rows().contains("No OBDII (Permanent) Codes Found"), 30);
        HasRows("Protocol in use is ISO 9141-2", "OBDII System is OBD II (California ARB) compliant.", "OBDII (Stored) Codes Found 4");
    }

    @Test
    public void clearWhileClosedConnectsThenAsksAndClears() throws Exception
    {
        PressThenConnect("obd2_can.txt", R.id.clearButton);
        // The question appears only after the link is made, so it is fetched after ConnectWlan.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clearing ECU Data", shadowOf(question).getTitle().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.WaitIdle();
        HasRows("OBDII ECU Reset Command OK");
    }

    /** Feeds ATDP's reply, then one code request's echo and reply, to the OBDII read path. */
    List<String> StdCodes(String strProtocol, String strRx)
    {
        MainViewActivity activity = main.activity;
        // The table is cleared so that Codes returns only what this call adds.
        activity.ClearTableReqHandler();
        activity.cmdArrayPtr = activity.cmdOBDIIStdCommands;
        // The two calls feed the protocol name first, and that name decides how the next reply is
        // split. The ISO, KWP and CAN cases below come out differently from the same bytes.
        activity.nCommandIndex = 3;
        activity.ProcessRxStdOBDIICommands("ATDP\r" + strProtocol + "\r\r>");
        // The reply is given with its echo line first and the \r\r> prompt last, as the adapter
        // sends it.
        activity.ProcessRxStdOBDIICommands(strRx + "\r\r>");
        return Codes();
    }

    @Test
    public void stdCodesFromIsoKwpAndCanReplies()
    {
        // No link is made; the parser methods are called directly on the activity.
        main = new MainViewDriver(false);
        // ISO 9141-2: each frame is 43 and three codes, 0000 fills
        assertEquals(Arrays.asList("P0133 OBD-II Stored", "P0300 OBD-II Stored", "P0420 OBD-II Stored", "P0102 OBD-II Stored"),
                StdCodes("ISO 9141-2", "03\r43 01 33 03 00 04 20\r43 01 02 00 00 00 00"));
        // the two top bits give the letter: P, C, B, U
        assertEquals(Arrays.asList("U0100 OBD-II Pending", "C1095 OBD-II Pending", "B1318 OBD-II Pending"),
                StdCodes("ISO 14230-4 (KWP FAST)", "07\r47 C1 00 50 95 93 18"));
        // CAN: 43, the count, then the codes; single frame, and multi-frame with its length and line numbers
        assertEquals(Arrays.asList("P0133 OBD-II Stored", "P0201 OBD-II Stored"),
                StdCodes("ISO 15765-4 (CAN 11/500)", "03\r43 02 01 33 02 01"));
        // 00C is the byte count, 12: 43 05 01 33 02 01 00 30 C1 00 50 95. The count 05 gives
        // P0133, P0201 and P0030. C1 00 has top bits 11, so it is U, then 00 and 1, giving U0100.
        // 50 95 has top bits 01, so it is C, giving C1095. The trailing 00 lies past the count and
        // is ignored.
        assertEquals(Arrays.asList("P0133 OBD-II Stored", "P0201 OBD-II Stored", "P0030 OBD-II Stored", "U0100 OBD-II Stored",
                "C1095 OBD-II Stored"),
                StdCodes("ISO 15765-4 CAN 11 bit ID, 250K Speed", "03\r00C\r0: 43 05 01 33 02 01\r1: 00 30 C1 00 50 95 00"));
        // CAN 29 bit with headers off: the same form as 11 bit, 43 dropped before the count is read
        assertEquals(Arrays.asList("P0420 OBD-II Stored", "P0171 OBD-II Stored"),
                StdCodes("AUTO, ISO 15765-4 (CAN 29/500)", "03\r43 02 04 20 01 71"));
        // hex letters in a code come back upper case
        assertEquals(Arrays.asList("P0A80 OBD-II Stored", "P2A00 OBD-II Stored"),
                StdCodes("AUTO, ISO 15765-4 (CAN 11/250)", "03\r43 02 0A 80 2A 00"));
    }

    @Test
    public void obdStandardReplyWithoutItsByteIsUnrecognised()
    {
        main = new MainViewDriver(false);
        MainViewActivity activity = main.activity;
        activity.cmdArrayPtr = activity.cmdOBDIIStdCommands;
        // The step at index 4 is the one whose echo is 011C. Its reply "41 1C" lacks the
        // standard's byte, so the row reads unrecognised. The return value is the next command to
        // send.
        activity.nCommandIndex = 4;
        // the sequence goes on with the monitor status request
        assertEquals("0101\r", activity.ProcessRxStdOBDIICommands("011C\r41 1C\r\r>"));
        HasRows("Unrecognised OBD-II System");
    }

    @Test
    public void fordCanCodesFromSingleFrameAndEmptyReplies()
    {
        main = new MainViewDriver(false);
        MainViewActivity activity = main.activity;
        activity.cmdArrayPtr = activity.cmdFordCANCommands;
        // After 58 comes the count 01, then code bytes 04 20 and status byte 60, which give one
        // P0420 row.
        activity.ProcessRxFordCANCommands("1800FF00\r58 01 04 20 60\r\r>");
        // The index is reset so the second reply is handled at the first step again. Its count of
        // 00 yields "Mode 18: No codes found".
        activity.nCommandIndex = 0;
        activity.ProcessRxFordCANCommands("1800FF00\r58 00\r\r>");
        assertEquals(Arrays.asList("P0420 60, DTC validated and stored in non volatile memory, validated fault present at time of request"),
                Codes());
        HasRows("Ford (CAN) Codes Found 1", "Mode 18: No codes found");
    }
}
