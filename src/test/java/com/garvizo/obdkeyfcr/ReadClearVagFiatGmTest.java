/*
 * Drives the main activity through MainViewDriver as a user would. Each connected test connects
 * over WLAN to the dialogue file it names, picks a method, fills the VAG protocol and module or
 * address dialogs, and taps Read or Clear. It then checks the table rows, the last message box and
 * the Tx log of commands sent. The helpers nest: ChooseKW1281 and ChooseKWP2000 call ChooseVag,
 * which uses TapRow, and each dialog is handled inside RunStarted before the next one opens. The
 * other tests skip the connection and call the decoders directly on reply strings.
 */
package com.garvizo.obdkeyfcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Read and clear codes for VAG (KW1281, KWP2000), Fiat/Alfa and GM/Saab, run as a user does against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReadClearVagFiatGmTest
{
    /**
     * Appended after the definition of a manufacturer defined code. It starts with its own space,
     * so after "(VAG) " a row carries two spaces, while after a KWP2000 "{17978}" it carries one.
     */
    private static final String ADVICE = " {You are advised to consult a service manual for this manufacturer defined trouble code"
            + " as the definition here may not suit your vehicle make and model}";

    /**
     * Every connected test starts here, so the init's rows are already in the table, which is why
     * the checks read from RowsFrom(main, 3).
     */
    private static MainViewDriver Connected(String strDialogue) throws Exception
    {
        MainViewDriver main = MainViewDriver.WithStandIn(strDialogue);
        main.ConnectWlan();
        return main;
    }

    /** Taps a row of a ListSelectionByIndex screen, then OK. */
    private static void TapRow(ListSelectionByIndex dlg, int nRow)
    {
        ListView lv = dlg.getListView();
        // The row's view is built from the adapter and clicked directly, so the selection comes
        // from the view's own click handling and needs no laid-out list; OK then confirms it.
        lv.getAdapter().getView(nRow, null, lv).performClick();
        dlg.findViewById(R.id.buttonchkok).performClick();
    }

    /** Change protocol: VW Audi Group, then the VAG protocol in the given row. */
    private static void ChooseVag(MainViewDriver main, int nProtocolRow)
    {
        // Method 3 opens the VAG protocol list, where rows 0, 1 and 2 are KW1281, KWP2000 and the
        // CAN bus entry that vagCanBusIsNotReadyYet checks.
        main.ChooseMethod(3);
        main.RunStarted(ListSelectionByIndex.class, dlg -> TapRow(dlg, nProtocolRow));
    }

    /** VW Audi Group, KW1281, then the module in the given row. */
    private static void ChooseKW1281(MainViewDriver main, int nModuleRow)
    {
        ChooseVag(main, 0);
        // The second list is the module list; row 0, the engine, gives the address 01 seen in the
        // sent header atsh321401.
        main.RunStarted(ListSelectionByIndex.class, dlg -> TapRow(dlg, nModuleRow));
    }

    /** VW Audi Group, KWP2000, then the two addresses typed (blank leaves the hints). */
    private static void ChooseKWP2000(MainViewDriver main, String strAddr1, String strAddr2)
    {
        ChooseVag(main, 1);
        main.RunStarted(KW2000OptionsDlg.class, dlg ->
        {
            ((EditText) dlg.findViewById(R.id.kw2000_addr1)).setText(strAddr1);
            ((EditText) dlg.findViewById(R.id.kw2000_addr2)).setText(strAddr2);
            // OK takes both fields as they are; blank fields fall back to the hints, which
            // noEcuAnsweringGivesItsBoxAndRow relies on.
            dlg.findViewById(R.id.kw2_ok).performClick();
        });
    }

    private static final String BATTERY = "Battery voltage 12.6V";

    /** The rows added since the table had nFrom rows (3: after the init's rows and the sequence's battery voltage row). */
    private static List<String> RowsFrom(MainViewDriver main, int nFrom)
    {
        List<String> rows = main.Rows();
        return rows.subList(nFrom, rows.size());
    }

    /** What the app sent, as its log tells it. */
    private static String Sent(MainViewDriver main)
    {
        // Each command is logged as "Tx:" plus the command and CR, with a "(timeout = n)" entry
        // between consecutive commands, so each contains check below matches an exact run of sends
        // in that order.
        return main.activity.Logger.sb.toString();
    }

    /**
     * Identification rows the KW1281 init shows before any code or reset row; read and clear both
     * expect them at rows 0 to 5 after RowsFrom.
     */
    private static final List<String> KW1281_INFO = Arrays.asList(
            "VW Module Part Number (1) : 038906019LJ",
            "VW Module Part Number (2) : 1,9l R4 EDC",
            "VW Module Part Number (3) : SG  0001",
            "ECU Encoding : 71, service station code : 12345",
            "VW Module Extra Info Part Number (1) : WVWZZZ1JZXW000001",
            "VW Module Extra Info Part Number (2) : VWZ7Z0X1234567");

    @Test
    public void vagKw1281Read() throws Exception
    {
        MainViewDriver main = Connected("vag_kw1281.txt");
        ChooseKW1281(main, 0);  // Engine, 01
        main.Read();
        List<String> rows = RowsFrom(main, 3);
        assertEquals(KW1281_INFO, rows.subList(0, 6));
        assertEquals(Arrays.asList(
                "16555 P0171, Bank 1: System too Lean (VAG) " + ADVICE + " (23) 00100011",
                "17978 P1570, Engine Start Blocked by Immobilizer (VAG) " + ADVICE + " (A3) 10100011",
                "00668 Please see appropriate service manual for manufacturer defined trouble codes. (08) 00001000"),
                rows.subList(6, rows.size()));
        // The sent header carries the module address 01, while entry 3 of the command array keeps
        // the bare atsh3214, so the address is added per send and the array is left unchanged by a
        // run.
        assertTrue(Sent(main).contains("Tx:atsh321401\r"));
        assertEquals("atsh3214", main.activity.cmdVAGCommands[3].strTxCmd);
        main.Close();
    }

    @Test
    public void vagKw1281Clear() throws Exception
    {
        MainViewDriver main = Connected("vag_kw1281.txt");
        ChooseKW1281(main, 0);
        main.Clear();
        List<String> rows = RowsFrom(main, 3);
        assertEquals(KW1281_INFO, rows.subList(0, 6));
        assertEquals(Arrays.asList("KW1281 reset command sent OK"), rows.subList(6, rows.size()));
        // Clear sends the same header as read, then atw0, 00, 07 and 05, each separated by its own
        // timeout entry.
        assertTrue(Sent(main).contains("Tx:atsh321401\r(timeout = 2)Tx:atw0\r(timeout = 12)Tx:00\r(timeout = 4)Tx:07\r(timeout = 2)Tx:05\r"));
        assertEquals("atsh3214", main.activity.cmdVAGClrCommands[3].strTxCmd);
        main.Close();
    }

    @Test
    public void vagKwp2000Read() throws Exception
    {
        MainViewDriver main = Connected("vag_kwp2000.txt");
        ChooseKWP2000(main, "01", "01");
        main.Read();
        assertEquals(Arrays.asList(
                "P0133 O2 Sensor Circuit Slow Response (Bank 1 Sensor 1) 60, DTC validated and stored in non volatile memory,"
                        + " validated fault present at time of request",
                "P1570 Engine Start Blocked by Immobilizer (VAG) {17978}" + ADVICE
                        + " 24, test is running, DTC validated and stored in non volatile memory"),
                RowsFrom(main, 3));
        assertTrue(Sent(main).contains("Tx:atiia01\r(timeout = 2)Tx:atsp4\r(timeout = 8)Tx:atsh8101F1\r(timeout = 2)Tx:81\r"));
        // After 3e and the three 1a reads comes 1800FF00, the mode 18 request whose reply
        // ExtractKWP2000Codes decodes.
        assertTrue(Sent(main).contains("Tx:3e\r(timeout = 2)Tx:1a91\r(timeout = 2)Tx:1a9b\r(timeout = 2)Tx:1a9c\r(timeout = 2)Tx:1800FF00\r"));
        // The same rule holds for KWP2000: the typed addresses appear as sent in atiia01 and in
        // atsh8101F1, while entries 1 and 3 keep atiia and atsh81.
        assertEquals("atiia", main.activity.cmdVAGKWP2000Commands[1].strTxCmd);
        assertEquals("atsh81", main.activity.cmdVAGKWP2000Commands[3].strTxCmd);
        main.Close();
    }

    @Test
    public void vagKwp2000Clear() throws Exception
    {
        MainViewDriver main = Connected("vag_kwp2000.txt");
        ChooseKWP2000(main, "01", "01");
        main.Clear();
        assertEquals(Arrays.asList("Issued KWP2000 Code Reset OK"), RowsFrom(main, 3));
        assertTrue(Sent(main).contains("Tx:atiia01\r(timeout = 2)Tx:atsp4\r(timeout = 8)Tx:atsh8101F1\r(timeout = 2)Tx:81\r(timeout = 16)Tx:14FF00\r"));
        assertEquals("atiia", main.activity.cmdVAGKWP2000ClrCommands[1].strTxCmd);
        assertEquals("atsh81", main.activity.cmdVAGKWP2000ClrCommands[3].strTxCmd);
        main.Close();
    }

    @Test
    public void vagCanBusIsNotReadyYet()
    {
        MainViewDriver main = new MainViewDriver(false);
        // Takes the device list request off Robolectric's queue of started activities, so the next
        // started activity ChooseVag sees is the protocol list.
        shadowOf(main.activity).getNextStartedActivityForResult();  // the device list, left open
        ChooseVag(main, 2);
        assertEquals("Not ready yet", MainViewDriver.LatestMessage());
        main.Close();
    }

    @Test
    public void fiatRead() throws Exception
    {
        MainViewDriver main = Connected("fiat.txt");  // OBDKey 1.40: the newer command set
        main.ChooseMethod(4);
        main.Read();
        assertEquals(Arrays.asList(
                "P0115 Engine Coolant Temperature Circuit Malfunction 20, DTC validated and stored in non volatile memory",
                "P0340 Camshaft Position Sensor Circuit Malfunction 62, pending fault has been present during this driving cycle,"
                        + " DTC validated and stored in non volatile memory, validated fault present at time of request"),
                RowsFrom(main, 3));
        // With OBDKey 1.40 the header is ATSH8110F1 and no ATK0 is sent; fiatClear's 1.30 dialogue
        // expects ATSH8010F1 followed by ATK0 before 81.
        assertTrue(Sent(main).contains("Tx:ATSP5\r(timeout = 2)Tx:ATSH8110F1\r(timeout = 2)Tx:81\r(timeout = 2)Tx:ATSH8110F1\r"
                + "(timeout = 2)Tx:1A91\r"));
        main.Close();
    }

    @Test
    public void fiatClear() throws Exception
    {
        MainViewDriver main = Connected("fiat_130.txt");  // OBDKey 1.30: the older command set
        main.ChooseMethod(4);
        main.Clear();
        assertEquals(Arrays.asList("Issued Fiat Alfa Code Reset OK"), RowsFrom(main, 3));
        assertTrue(Sent(main).contains("Tx:ATSP5\r(timeout = 2)Tx:ATSH8010F1\r(timeout = 2)Tx:ATK0\r(timeout = 2)Tx:81\r"
                + "(timeout = 2)Tx:ATSH8010F1\r(timeout = 2)Tx:1A91\r"));
        // The reset request is checked on its own, so its place after the opening sequence is not
        // pinned.
        assertTrue(Sent(main).contains("Tx:14FF00\r"));
        main.Close();
    }

    @Test
    public void gmRead() throws Exception
    {
        MainViewDriver main = Connected("gm.txt");
        main.ChooseMethod(6);
        main.Read();
        // The VIN row comes before the codes; gmClear shows that a clear also reads and shows the
        // VIN first.
        assertEquals(Arrays.asList(
                "VIN :YS3FF45S251000001",
                "P0113 Intake Air Temperature Circuit High Input 24, test is running, DTC validated and stored in non volatile memory",
                "P0335 Crankshaft Position Sensor A Circuit Malfunction E0, DTC validated and stored in non volatile memory,"
                        + " validated fault present at time of request, validated fault has been present during this driving cycle"),
                RowsFrom(main, 3));
        main.Close();
    }

    @Test
    public void gmVinFillingTheWholeReply()
    {
        MainViewDriver main = new MainViewDriver(false);
        // Sets the command array and index by hand, as a running read would at this step, then
        // feeds a reply whose echo is 1A80 and whose line ends right after the VIN bytes, with
        // nothing after them.
        main.activity.cmdArrayPtr = main.activity.cmdSaabCommands;
        main.activity.nCommandIndex = 9;
        main.activity.ProcessRxSaabCommands("1A80\r5A 80 59 53 33 46 46 34 35 53 32 35 31 30 30 30 30 30 31\r\r>");
        // Without a connection there are no init rows, so the table holds only the VIN row.
        assertEquals(Arrays.asList("VIN :YS3FF45S251000001"), main.Rows());
        main.Close();
    }

    @Test
    public void gmClear() throws Exception
    {
        MainViewDriver main = Connected("gm.txt");
        main.ChooseMethod(6);
        main.Clear();
        assertEquals(Arrays.asList("VIN :YS3FF45S251000001", "Issued Saab / Opel / Vauxhall / GM Code Reset OK"), RowsFrom(main, 3));
        assertTrue(Sent(main).contains("Tx:81\r(timeout = 2)Tx:3E\r(timeout = 2)Tx:1A80\r"));
        assertTrue(Sent(main).contains("Tx:14FF00\r"));
        main.Close();
    }

    @Test
    public void noEcuAnsweringGivesItsBoxAndRow() throws Exception
    {
        MainViewDriver main = Connected("no_ecu.txt");
        ChooseKW1281(main, 0);
        main.Read();
        assertEquals("No VAG ECU responded. Check ignition is on or try another protocol.", MainViewDriver.LatestMessage());
        ChooseKWP2000(main, "", "");  // the hints 11 and 10
        main.Read();
        assertEquals("No KWP2000 based ECU responded. Check ignition is on or try another protocol.", MainViewDriver.LatestMessage());
        main.ChooseMethod(4);
        main.Read();
        assertEquals("No Fiat / Alfa based ECU responded. Check ignition is on or try another protocol.", MainViewDriver.LatestMessage());
        main.ChooseMethod(6);
        main.Read();
        assertEquals("No GM based ECU responded. Check ignition is on or try another protocol.", MainViewDriver.LatestMessage());
        // Each later read first adds a battery voltage row and then its failure row; the first
        // read's battery row sits at index 2 and is cut off by RowsFrom(3).
        assertEquals(Arrays.asList("Unable to contact KW1281 based ECU", BATTERY, "Unable to contact VW ECU Using KWP2000",
                BATTERY, "Unable to contact ECU Using Fiat / Alfa Protocol", BATTERY, "Unable to contact ECU Using GM Protocol"),
                RowsFrom(main, 3));
        main.Close();
    }

    @Test
    public void vagAndKwp2000DecodingRules()
    {
        MainViewDriver main = new MainViewDriver(false);
        MainViewActivity app = main.activity;
        // KW1281 address header: odd parity kept, else bit 7 set
        assertEquals("01", app.AddParityToVwAddress("01"));
        assertEquals("97", app.AddParityToVwAddress("17"));
        // 0x0F also has four bits set, giving 0x8F, and the result comes back lower case whatever
        // the input's case.
        assertEquals("8f", app.AddParityToVwAddress("0F"));

        // OBDKey 1.40 build 11 on: the reply to 05 carries the codes left; an FFFF entry is a message,
        // a block of FFFF alone ends the list
        app.m_AppData.nIFVerMajor = 1;
        // 1.40 is held as minor 0x40 and the build as the string "00011"; together they select the
        // newer reset reply handling.
        app.m_AppData.nIFVerMinor = 0x40;
        app.m_InterfaceData.strSubVersion = "00011";
        // Worked: FC029C08FFFF8803 gives code 0x029C = 00668 with status 08, then FFFF with status
        // 88 as a message row. FCFFFF8803 holds FFFF alone and ends the list, so FC40AB2303 adds
        // no row, and the reset OK row follows.
        app.DecodeVWReset("05\rFC029C08FFFF8803\rFCFFFF8803\rFC40AB2303\r\r>");
        // before 1.30 the interface prints no FC title: the blocks follow the echo, a line each
        app.m_AppData.nIFVerMinor = 0x10;
        // Worked: the first block follows the 07 echo on its line, and 463A A3 gives 0x463A =
        // 17978 with status A3; the next line, 029C 08, gives 00668. Each block ends in 03.
        app.DecodeVWCodes("07463AA303\r\n029C0803\r\n\r\n>");
        assertEquals(Arrays.asList(
                "00668 Please see appropriate service manual for manufacturer defined trouble codes. (08) 00001000",
                "FFFF code found. Status (88) 10001000",
                "KW1281 reset command sent OK",
                "17978 Please see appropriate service manual for manufacturer defined trouble codes. (A3) 10100011",
                "00668 Please see appropriate service manual for manufacturer defined trouble codes. (08) 00001000"),
                main.Rows());

        // KWP2000 mode 18: count, then code and status; the letter from the top two bits, 0000 ends the list
        assertEquals(Arrays.asList("P01332F", "C012308", "B112319", "U010000"),
                Arrays.asList(app.ExtractKWP2000Codes("05 01 33 2F 41 23 08 91 23 19 C1 00 00 00 00 00 \r\r>")));
        // A count of 00 gives null, not an empty array.
        assertEquals(null, app.ExtractKWP2000Codes("00 \r\r>"));
        // a code with hex letters comes back upper case, its status as sent
        assertEquals(Arrays.asList("P0A8020", "P2A0060"), Arrays.asList(app.ExtractKWP2000Codes("02 0A 80 20 2A 00 60")));
        // an entry cut short before its status byte ends the list
        assertEquals(Arrays.asList("P01332F"), Arrays.asList(app.ExtractKWP2000Codes("02 01 33 2F 04 20")));
        // The text starts with the status byte as given, then its meanings joined by commas.
        assertEquals("19, pending fault is present, test is inhibited by other DTC, test has not been completed",
                app.ExtractKWP2000StatusCode("19"));
        main.Close();
    }
}
