package com.garvizo.obdkeyfcr;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class MainViewActivity extends ListActivity implements Runnable {

    /**
     * These are static, so every instance of the activity shares one pool and one set of sound
     * IDs. The most recent initSoundPoolIfNecessary call wins.
     */
    private static SoundPool soundPool;
    private static int clickSoundConnect;
    private static int clickSoundOK;
    private static int clickSoundFail;

    private MessagesAdapter mMessagesAdapter = null;
    private ArrayList<MessageItem> mMessages = new ArrayList<>();
    private eCommsState m_CommsState = eCommsState.CommsIdle;
    /**
     * strGetProtocol reads these names by fixed index, so their order must stay as it is.
     */
    private String[] strProtocolNames = {"OBDII", "Ford J1850 (SCP)", "Ford CAN bus (SCP)", "VW Audi Group", "Fiat Alfa", "Renault", "GM Engines", "Volvo Engines", "Subaru SSM Engines"};
    boolean bLoggingOn = false;

    private tsProgressBar toolStripProgressBar = new tsProgressBar();
    public eFaultReadingMethod eReadingMethod = eFaultReadingMethod.OBDII;

    final String strNotFoundText = "Please see appropriate service manual for manufacturer defined trouble codes.";

    int nCommandIndex = 0;
    OBDKeyCommand[] cmdArrayPtr = null;

    /**
     * The init sequence starts with ATZ, which has its own larger value of 8 and the '>'
     * terminator. The remaining commands use the defaults.
     */
    OBDKeyCommand[] cmdInitCommands = new OBDKeyCommand[]{
            new OBDKeyCommand("ATZ", 8, '>'),
            new OBDKeyCommand("ATL1"),
            new OBDKeyCommand("ATIF"),
            new OBDKeyCommand("ATI"),
            new OBDKeyCommand("ATF"),
            new OBDKeyCommand("ATRV") // Request voltage
    };

    int nTotalCodesFound = 0;

    public enum eProcessState {
        Idle,
        InitialisingComms,
        ReadingCodes,
        Resetting
    }

    ;

    public enum eFaultReadingMethod {
        Unknown,
        VAG,
        OBDII,
        SSM,
        SAAB,
        RENAULT,
        FORDSCP,
        FORDCAN,
        FiatAlfa,
        VolvoCan29
    }

    ;

    public enum eCommsState {
        CommsIdle,
        CommsClosed,
        CommsOpening,
        CommsOpen,
        CommsWaitingForTerminator,
        CommsGotResponse,
        CommsHandledResponse,
        CommsClosing
    }

    ;

    public enum eSSMState {
        Unknown,
        EcuAccess,
        EcuAccessOK,
        EcuAccessFailed,
        DTCReading,
        DTCReadingComplete,
        ECUReset,
        ECUResetFailed,
        ECUResetComplete
    }

    enum eVWProtocolTypes {
        KW1281,
        KWP2000,
        CANBusTP,
        KWP20001pt10,
        KWP20001pt30
    }

    /**
     * Each table is an ordered sequence. Protocol, header, mask, filter and formatting settings
     * come before the two request frames that follow them.
     */
    OBDKeyCommand[] cmdVolvoCAN29Commands = new OBDKeyCommand[]{
            new OBDKeyCommand("ATZ"),
            new OBDKeyCommand("ATRV"),
            new OBDKeyCommand("atsp7"), // Set CAN bus- 29bit
            new OBDKeyCommand("atbi"), // Bypass initialization
            new OBDKeyCommand("atsh000FFFFE"), // Set header.
            new OBDKeyCommand("atcmffffffff"), // Set CAN receive mask
            new OBDKeyCommand("atcf01200021"), // This is the active filter - only allow certain addresses
            new OBDKeyCommand("atcfc0"), // CAN flow control off
            new OBDKeyCommand("ath1"), // Turn headers on
            new OBDKeyCommand("atcaf0"), // CAN auto formatting off
            new OBDKeyCommand("atcs"), // Show CAN status

            // CAN29 for DTCs
            new OBDKeyCommand("CB11B9F000000000"),
            new OBDKeyCommand("CB11AE1100000000")
    };

    /**
     * Both erase frames use a value of 15 rather than the default.
     */
    OBDKeyCommand[] cmdVolvoCAN29EraseDTCCommands = new OBDKeyCommand[]{
            new OBDKeyCommand("CB11AE1100000000", 15),
            new OBDKeyCommand("CB11AF1100000000", 15)
    };

    /**
     * The read and clear tables differ only at the request step. Both end with ATZ.
     */
    OBDKeyCommand[] cmdFordCANCommands = new OBDKeyCommand[]{
            new OBDKeyCommand("ATRV"), // Request voltage
            new OBDKeyCommand("atsp6"), // CAN baud
            new OBDKeyCommand("atsh07E0"), // Set Header,
            new OBDKeyCommand("220200"), // 22xxxx to get a memory location
            new OBDKeyCommand("1800FF00"), // Read DTCs
            new OBDKeyCommand("ATZ")
    };

    OBDKeyCommand[] cmdFordCANClrCommands = new OBDKeyCommand[]{
            new OBDKeyCommand("ATRV"), // Request voltage
            new OBDKeyCommand("atsp6"), // CAN baud
            new OBDKeyCommand("atsh07E0"), // Set Header
            new OBDKeyCommand("220200"), // 22xxxx to get a memory location
            new OBDKeyCommand("14FF00"), // Clear DTCs
            new OBDKeyCommand("ATZ")
    };

    /**
     * The read and clear VAG tables differ only at the last request, 06 versus 05. In the clear
     * table the preceding 07 uses the default value instead of 4.
     */
    OBDKeyCommand[] cmdVAGCommands = new OBDKeyCommand[]{
            new OBDKeyCommand("ATZ"),
            new OBDKeyCommand("ATRV"),
            new OBDKeyCommand("atsp0"), // Auto protocol
            new OBDKeyCommand("atsh3214"), // Set Header
            new OBDKeyCommand("atw0", 12),
            new OBDKeyCommand("00", 4),
            new OBDKeyCommand("07", 4),
            new OBDKeyCommand("06"), // Fault request for KW1281 & CANBusTP
            new OBDKeyCommand("ATZ")
    };

    OBDKeyCommand[] cmdVAGClrCommands = new OBDKeyCommand[]{
            new OBDKeyCommand("ATZ"),
            new OBDKeyCommand("ATRV"),
            new OBDKeyCommand("atsp0"), // Auto protocol
            new OBDKeyCommand("atsh3214"), // Set Header
            new OBDKeyCommand("atw0", 12),
            new OBDKeyCommand("00", 4),
            new OBDKeyCommand("07"),
            new OBDKeyCommand("05"), // This is fault erase request for KW1281 & CANBusTP.
            new OBDKeyCommand("ATZ")
    };

    /**
     * The 1p10 and 1p30 variants add adapter settings before the 81 step and switch the header to
     * 80 before the read or clear request.
     */
    OBDKeyCommand[] cmdVAGKWP2000Commands = new OBDKeyCommand[]{
            new OBDKeyCommand("ATRV"), // Request voltage
            new OBDKeyCommand("atiia"),
            new OBDKeyCommand("atsp4", 8), // KWP, 5 baud init
            new OBDKeyCommand("atsh81"),
            new OBDKeyCommand("81", 16),
            new OBDKeyCommand("3e"),
            new OBDKeyCommand("1a91"),
            new OBDKeyCommand("1a9b"),
            new OBDKeyCommand("1a9c"),
            new OBDKeyCommand("1800FF00"), // Read DTCs
            new OBDKeyCommand("ATZ")
    };

    OBDKeyCommand[] cmdVAGKWP2000ClrCommands = new OBDKeyCommand[]{
            new OBDKeyCommand("ATRV"), // Request voltage
            new OBDKeyCommand("atiia"),
            new OBDKeyCommand("atsp4", 8), // KWP, 5 baud init
            new OBDKeyCommand("atsh81"),
            new OBDKeyCommand("81", 16),
            new OBDKeyCommand("14FF00"), // Clear DTCs
            new OBDKeyCommand("ATZ")
    };

    OBDKeyCommand[] cmdVAGKWP2000Commands1p10 = new OBDKeyCommand[]{
            new OBDKeyCommand("ATRV"), // Request voltage ATRV
            new OBDKeyCommand("atiia"),
            new OBDKeyCommand("atsp4", 8), // KWP, 5 baud init
            new OBDKeyCommand("atsh81"),
            new OBDKeyCommand("atmt00"),
            new OBDKeyCommand("atmr00"),
            new OBDKeyCommand("81", 16),
            new OBDKeyCommand("3e"),
            new OBDKeyCommand("atsh80"),
            new OBDKeyCommand("1a91"),
            new OBDKeyCommand("1a9b"),
            new OBDKeyCommand("1a9c"),
            new OBDKeyCommand("1800FF00"), // Read DTCs
            new OBDKeyCommand("ATZ")
    };

    OBDKeyCommand[] cmdVAGKWP2000ClrCommands1p10 = new OBDKeyCommand[]{
            new OBDKeyCommand("ATRV"), // Request voltage ATRV
            new OBDKeyCommand("atiia"),
            new OBDKeyCommand("atsp4", 8), // KWP, 5 baud init
            new OBDKeyCommand("atsh81"),
            new OBDKeyCommand("atmt00"),
            new OBDKeyCommand("atmr00"),
            new OBDKeyCommand("81", 16),
            new OBDKeyCommand("3e"),
            new OBDKeyCommand("atsh80"),
            new OBDKeyCommand("14FF00"), // Clear DTCs
            new OBDKeyCommand("ATZ")
    };

    OBDKeyCommand[] cmdVAGKWP2000Commands1p30 = new OBDKeyCommand[]{
            new OBDKeyCommand("ATRV"), // Request voltage
            new OBDKeyCommand("atiia"),
            new OBDKeyCommand("atsp4", 8), // KWP, 5 baud init
            new OBDKeyCommand("atsh81"),
            new OBDKeyCommand("ati1", 6),
            new OBDKeyCommand("81", 16),
            new OBDKeyCommand("3e"),
            new OBDKeyCommand("atsh80"),
            new OBDKeyCommand("1a91"),
            new OBDKeyCommand("1a9b"),
            new OBDKeyCommand("1a9c"),
            new OBDKeyCommand("1800FF00"), // Read DTCs
            new OBDKeyCommand("ATZ")
    };

    OBDKeyCommand[] cmdVAGKWP2000ClrCommands1p30 = new OBDKeyCommand[]{
            new OBDKeyCommand("ATRV"), // Request voltage
            new OBDKeyCommand("atiia"),
            new OBDKeyCommand("atsp4", 8), // KWP, 5 baud init
            new OBDKeyCommand("atsh81"),
            new OBDKeyCommand("ati1", 6),
            new OBDKeyCommand("81", 16),
            new OBDKeyCommand("3e"),
            new OBDKeyCommand("atsh80"),
            new OBDKeyCommand("14FF00"), // Clear DTCs
            new OBDKeyCommand("ATZ")
    };

    OBDKeyCommand[] cmdSubaruSSMCommands130 = new OBDKeyCommand[]{
            new OBDKeyCommand("ATZ"),
            new OBDKeyCommand("ATSPC"),
            new OBDKeyCommand("ATSP0"),
            new OBDKeyCommand("ATZ")
    };

    OBDKeyCommand[] cmdSubaruSSMCommands140 = new OBDKeyCommand[]{
            new OBDKeyCommand("ATZ"),
            new OBDKeyCommand("ATSPS"),
            new OBDKeyCommand("ATSP0"),
            new OBDKeyCommand("ATZ")
    };

    boolean bOBDkeyRespondedOK = false;
    private int mnTimeout = 4;
    boolean MesageBoxResult = false;
    eVWProtocolTypes eLastVWProt;
    private String strVWModuleAddr;
    boolean bFurtherRxExpected;
    String m_strTargetAddress1;
    String m_strTargetAddress2;
    private byte[] cmdSSM_ECU_ID;
    private byte[] cmdSSM_ECU_Reset;
    private byte[][] cmdSSMReadDTCArray;
    private boolean m_bSSM_MYIs99_00;
    private int m_nSSM_DTCIndex;
    private int m_nSSM_DTCMax;
    public eSSMState eSSM;
    private SubaruDB subaruDb;
    int m_nSMM_DTCCount;
    private int nSSMSupportedLen;
    private ProgressToUser fw;

    private class tsProgressBar {
        public int Value;
        public int Maximum;

        void tsProgressBar() {
        }
    }

    /**
     * This sets the default VW protocol and module address "01" and the SSM request frames, and
     * leaves all SSM counters at zero before any session starts.
     */
    public MainViewActivity() {
        eLastVWProt = eVWProtocolTypes.KW1281;
        strVWModuleAddr = "01";
        bFurtherRxExpected = false;
        m_strTargetAddress1 = null;
        m_strTargetAddress2 = null;
        // Java bytes are signed, so any byte of 0x80 or above is written as a negative number in
        // these frames.
        cmdSSM_ECU_ID = new byte[]{-128, 16, -16, 1, -65, 64};
        cmdSSM_ECU_Reset = new byte[]{-128, 16, -16, 5, -72, 0, 0, 96, 64, -35};
        // Rows have different lengths, and each row is one complete frame.
        cmdSSMReadDTCArray = new byte[][]{{-128, 16, -16, 32, -88, 0, 0, 0, -114, 0, 0, -113, 0, 0, -112, 0, 0, -111, 0,
                0, -110, 0, 0, -109, 0, 0, -108, 0, 0, -107, 0, 0, -106, 0, 0, -105, 1},
                {-128, 16, -16, 32, -88, 0, 0, 0, -92, 0, 0, -91, 0, 0, -90, 0, 0, -89, 0, 0, -88, 0, 0, -87, 0, 0, -86,
                0, 0, -85, 0, 0, -84, 0, 0, -83, -35},
                {-128, 16, -16, 32, -88, 0, 0, 0, -114, 0, 0, -113, 0, 0, -112, 0, 0, -111, 0, 0, -110, 0, 0, -109, 0,
                0, -108, 0, 0, -107, 0, 0, -106, 0, 0, -105, 1},
                {-128, 16, -16, 32, -88, 0, 0, 0, -104, 0, 0, -103, 0, 0, -102, 0, 0, -101, 0, 0, -100, 0, 0, -99, 0, 0,
                -98, 0, 0, -97, 0, 0, -96, 0, 0, -95, 101},
                {-128, 16, -16, 32, -88, 0, 0, 0, -94, 0, 0, -93, 0, 0, -92, 0, 0, -91, 0, 0, -90, 0, 0, -89, 0, 0, -88,
                0, 0, -87, 0, 0, -86, 0, 0, -85, -55}, {-128, 16, -16, 8, -88, 0, 0, 0, -84, 0, 0, -83, -119},
                {-128, 16, -16, 14, -88, 0, 0, 0, -16, 0, 0, -15, 0, 0, -14, 0, 0, -13, -4},
                {-128, 16, -16, 32, -88, 0, 0, 0, -82, 0, 0, -81, 0, 0, -80, 0, 0, -79, 0, 0, -78, 0, 0, -77, 0, 0, -76,
                0, 0, -75, 0, 0, -74, 0, 0, -73, 65},
                {-128, 16, -16, 32, -88, 0, 0, 0, -72, 0, 0, -71, 0, 0, -70, 0, 0, -69, 0, 0, -68, 0, 0, -67, 0, 0, -66,
                0, 0, -65, 0, 0, -64, 0, 0, -63, -91},
                {-128, 16, -16, 32, -88, 0, 0, 0, -62, 0, 0, -61, 0, 0, -60, 0, 0, -59, 0, 0, -58, 0, 0, -57, 0, 0, -56,
                0, 0, -55, 0, 0, -54, 0, 0, -53, 9}, {-128, 16, -16, 8, -88, 0, 0, 0, -52, 0, 0, -51, -55},
                {-128, 16, -16, 14, -88, 0, 0, 0, -12, 0, 0, -11, 0, 0, -10, 0, 0, -9, 12},
                {-128, 16, -16, 26, -88, 0, 0, 1, 35, 0, 1, 36, 0, 1, 37, 0, 1, 38, 0, 1, 39, 0, 1, 40, 0, 1, 41, 0, 1,
                42, 126}, {-128, 16, -16, 17, -88, 0, 0, 1, 80, 0, 1, 81, 0, 1, 82, 0, 1, 83, 0, 1, 84, -40},
                {-128, 16, -16, 17, -88, 0, 0, 1, 96, 0, 1, 97, 0, 1, 98, 0, 1, 99, 0, 1, 100, 40},
                {-128, 16, -16, 26, -88, 0, 0, 1, 43, 0, 1, 44, 0, 1, 45, 0, 1, 46, 0, 1, 47, 0, 1, 48, 0, 1, 49, 0, 1,
                50, -66}, {-128, 16, -16, 17, -88, 0, 0, 1, 85, 0, 1, 86, 0, 1, 87, 0, 1, 88, 0, 1, 89, -15},
                {-128, 16, -16, 17, -88, 0, 0, 1, 101, 0, 1, 102, 0, 1, 103, 0, 1, 104, 0, 1, 105, 65}};
        m_bSSM_MYIs99_00 = false;
        m_nSSM_DTCIndex = 0;
        m_nSSM_DTCMax = 0;
        eSSM = eSSMState.Unknown;
        subaruDb = null;
        m_nSMM_DTCCount = 0;
        nSSMSupportedLen = 0;
        fw = new ProgressToUser(this);
    }

    /**
     * Despite its name, this builds a new SoundPool on every call. InitializeUI calls it from both
     * onCreate and onConfigurationChanged, so each rotation replaces the static pool and reloads
     * all three sounds.
     */
    private void initSoundPoolIfNecessary() {
        if (Build.VERSION.SDK_INT >= 21) {
            final AudioAttributes attr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // With one stream, at most one of the connect, OK and fail sounds plays at a time.
            soundPool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(1).build();
        }
        // For Android API below 21
        else {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        }
        // load returns an ID straight away, but the sample may still be loading. A play call made
        // right after InitializeUI may therefore produce no sound.
        clickSoundConnect = soundPool.load(this, R.raw.snd3, 1);
        clickSoundOK = soundPool.load(this, R.raw.snd5, 1);
        clickSoundFail = soundPool.load(this, R.raw.snd4, 1);
    }

    private final Locale GetLocaleEnglishPref() {
        Locale lccAtLaunch = Locale.getDefault();
        // Send the message off with language set to English if possible
        // If foreign language they won't understand the codes or text
        if (lccAtLaunch == Locale.CHINA || lccAtLaunch == Locale.CHINESE || lccAtLaunch == Locale.JAPAN || lccAtLaunch == Locale.JAPANESE
                || lccAtLaunch == Locale.KOREA || lccAtLaunch == Locale.KOREAN || lccAtLaunch == Locale.PRC || lccAtLaunch == Locale.SIMPLIFIED_CHINESE
                || lccAtLaunch == Locale.TAIWAN || lccAtLaunch == Locale.TRADITIONAL_CHINESE) {
            return Locale.US;
        }
        return lccAtLaunch;
    }

    private void playSoundConnectFail() {
        soundPool.play(clickSoundFail, 1, 1, 0, 0, 1);
    }

    private void playSoundConnectOK() {
        soundPool.play(clickSoundOK, 1, 1, 0, 0, 1);
    }

    private void playSoundConnecting() {
        soundPool.play(clickSoundConnect, 1, 1, 0, 0, 1);
    }

    /**
     * Starts the adapter init sequence by sending the first command, then marks the app as
     * InitialisingComms.
     */
    private void InitCommsToOBDKey() {
        OutputToLog("OBDKey", "Scheduled msg send..");
        // The index and array pointer are reset before the first send, so the sequence always
        // starts at cmdInitCommands[0] whatever table ran before.
        m_CommsState = eCommsState.CommsHandledResponse;
        nCommandIndex = 0;
        cmdArrayPtr = cmdInitCommands;
        // Each command is terminated with a carriage return before sending.
        String strCommand = cmdArrayPtr[nCommandIndex].strTxCmd + "\r";
        // The bar advances by an integer share of Maximum per command. For example, Maximum 100
        // over the 6 init commands gives 16 per step, which reaches 96 rather than 100. A Maximum
        // below the command count adds 0.
        toolStripProgressBar.Value += toolStripProgressBar.Maximum / cmdArrayPtr.length;
        // Send the first one
        SendWithGuardTimer(strCommand, cmdArrayPtr[nCommandIndex].nTimeout);
        SetAppState(eProcessState.InitialisingComms);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        try {
            setContentView(R.layout.mainview);
        } catch (Exception e) {
        }

        // The result stays RESULT_CANCELED unless something later sets a different one.
        setResult(RESULT_CANCELED);

        int nMsgSize = mMessages.size();
        // Instantiate a new Thread with the Activity as the Runnable parameter
        Thread t = new Thread(this);
        // The worker thread starts before InitializeUI has attached the adapter and button
        // listeners.
        t.start();

        InitializeUI();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The layout is re-inflated here, so the adapter, click listeners and title text must all
        // be attached again, which InitializeUI does.
        setContentView(R.layout.mainview);
        InitializeUI();
    }

    /**
     * Binds the list and buttons to the current layout, so it is safe to call after every
     * setContentView.
     */
    public void InitializeUI() {
        // We need to reinitialize these controls because of the new
        // layout caused by the rotation
        if (mMessagesAdapter == null) {
            mMessagesAdapter = new MessagesAdapter(this, R.layout.mainviewmessageitem, mMessages);
        }
        getListView().setAdapter(mMessagesAdapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> listView,
                                    View view,
                                    int position,
                                    long id) {
                Object item = getListView().getItemAtPosition(position);
                // The adapter is built from MessageItem objects, so every list row casts to
                // MessageItem.
                UserSelectedListItem((MessageItem) item);
            }
        });

        final Button btnRead = (Button) findViewById(R.id.readButton);
        btnRead.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ReadButtonPressed(v);
            }
        });
        final Button btnClear = (Button) findViewById(R.id.clearButton);
        btnClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClearButtonPressed(v);
            }
        });

        initSoundPoolIfNecessary();
        UpdateCodeCountText();
    }

    /**
     * This maps eReadingMethod to a display name. OBDII, Unknown and any unlisted value fall
     * through to index 0, and SAAB maps to index 6.
     */
    private String strGetProtocol() {
        if (eReadingMethod == eFaultReadingMethod.FiatAlfa) {
            return strProtocolNames[4];
        } else if (eReadingMethod == eFaultReadingMethod.FORDCAN) {
            return strProtocolNames[2];
        } else if (eReadingMethod == eFaultReadingMethod.FORDSCP) {
            return strProtocolNames[1];
        } else if (eReadingMethod == eFaultReadingMethod.RENAULT) {
            return strProtocolNames[5];
        } else if (eReadingMethod == eFaultReadingMethod.SAAB) {
            return strProtocolNames[6];
        } else if (eReadingMethod == eFaultReadingMethod.SSM) {
            return strProtocolNames[8];
        } else if (eReadingMethod == eFaultReadingMethod.VAG) {
            return strProtocolNames[3];
        } else if (eReadingMethod == eFaultReadingMethod.VolvoCan29) {
            return strProtocolNames[7];
        }
        return strProtocolNames[0];
    }

    private void UpdateCodeCountText() {
        final TextView contactsTextView = (TextView) findViewById(R.id.title_mainview);
        // If mMessages is null, the title still shows the protocol name with a count of 0.
        if (mMessages != null)
            contactsTextView.setText(strGetProtocol() + ". Total messages " + mMessages.size());
        else
            contactsTextView.setText(strGetProtocol() + ". Total messages 0");
    }

    private void ReadButtonPressed(View v) {
        StartFaultCodeReading();
    }

    private void ClearButtonPressed(View v) {
        StartReset();
    }

    /**
     * This writes to the verbose log only when bLoggingOn is set, otherwise it does nothing.
     */
    public void OutputToLog(String strTag, String strMsg) {
        if (bLoggingOn) {
            // Could print out control characters if log screen could be swiped horizontally
            strMsg = strMsg.replace('\r', 'r');
            strMsg = strMsg.replace('\n', 'n');
            Log.v(strTag, strMsg);
        }
    }
}
