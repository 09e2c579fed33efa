package com.garvizo.obdkeyfcr;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * Shows fault code results in a list backed by mMessages and drives the OBDKey connection over
 * Bluetooth RFCOMM or a WLAN socket.
 */
public class MainViewActivity extends ListActivity implements Runnable
{
    private MessagesAdapter mMessagesAdapter = null;
    private ArrayList<MessageItem> mMessages = new ArrayList<MessageItem>();

    private eCommsState m_CommsState = eCommsState.CommsIdle;
    private eBtState m_BtState = eBtState.NotDetected;

    public static enum eBtState
    {
        NotDetected, Detected, Off, On, RfCommNone, RfCommNoDevice, RfCommDeviceConnReq, RfCommConnecting, RfCommFailed, RfCommAlreadyConnected, RfCommConnected, WLAN_Chosen, WLAN_Connecting, WLAN_Connected, WLAN_CommFailed
    }

    public static enum eCommsState
    {
        CommsIdle, CommsClosed, CommsOpening, CommsOpen, CommsWaitingForTerminator, CommsGotResponse, CommsHandledResponse, CommsClosing
    }

    private ePostMessageBox m_PostMsgBoxFunction = ePostMessageBox.None;

    public static enum ePostMessageBox
    {
        None, ClearTable, ResetECU
    }

    public OBDKeyPrefs.eHardwareVersion m_e_HardwareIF = OBDKeyPrefs.eHardwareVersion.e_HwVerUnknown;

    private ProgressDialog progressDlg;

    Thread mRxHandleThread = null;

    private static SoundPool soundPool;

    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;

    // Member object for the RfComm services
    private BluetoothRfcommClient mRfcommClient = null;

    private SocketClient mIPSocketClient = null;

    AppData m_AppData = new AppData();

    InterfaceDetails m_InterfaceData = new InterfaceDetails();
    public eFaultReadingMethod eReadingMethod = eFaultReadingMethod.OBDII;
    public static enum eFaultReadingMethod
    {
        Unknown, VAG, OBDII, SSM, SAAB, RENAULT, FORDSCP, FORDCAN, FiatAlfa, VolvoCan29
    }

    public eProcessState eAppState = eProcessState.Idle;

    public static enum eProcessState
    {
        Idle, InitialisingComms, ReadingCodes, Resetting
    }

    /**
     * Position within cmdArrayPtr, the command table currently being sent.
     */
    int nCommandIndex = 0;
    OBDKeyCommand[] cmdArrayPtr = null;

    int nTotalCodesFound;

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        OutputToLog("OBDKey", "Base on destroy");
        // Marked as closing, not idle, so onStart cannot start a new connection.
        m_CommsState = eCommsState.CommsClosing;

        // Stop the WLAN socket and Bluetooth RfComm services
        if (mIPSocketClient != null)
        {
            mIPSocketClient.stop();
            mIPSocketClient = null;
        }
        if (mRfcommClient != null)
        {
            mRfcommClient.stop();
            mRfcommClient = null;
        }

        m_BtState = eBtState.On;

        if (soundPool != null)
        {
            // Release the sound pool so the resources are freed up:
            soundPool.release();
        }

        // Release the RX buffer processing thread:
        if (mRxHandleThread != null)
        {
            EndMainLoop();
            OutputToLog("OBDKey", "Thread stopped");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Item ids 1 to 6 must match the cases in onOptionsItemSelected.
        menu.add(0, 1, 0, R.string.MenuOptChgProt);
        menu.add(0, 2, 0, R.string.MenuOptClrTable);
        menu.add(0, 3, 0, R.string.MenuOptSendTable);
        menu.add(0, 4, 0, R.string.MenuOptLookUp);
        menu.add(0, 5, 0, R.string.MenuOptOBDKeyInfo);
        menu.add(0, 6, 0, R.string.MenuOptAbout);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case 1:
            HandleMenuOpt1(item);
            return true;
        case 2:
            HandleMenuOpt2(item);
            return true;
        case 3:
            HandleMenuOpt3(item);
            return true;
        case 4:
            HandleMenuOpt4(item);
            return true;
        case 5:
            HandleMenuOpt5(item);
            return true;
        case 6:
            HandleMenuOpt6(item);
            return true;
        }

        return false;
    }

    void HandleMenuOpt1(MenuItem item)
    {
        // Prompt the user to choose the fault reading method:
        Intent serverIntent = new Intent(this, ProtocolSelectionDlg.class);
        // The reading method is passed by ordinal, so reordering eFaultReadingMethod changes what
        // the dialog receives.
        serverIntent.putExtra("FaultReadingMethod", eReadingMethod.ordinal());
        // Request code 3 identifies this dialog's result. Codes 1 to 7 are each tied to one dialog
        // in this class, so they must stay distinct.
        startActivityForResult(serverIntent, 3);
    }

    enum eVWProtocolTypes
    {

        KW1281, KWP2000, CANBusTP, KWP20001pt10, KWP20001pt30
    }

    eVWProtocolTypes eLastVWProt;
    String m_strTargetAddress1;
    String m_strTargetAddress2;

    void VWKW2000_Addr_SelectionDlgCompleted(String Address1,
            String Address2)
    {
        m_strTargetAddress1 = Address1;
        m_strTargetAddress2 = Address2;
        eLastVWProt = eVWProtocolTypes.KWP2000;

    }

    /**
     * Picks the VAG KWP2000 command table from the interface firmware version. Version 1.16 uses
     * the 1p10 tables and 1.48 the 1p30 tables, both patched by the pre-1.40 modifier; every other
     * version uses the current tables. The clear table is chosen whenever the app is in the
     * Resetting state, even here.
     */
    void VWKW2000_PrepareRead()
    {
        if ((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor == 16))
        {
            eLastVWProt = eVWProtocolTypes.KWP20001pt10;
            if (eAppState == eProcessState.Resetting)
                cmdArrayPtr = cmdVAGKWP2000ClrCommands1p10;
            else
                cmdArrayPtr = cmdVAGKWP2000Commands1p10;
            ModifyVAGKWP2000CommandsPre1pt40(m_strTargetAddress1,
                    m_strTargetAddress2);
        }
        else if ((m_AppData.nIFVerMajor == 1)
                && (m_AppData.nIFVerMinor == 48))
        {
            eLastVWProt = eVWProtocolTypes.KWP20001pt30;
            if (eAppState == eProcessState.Resetting)
                cmdArrayPtr = cmdVAGKWP2000ClrCommands1p30;
            else
                cmdArrayPtr = cmdVAGKWP2000Commands1p30;
            ModifyVAGKWP2000CommandsPre1pt40(m_strTargetAddress1,
                    m_strTargetAddress2);
        }
        else
        {
            eLastVWProt = eVWProtocolTypes.KWP2000;
            if (eAppState == eProcessState.Resetting)
                cmdArrayPtr = cmdVAGKWP2000ClrCommands;
            else
                cmdArrayPtr = cmdVAGKWP2000Commands;
            ModifyVAGKWP2000Commands(m_strTargetAddress1,
                    m_strTargetAddress2);
        }
    }

    /**
     * Same table choice as VWKW2000_PrepareRead, but also rewinds nCommandIndex so the sequence
     * starts at its first command.
     */
    void VWKW2000_PrepareClear()
    {

        if ((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor == 16))
        {
            eLastVWProt = eVWProtocolTypes.KWP20001pt10;
            if (eAppState == eProcessState.Resetting)
                cmdArrayPtr = cmdVAGKWP2000ClrCommands1p10;
            else
                cmdArrayPtr = cmdVAGKWP2000Commands1p10;
            ModifyVAGKWP2000CommandsPre1pt40(m_strTargetAddress1,
                    m_strTargetAddress2);
        }
        else if ((m_AppData.nIFVerMajor == 1)
                && (m_AppData.nIFVerMinor == 48))
        {
            eLastVWProt = eVWProtocolTypes.KWP20001pt30;
            if (eAppState == eProcessState.Resetting)
                cmdArrayPtr = cmdVAGKWP2000ClrCommands1p30;
            else
                cmdArrayPtr = cmdVAGKWP2000Commands1p30;
            ModifyVAGKWP2000CommandsPre1pt40(m_strTargetAddress1,
                    m_strTargetAddress2);
        }
        else
        {
            eLastVWProt = eVWProtocolTypes.KWP2000;
            if (eAppState == eProcessState.Resetting)
                cmdArrayPtr = cmdVAGKWP2000ClrCommands;
            else
                cmdArrayPtr = cmdVAGKWP2000Commands;
            ModifyVAGKWP2000Commands(m_strTargetAddress1,
                    m_strTargetAddress2);
        }

        nCommandIndex = 0;

    }

    /**
     * The list dialog returns a plain int index, which is stored as the two-digit hex address
     * string the KW1281 commands use, so 1 becomes "01".
     */
    void KW1281_Addr_SelectionDlgCompleted(int iAddress)
    {
        m_strTargetAddress1 = ByteToStringPadded((byte) iAddress);
    }

    void VWProtocolSelectionDlgCompleted(int iProtSelection)
    {
        // Index 0 is KW1281, 1 is KWP2000 and 2 is not supported; any other index does nothing.
        if (iProtSelection == 0)
        {
            // KW1281 protocol selected
            eLastVWProt = eVWProtocolTypes.KW1281;

            Intent serverIntent = new Intent(this, ListSelectionByIndex.class);
            serverIntent.putExtra("ListOption", 1);
            startActivityForResult(serverIntent, 5);
        }
        else if (iProtSelection == 1)
        {
            // KWP2000 protocol selected
            eLastVWProt = eVWProtocolTypes.KWP2000;
            // Default KWP2000 target addresses, set before the options dialog opens, so they hold
            // if that dialog never reports other addresses through
            // VWKW2000_Addr_SelectionDlgCompleted.
            m_strTargetAddress1 = "11";
            m_strTargetAddress2 = "10";

            Intent serverIntent = new Intent(this, KW2000OptionsDlg.class);
            serverIntent.putExtra("ListOption", 1);
            startActivityForResult(serverIntent, 7);
        }
        else if (iProtSelection == 2)
        {
            // Not ready yet:

            MessageBoxShow("Not ready yet", "Update Required");
        }
    }

    void ProtocolSelectionDlgCompleted()
    {
        UpdateCodeCountText();

        // Only VAG needs a further protocol choice; the other methods just refresh the code count.
        if (eReadingMethod == eFaultReadingMethod.VAG)
        {
            Intent serverIntent = new Intent(this, ListSelectionByIndex.class);
            serverIntent.putExtra("ListOption", 0);
            startActivityForResult(serverIntent, 4);
        }
    }

    void HandleMenuOpt2(MenuItem item)
    {
        // Ask the user to confirm clearing the table:
        MessageBoxShowYesNo(
                "This will clear all data in the fault code results table. Use the \"Send Table\" menu option to save data by sending it first."
                        + "\r\r"
                        + "Are you sure you wish to clear all data in the table?",
                "Clearing Table Data");

        // Records that the pending Yes/No answer concerns clearing the table.
        m_PostMsgBoxFunction = ePostMessageBox.ClearTable;
    }

    void ClearTableReqHandler()
    {
        mMessages.clear();
        // The adapter has to be told after the clear, or the list keeps drawing the removed rows.
        mMessagesAdapter.notifyDataSetChanged();
        nTotalCodesFound = 0;
        UpdateCodeCountText();
    }

    void HandleMenuOpt3(MenuItem item)
    {
        // Nothing to send if the table is empty:
        if (mMessages.size() == 0)
        {
            playSoundConnectFail();
            return;
        }

        SendTableByEmail();
    }

    /**
     * One line per row, numbered from 1 and ended with CRLF, as "1. <code>. <description>.
     * <status>". Rows without a code leave out the code, and rows with no status leave that out
     * too. An empty table gives an empty string.
     */
    String FormatTableAsText()
    {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < mMessages.size(); i++)
        {
            MessageItem msgItem = mMessages.get(i);

            if (msgItem.Code != null)
                sb.append((i + 1) + ". " + msgItem.Code + ". "
                        + msgItem.Description + ". " + msgItem.Status);
            else if (msgItem.Status == null)
                sb.append((i + 1) + ". " + msgItem.Description);
            else
                sb.append((i + 1) + ". " + msgItem.Description + ". "
                        + msgItem.Status);

            sb.append("\r\n");
        }

        return sb.toString();
    }

    String FormatTableAsHtml()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("<html><head>");
        sb.append("<meta http-equiv=\"Content-Language\" content=\"en-gb\"><meta name=\"GENERATOR\" content=\"Microsoft FrontPage 5.0\"><meta name=\"ProgId\" content=\"FrontPage.Editor.Document\">");
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1252\">");
        sb.append("<title>");
        sb.append("OBDKey Fault Code Reader Data");
        sb.append("</title></head><body>");
        sb.append("<p align=\"left\"><font face=\"Tahoma\" size=\"5\" color=\"#5A87B4\">OBDKey Fault Code Reader Data</font></p>");
        sb.append("<p><font face=\"Tahoma\" color=\"#5A87B4\" size=\"1\">");
        sb.append("Current data.");
        sb.append("<p><font face=\"Tahoma\" color=\"#5A87B4\">The table below shows the data acquired via your <a href=\"http://www.vendor.example\">OBDKey</a> unit.</font></p>");
        // The full-width coloured rows before and after the loop frame the table and span both
        // columns.
        sb.append("<table border=\"1\" cellpadding=\"0\" cellspacing=\"1\" style=\"border-collapse: collapse\" bordercolor=\"#5A87B4\" width=\"100%\">");
        sb.append("<tr><td width=\"100%\" align=\"center\" colspan=\"2\" bgcolor=\"#5A87B4\">&nbsp;</td></tr>");

        String strCode = null;
        String strStatus = null;

        // Each row has an 18% code cell and an 82% cell with the description and, below it in
        // small type, the status. A missing code or status is written as a single space so the
        // cells still render.
        for (int i = 0; i < mMessages.size(); i++)
        {
            MessageItem msgItem = mMessages.get(i);
            String strDescription;
            boolean bHasCode = true;
            boolean bHasStatus;

            if (msgItem.Code != null)
            {
                strCode = msgItem.Code;
                strDescription = msgItem.Description;
                strStatus = msgItem.Status;
                bHasStatus = true;
            }
            else
            {
                if (msgItem.Status == null)
                {
                    strDescription = msgItem.Description;
                    bHasStatus = false;
                }
                else
                {
                    strDescription = msgItem.Description;
                    strStatus = msgItem.Status;
                    bHasStatus = true;
                }
                bHasCode = false;
            }

            sb.append("<tr><td width=\"18%\" align=\"center\"><b><font face=\"Tahoma\" color=\"#5A87B4\" size=\"4\">");
            if (bHasCode)
                sb.append(strCode + " ");
            else
                sb.append(" ");
            sb.append("</font></b></td>");
            sb.append("<td width=\"82%\"><font face=\"Tahoma\" color=\"#5A87B4\">");
            sb.append(strDescription);
            sb.append("</font><p>");
            sb.append("<font face=\"Tahoma\" color=\"#5A87B4\" size=\"1\">");
            if (bHasStatus)
                sb.append(strStatus);
            else
                sb.append(" ");
            sb.append("</font></td></tr>");
        }

        sb.append("<tr><td width=\"100%\" align=\"center\" colspan=\"2\" bgcolor=\"#5A87B4\">&nbsp;</td></tr></table>");
        sb.append("<p><font face=\"Tahoma\" size=\"1\" color=\"#5A87B4\">OBDKey is produced by <a href=\"http://www.company.example\">Sample Company</a></font></p>");
        sb.append("<p><font face=VTahoma\" size=\"1\" color=\"#5A87B4\">Copyright (C) 2011.</font></p>");
        sb.append("</body>");
        sb.append("</html>");

        return sb.toString();
    }

    void SendTableByEmail()
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[] { "support@vendor.example" });
        emailIntent.putExtra(Intent.EXTRA_BCC,
                new String[] { "info@vendor.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                "OBDKey Fault Code Reader Table Data (from Android)");
        emailIntent.putExtra(Intent.EXTRA_TEXT, FormatTableAsText());

        // createChooser lets the user pick the sending app. With no app able to handle the intent
        // the exception is caught, so the menu action fails quietly instead of crashing.
        try
        {
            startActivity(Intent.createChooser(emailIntent,
                    "Send OBDKey Fault Code Reader Data"));
        }
        catch (ActivityNotFoundException e)
        {
            // No mail client available; nothing is sent.
        }
    }

    void HandleMenuOpt4(MenuItem item)
    {

        OutputToLog("OBDKey", "Look up code dlg");
        // Launch the LookUpCodeDlg:
        Intent serverIntent = new Intent(this, LookUpCodeDlg.class);

        startActivityForResult(serverIntent, 6);
    }

    void LookUpCode(String strCode)
    {
        // GetDescription must return non-null here, or equalsIgnoreCase throws.
        String strDescription = MainViewActivity.this
                .GetDescription(strCode);
        // The generic table answers with this exact sentence when it has no entry, so the VW table
        // is tried next. If the sentence's wording changes, the fallback stops working.
        if (strDescription
                .equalsIgnoreCase("Please see appropriate service manual for manufacturer defined trouble codes."))
            strDescription = MainViewActivity.this
                    .GetDescriptionVW(strCode);
        if (strDescription
                .equalsIgnoreCase("Please see appropriate service manual for manufacturer defined trouble codes."))
        {
        }

        MessageItem newitem = new MessageItem();
        newitem.Description = strDescription;
        newitem.Code = strCode;
        newitem.Status = "User Look Up";
        newitem.IconCode = 0;
        mMessages.add(newitem);
        MainViewActivity.this.ScrollToBottomOfCodesTable();
    }

    void HandleMenuOpt5(MenuItem item)
    {
        Intent serverIntent = new Intent(this, AdaptersDlg.class);

        StringBuilder sb = new StringBuilder();

        // Details are added only once a version string is known; otherwise the dialog opens
        // without the AdapterInfo extra.
        if (m_InterfaceData.strVersion.length() > 0)
        {
            sb.append("OBDKey Version " + m_InterfaceData.strVersion);
            if (m_InterfaceData.bIsSubVersionValid)
                sb.append(". Sub Version " + m_InterfaceData.strSubVersion);
            if (m_InterfaceData.strInterfaceType.length() > 0)
                sb.append(". Interface " + m_InterfaceData.strInterfaceType);

            if (m_InterfaceData.strSerialNumber.length() > 0)
            {
                sb.append("\r\n");
                sb.append("Serial Number ");

                // A real serial number is shown with "10" in front; the literal "None" is shown as
                // it is.
                if (!m_InterfaceData.strSerialNumber.equals("None"))
                    sb.append(" 10" + m_InterfaceData.strSerialNumber);
                else
                    sb.append(" " + m_InterfaceData.strSerialNumber);
            }

            if (m_InterfaceData.bIsFlashDataValid)
            {
                sb.append("\r\n");
                sb.append("Number of uses ");

                // A count of exactly 200 is shown as ">200", treating 200 as the highest value
                // reported.
                if (m_InterfaceData.nPowerOnCounts == 200)
                    sb.append(">200");
                else
                    sb.append(Integer.toString(m_InterfaceData.nPowerOnCounts));

                sb.append(". Successful OBDII ECU Access Count ");

                if (m_InterfaceData.nSuccessfulECUAccesses == 200)
                    sb.append(">200");
                else
                    sb.append(Integer
                            .toString(m_InterfaceData.nSuccessfulECUAccesses));

                sb.append(". Failed OBDII ECU Access Count ");

                if (m_InterfaceData.nProtocolFails == 200)
                    sb.append(">200");
                else
                    sb.append(Integer.toString(m_InterfaceData.nProtocolFails));

                sb.append("\r\n");
                sb.append("Last good protocol ");
                sb.append(m_InterfaceData.strLastGoodProtocol);
            }

            serverIntent.putExtra("AdapterInfo", sb.toString());
        }

        startActivity(serverIntent);
    }

    void HandleMenuOpt6(MenuItem item)
    {
        Intent serverIntent = new Intent(this, AboutDlg.class);
        startActivity(serverIntent);

    }

    void CheckBluetoothAdapter()
    {

        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        OutputToLog("OBDKey", "CheckBluetoothAdapter state was " + m_BtState);

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null)
            m_BtState = eBtState.NotDetected;
        else
            m_BtState = eBtState.Detected;

        OutputToLog("OBDKey", "CheckBluetoothAdapter state = " + m_BtState);

    }

    void CheckBtEnabledState()
    {

        // Nothing to check without a Bluetooth adapter
        if (mBluetoothAdapter == null)
            return;

        if (mBluetoothAdapter.isEnabled() == false)
        {
            m_BtState = eBtState.Off;
            return;
        }

        m_BtState = eBtState.On;

    }

    void CheckBtConnection()
    {
        OutputToLog("OBDKey", "CheckBtConnection state at start " + m_BtState);

        // Runs only after an adapter was found and an RFCOMM client exists; otherwise the state
        // stays as it was.
        if (m_BtState == eBtState.Detected && mRfcommClient != null)
        {
            m_BtState = eBtState.On;

            // RfComm client state 2 is connecting, 3 is connected
            if (mRfcommClient.getState() == 2)
                m_BtState = eBtState.RfCommConnecting;
            else if (mRfcommClient.getState() == 3)
                m_BtState = eBtState.RfCommAlreadyConnected;
            else
                m_BtState = eBtState.RfCommNone;

            OutputToLog("OBDKey", "CheckBtConnection state at end "
                    + m_BtState);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        OutputToLog("OBDKey", "onStart for OBDKeyFaultCodeReader");

        // Connecting starts only from CommsIdle. Switching to CommsClosed first means that coming
        // back from a started dialog, which runs onStart again, does not begin a second
        // connection.
        if (m_CommsState == eCommsState.CommsIdle)
        {
            m_CommsState = eCommsState.CommsClosed;

            StartOBDKeyConnecting();
        }
    }

    @Override
    public void onRestart()
    {
        super.onRestart();

        OutputToLog("OBDKey", "onRestart for OBDKeyFaultCodeReader");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        OutputToLog("OBDKey", "SIS called");
    }

    @Override
    public synchronized void onResume()
    {
        super.onResume();

        OutputToLog("OBDKey", "Activity resume called");
    }

    @Override
    public synchronized void onPause()
    {
        super.onPause();

        OutputToLog("OBDKey", "Activity pause called");
    }

    @Override
    public synchronized void onStop()
    {
        super.onStop();

        OutputToLog("OBDKey", "Activity stop called");
    }

    private void StartOBDKeyConnecting()
    {
        OutputToLog("OBDKey", "StartOBDKeyConnecting");

        // Cleared so the hardware version is found again on every connection attempt.
        m_e_HardwareIF = OBDKeyPrefs.eHardwareVersion.e_HwVerUnknown;

        playSoundConnecting();

        CheckBluetoothAdapter();
        CheckBtConnection();

        // Indeterminate and not cancelable, so the user cannot dismiss it while connecting.
        progressDlg = ProgressDialog.show(MainViewActivity.this,
                "Connecting...", "Contacting OBDKey..", true, false);

        ProcessConnectionProgress();
    }

    void ReqBtEnabled()
    {
        m_BtState = eBtState.Off;
        OutputToLog("OBDKey", "ACTION_REQUEST_ENABLE for Bluetooth");

        // Request Bluetooth to be enabled:
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The state is Off until the result for request code 2 reports otherwise.
        startActivityForResult(enableIntent, 2);
    }

    private void BTStartRfCommConnection()
    {
        // Launch the DeviceListActivity to get a Bluetooth device address:
        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        startActivityForResult(serverIntent, 1);
    }

    /**
     * Only converts to lowercase hex with no padding; ByteToStringPadded does the padding and
     * trimming.
     */
    private String IntToStringPadded(int i)
    {
        String strConvertedValue = Integer.toHexString(i);

        return strConvertedValue;
    }

    /**
     * Formats a byte as exactly two uppercase hex digits. The cast to int sign-extends, so a byte
     * from 128 to 255 comes back with leading "ffffff" (200 becomes "ffffffc8"), and only the last
     * two characters are kept, giving "C8". A value below 16, such as 1, gives "1" and is padded
     * to "01".
     */
    private String ByteToStringPadded(byte b)
    {
        String strConvertedValue = IntToStringPadded((int) b);
        if (strConvertedValue.length() == 1)
        {
            // Pad with a zero on the left:
            strConvertedValue = "0" + strConvertedValue;
            return strConvertedValue.toUpperCase();
        }
        else
        {
            // Ensure we only have 2 chars:
            strConvertedValue = strConvertedValue.substring(strConvertedValue
                    .length() - 2);
            return strConvertedValue.toUpperCase();
        }
    }

}
