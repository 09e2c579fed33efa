package com.garvizo.obdkeyfcr;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Main screen. Both handlers below are built with the no-argument Handler constructor while the
 * activity is being constructed, so they run on the thread that creates the activity, and the
 * comms state they change is only touched on that thread.
 */
public class MainViewActivity extends ListActivity implements Runnable
{
	/////////////////////////////////////////////////////////////////////
	// Application Defines / Enumeration and Flag definitions
	/////////////////////////////////////////////////////////////////////
	public enum eBtState
	{
		/**
		 * Tracks both the Bluetooth link and the WLAN link; the WLAN_ values are set only from
		 * MESSAGE_STATE_CHANGE_IP.
		 */
		NotDetected, Detected, Off, On, RfCommNone, RfCommNoDevice, RfCommDeviceConnReq, RfCommConnecting, RfCommFailed, RfCommAlreadyConnected, RfCommConnected, WLAN_Chosen,
		WLAN_Connecting, WLAN_Connected, WLAN_CommFailed
	}
	public enum ePostConnection
	{
		None, StartCodeReading, StartCodeClearing
	}
	public enum ePostMessageBox
	{
		None, ClearTable, ResetECU
	}
	public enum eProcessState
	{
		Idle, InitialisingComms, ReadingCodes, Resetting
	}
	public enum eCommsState
	{
		CommsIdle, CommsClosed, CommsOpening, CommsOpen, CommsWaitingForTerminator, CommsGotResponse, CommsHandledResponse, CommsClosing
	}
	public enum eFaultReadingMethod
	{
		Unknown, VAG, OBDII, SSM, SAAB, RENAULT, FORDSCP, FORDCAN, FiatAlfa, VolvoCan29
	}
	public enum eProtocol
	{
		Unknown, EliseCAN1Meg, KWP1281, ISO9141kw0808, ISO9141kw9494, ISO14230KWPslow, ISO14230KWPfast, SAEJ1850PWM, SAEJ1850VPWM, CAN11_250K, CAN11_500K, CAN29_250K, CAN29_500K,
		ISO4800SSM
	}

	/////////////////////////////////////////////////////////////////////
	// Timer class used throughout the app
	/////////////////////////////////////////////////////////////////////
	private class timer
	{
		public long StartTime = System.currentTimeMillis();
		public int Interval = 0;
		public boolean Enabled = false;

		/**
		 * Restarts the interval from now, so calling it again re-arms the timer rather than
		 * extending it. StartTime is wall-clock milliseconds.
		 */
		public void EnableWith(int i_period)
		{
			DebugToLog("Timer enabled with " + i_period);
			StartTime = System.currentTimeMillis();
			Interval = i_period;
			Enabled = true;
		}

		void timer()
		{
		}
	}

	/////////////////////////////////////////////////////////////////////
	// Toolstrip display class. Used to display Status on screen
	/////////////////////////////////////////////////////////////////////
	private class tsProgressBar
	{
		public int Value;
		public int Maximum;

		void tsProgressBar()
		{
		}
	}

	/////////////////////////////////////////////////////////////////////
	// Preferences file Literals / ID tags / key filenames and structures for settings
	/////////////////////////////////////////////////////////////////////
	public static final String PREFS_NAME = "OBDKeyPrefs";
	public static final String PREFS_IP_ADDR = "ip_address";
	public static final String PREFS_IP_PORT = "ip_port_number";

	/////////////////////////////////////////////////////////////////////
	// General Application Based Handler Identifiers / Constants
	/////////////////////////////////////////////////////////////////////
	public static final int DATA_RECVD = 0;
	/**
	 * Shares the value 1 with MESSAGE_STATE_CHANGE. This only works because TIMER_EXPIRED is sent
	 * to mBasicHandler and MESSAGE_STATE_CHANGE to mCommsHandler, so codes need to be unique only
	 * within one handler.
	 */
	public static final int TIMER_EXPIRED = 1;
	public static final int MESSAGE_ECURESETDLGOK = 6;
	public static final int MESSAGE_STATE_CHANGE = 1;			// Bluetooth connection state changes
	public static final int MESSAGE_STATE_CHANGE_IP = 7;		// WLAN connection state changes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	public static final int MESSAGE_READ = 2;
	/**
	 * Kept apart from 1 to 7 because they share the mCommsHandler switch with the state-change
	 * codes.
	 */
	public static final int MESSAGE_READ_MODE1 = 21;
	public static final int MESSAGE_READ_MODE2 = 22;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final String DEVICE_NAME = "device_name";

	public static final String TOAST = "toast";
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_CHANGE_PROTOCOL = 3;

	private static final int REQUEST_GET_VW_PROTOCOL = 4;
	private static final int REQUEST_GET_VW_KW1281_ADDR = 5;
	private static final int REQUEST_GET_USER_FAULTCODE = 6;
	private static final int REQUEST_GET_VW_KW2000_ADDRS = 7;
	private static final int REQUEST_IP_ADDRESS = 8;

	// menu option identifiers
	private static final int MENU_OPT1 = 1;
	private static final int MENU_OPT2 = 2;
	private static final int MENU_OPT3 = 3;
	private static final int MENU_OPT4 = 4;
	private static final int MENU_OPT5 = 5;
	private static final int MENU_OPT6 = 6;

	// protocol names
	private static final String ProtocolVAG = "VW Audi Group";
	private static final String ProtocolGM = "GM Engines";
	private static final String ProtocolSSM = "Subaru SSM Engines";
	private static final String ProtocolFiat = "Fiat Alfa";
	private static final String ProtocolRenault = "Renault";
	private static final String ProtocolOBDII = "OBDII";
	private static final String ProtocolJ1850PWM = "Ford J1850 (SCP)";
	private static final String ProtocolFordCAN = "Ford CAN bus (SCP)";
	private static final String ProtocolVolvo = "Volvo Engines";

	/////////////////////////////////////////////////////////////////////
	// SSM code range variables
	/////////////////////////////////////////////////////////////////////
	private static final int m_nSSM_DTC_Start_MY99_00 = 0;
	private static final int m_nSSM_DTC_End_MY99_00 = 2;
	private static final int m_nSSM_DTC_Start_MY04_05 = 2;
	private static final int m_nSSM_DTC_End_MY04_05 = 18;
	private static final int m_nSSM_DTC_Start_Other = 2;
	private static final int m_nSSM_DTC_End_Other = 13;

	/////////////////////////////////////////////////////////////////////
	// Member Variables
	/////////////////////////////////////////////////////////////////////
	private String mConnectedDeviceName = null;

	/**
	 * Local Bluetooth adapter
	 */
	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Member object for the Bluetooth Rfcomm services
	 */
	private BluetoothRfcommClient mRfcommClient = null;
	private SocketClient mIPSocketClient = null;
	private String strRemoteBtAddress = "";

	/**
	 * Posted 2000 ms after a Bluetooth or WLAN link reports connected, so the first command is not
	 * sent the moment the link comes up.
	 */
	private Runnable scheduleTxComms = new Runnable()
	{
		public void run()
		{
			InitCommsToOBDKey();
		}
	};

	private MessagesAdapter mMessagesAdapter = null;
	private ArrayList<MessageItem> mMessages = new ArrayList<MessageItem>();

	// instance variable
	private eCommsState m_CommsState = eCommsState.CommsIdle;
	private eBtState m_BtState = eBtState.NotDetected;
	private ePostConnection m_PostConnectionFunction = ePostConnection.None;
	private ePostMessageBox m_PostMsgBoxFunction = ePostMessageBox.None;
	private boolean bThisClosing = false;

	public OBDKeyPrefs.eHardwareVersion m_e_HardwareIF = OBDKeyPrefs.eHardwareVersion.e_HwVerUnknown;

	/**
	 * Thread to handle Rx comms
	 */
	Thread mRxHandleThread = null;

	/**
	 * Progress bar data and timer guard for comms.
	 */
	private tsProgressBar toolStripProgressBar = new tsProgressBar();
	private timer timerGuardComms = new timer();

	// Dialog box for general Status display
	private ProgressDialog progressDlg;

	// Built-in Local Database
	DTC_BuiltInDataBase dtcData = new DTC_BuiltInDataBase();
	AppData m_AppData = new AppData();
	LogWriter Logger = new LogWriter();
	InterfaceDetails m_InterfaceData = new InterfaceDetails();
	ReasonCodes dbReasonCodes = new ReasonCodes();

	String strThisEngineIdentifier = "";
	byte nCurrentOBDIIPidService = 0;
	public eProtocol eProt = eProtocol.Unknown;
	public eFaultReadingMethod eReadingMethod = eFaultReadingMethod.OBDII;
	public eProcessState eAppState = eProcessState.Idle;

	boolean bResetAvailable = false;

	int nCommandIndex = 0;
	OBDKeyCommand[] cmdArrayPtr = null;

	private String[] strProtocolNames = {
			ProtocolOBDII,				// generic OBDII
			ProtocolJ1850PWM, ProtocolFordCAN, ProtocolVAG, ProtocolFiat, ProtocolRenault, ProtocolGM, ProtocolVolvo, ProtocolSSM
	};

	boolean bLoggingOn = false;

	// basic messaging handler
	private Handler mBasicHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			OutputToLog("OBDKey", "mBasicHandler " + String.format("%d", msg.what));
			switch (msg.what)
			{
				case TIMER_EXPIRED:
					// Run the timeout code
					TimerExpiredAction();
					break;
				case DATA_RECVD:
					// Data reported while the link is closing is ignored.
					if (m_CommsState != eCommsState.CommsClosing)
					{
						// received data content
						if (m_CommsState == eCommsState.CommsHandledResponse)
						{
							OutputToLog("OBDKey", "Complete resp: " + m_strResponse);
							// Reached only for a complete response: after MESSAGE_READ saw the '>'
							// terminator while waiting for it, or after MESSAGE_READ_MODE2.
							ProcessRxCompleted();
						}

						int nNumOfBytes = msg.arg1;
					}
					break;
			}
		}
	};

	/*
	 * Response handling variables.
	 */
	private String m_strResponse = "";
	/**
	 * MESSAGE_READ keeps the last byte for a zero terminator, so at most 4085 response bytes are
	 * kept and any further bytes are dropped.
	 */
	private byte[] m_RxData = new byte[4086];
	private int mRxCount = 0;
	/**
	 * While set, a read message is logged and its data discarded. Each read branch must clear it
	 * at the end, because the busy branch leaves it set and all later reads would be discarded.
	 */
	private boolean bHandlerBusy = false;

	// The Handler that gets information back from the BluetoothRfcommClient and processes received data
	private final Handler mCommsHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MESSAGE_STATE_CHANGE:
					switch (msg.arg1)
					{
						case 3:
							// Bluetooth connected
							OutputToLog("OBDKey", "Connected");
							// The link state is set before ProcessConnectionProgress reads it.
							m_BtState = eBtState.RfCommConnected;
							ProcessConnectionProgress();

							// initialise comms with OBDKey timer
							postDelayed(scheduleTxComms, 2000);

							break;
						case 2:
							// Bluetooth connecting
							m_CommsState = eCommsState.CommsOpening;
							OutputToLog("OBDKey", "Connecting.");
							m_BtState = eBtState.RfCommConnecting;
							ProcessConnectionProgress();
							break;
						// A no-connection report counts as a failure only if a connection was
						// under way. It also cancels any pending read or clear, so a failed
						// connect does not start one.
						case 0:
							// no connection
							if (m_BtState != eBtState.RfCommNone)
							{
								m_BtState = eBtState.RfCommFailed;
								m_PostConnectionFunction = ePostConnection.None;
								ProcessConnectionProgress();
							}
							break;
					}
					break;
				case MESSAGE_STATE_CHANGE_IP:
					switch (msg.arg1)
					{
						case 4:
							// WLAN connected
							OutputToLog("OBDKey", "IP Connected");
							m_BtState = eBtState.WLAN_Connected;
							ProcessConnectionProgress();

							// initialise comms with OBDKey timer
							postDelayed(scheduleTxComms, 2000);

							break;
						// The same arg1 values mean different things here: 3 is connecting for
						// WLAN but connected for Bluetooth, and WLAN connected is 4.
						case 3:
							// WLAN connecting
							m_CommsState = eCommsState.CommsOpening;
							OutputToLog("OBDKey", "Connecting.");
							m_BtState = eBtState.WLAN_Connecting;
							ProcessConnectionProgress();
							break;
						case 2:
							// show the WLAN access instructions
							ShowUserStatus(getString(R.string.wlan_access_info));
							break;

						case 0:
							// socket connection failed
							if (mIPSocketClient != null)
							{
								// The failed client is stopped and dropped so it is not used
								// again.
								mIPSocketClient.stop();
								mIPSocketClient = null;
							}
							// something went wrong. Make sure connection closed
							m_BtState = eBtState.WLAN_CommFailed;
							if (progressDlg != null)
							{
								// The failure sound plays only when a progress dialog exists.
								playSoundConnectFail();
								progressDlg.dismiss();
							}

							// restart any post connection activity
							m_CommsState = eCommsState.CommsClosed;
							// Both states are set first so ProcessConnectionProgress sees the
							// failure and the closed link.
							ProcessConnectionProgress();
							break;
					}
					break;
				case MESSAGE_WRITE:
					break;
				case MESSAGE_READ:
					if (!bHandlerBusy)
					{
						bHandlerBusy = true;
						byte[] readBuf = (byte[]) msg.obj;
						// construct a string from the valid bytes in the buffer
						int nNumOfBytes = msg.arg1;

						// Guards readBuf[nNumOfBytes - 1], which would index -1 on an empty read.
						// The terminator is recognised only as the last byte of a chunk; a '>'
						// followed by more bytes in the same chunk is not detected.
						if (nNumOfBytes > 0)
						{
							// shift into main data array
							// keep one byte free for the null terminator
							for (int i = 0; i < nNumOfBytes && mRxCount < m_RxData.length - 1; i++)
							{
								m_RxData[mRxCount++] = readBuf[i];

							}

							// check for RxData termination
							// terminator is the last received byte
							if (readBuf[nNumOfBytes - 1] == '>')
							{
								// mRxCount is at most length - 1 here because the copy loop stops
								// one short. The terminator test looks at readBuf, so a response
								// that overflowed still completes, cut to 4085 bytes, and the
								// string includes the '>'.
								m_RxData[mRxCount] = 0;    // make null
								// Process into response string
								m_strResponse = new String(m_RxData, 0, mRxCount);
								// Outside CommsWaitingForTerminator, m_strResponse is updated but
								// no completion is signalled.
								if (m_CommsState == eCommsState.CommsWaitingForTerminator)
								{
									// The state is set before sending DATA_RECVD so the check in
									// mBasicHandler passes.
									m_CommsState = eCommsState.CommsHandledResponse;
									// notify the basic handler that the response is complete
									mBasicHandler.sendEmptyMessage(DATA_RECVD);
								}
							}
						}
						OutputToLog("OBDKey", "MESSAGE_READ mRxCount = " + Integer.toString(mRxCount));
						bHandlerBusy = false;
					}
					else
					{
						bHandlerBusy = true;
						OutputToLog("OBDKey", "MESSAGE_READ bHandlerBusy true");
					}
					break;
				case MESSAGE_READ_MODE1:
				case MESSAGE_READ_MODE2:
					if (!bHandlerBusy)
					{
						bHandlerBusy = true;
						byte[] readBuf = (byte[]) msg.obj;
						// construct a string from the valid bytes in the buffer
						int nNumOfBytes = msg.arg1;
						// In these modes each message replaces the buffer instead of appending,
						// and no terminator byte is reserved, so all 4086 bytes can be used.
						mRxCount = 0;
						if (nNumOfBytes > 0)
						{
							// shift into main data array
							for (int i = 0; i < nNumOfBytes && mRxCount < m_RxData.length; i++)
							{
								m_RxData[mRxCount++] = readBuf[i];
							}

						}
						// MODE1 only stores the data. MODE2 also signals completion whatever the
						// current comms state is.
						if (msg.what == MESSAGE_READ_MODE2)
						{
							// received data content
							m_CommsState = eCommsState.CommsHandledResponse;
							// notify the basic handler that the response is complete
							mBasicHandler.sendEmptyMessage(DATA_RECVD);
						}
						OutputToLog("OBDKey", "MESSAGE_READ_MODE1 mRxCount = " + Integer.toString(mRxCount));
						bHandlerBusy = false;
					}
					else
					{
						bHandlerBusy = true;
						OutputToLog("OBDKey", "MESSAGE_READ_MODE1 bHandlerBusy true");
					}
					break;

				case MESSAGE_DEVICE_NAME:
					// save the connected device's name
					mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
					Toast.makeText(getApplicationContext(),
							"Connected to " + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
					break;
				case MESSAGE_TOAST:
					Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	static boolean bRxExpected;
	private static int clickSoundOK;
	private static int clickSoundFail;
	private static int clickSoundConnect;
	private static SoundPool soundPool;


	OBDKeyCommand[] cmdInitCommands = {
			new OBDKeyCommand("ATZ", 8, '>'),
			new OBDKeyCommand("ATL1"),								// LF on
			new OBDKeyCommand("ATIF"),
			new OBDKeyCommand("ATI"),                // returns ID and Version
			new OBDKeyCommand("ATF"),
			new OBDKeyCommand("ATRV"),                // returns Vehicle Battery Voltage (12v ish)
	};


	/*
	 * Commands to initialise Saab
	 */
	OBDKeyCommand[] cmdSaabCommands1pt40 = {
			new OBDKeyCommand("ATZ"),
			new OBDKeyCommand("ATRV"),
			new OBDKeyCommand("ATSP5"),
			new OBDKeyCommand("ATSH8111F1"),
			new OBDKeyCommand("ATWM8111F13E"),
			new OBDKeyCommand("81"),
			new OBDKeyCommand("ATSH8011F1"),
			new OBDKeyCommand("1A80"),    //  Read Saab Id
			new OBDKeyCommand("1800FF00"),    //   readfaults
			new OBDKeyCommand("ATZ"),

	};

	/**
	 * Unlike cmdSaabCommands1pt40, this uses ATMT00/ATMR00 and ATK0 and sends 3E itself instead of
	 * setting a wakeup message with ATWM. Like the other sequences, it ends with ATZ so the
	 * interface is left reset.
	 */
	OBDKeyCommand[] cmdSaabCommands = {
			new OBDKeyCommand("ATZ"),
			new OBDKeyCommand("ATRV"),
			new OBDKeyCommand("ATSP5"),
			new OBDKeyCommand("ATSH8011F1"),
			new OBDKeyCommand("ATMT00"),   // Mask target
			new OBDKeyCommand("ATMR00"),   // Match receive (filter)
			new OBDKeyCommand("ATK0"),
			new OBDKeyCommand("81"),
			new OBDKeyCommand("3E"),
			new OBDKeyCommand("1A80"),   // read Saab Id
			new OBDKeyCommand("1800FF00"),   // read faults
			new OBDKeyCommand("ATZ"),

	};

	OBDKeyCommand[] cmdSaabClrCommands1pt40 = {
			new OBDKeyCommand("ATZ"),
			new OBDKeyCommand("ATRV"),
			new OBDKeyCommand("ATSP5"),
			new OBDKeyCommand("ATSH8111F1"),
			new OBDKeyCommand("ATWM8111F13E"),
			new OBDKeyCommand("81"),
			new OBDKeyCommand("ATSH8011F1"),
			new OBDKeyCommand("1A80"),
			new OBDKeyCommand("14FF00"),
			new OBDKeyCommand("ATZ"),
	};

	OBDKeyCommand[] cmdSaabClrCommands = {
			new OBDKeyCommand("ATZ"),
			new OBDKeyCommand("ATRV"),
			new OBDKeyCommand("atsp5"),
			new OBDKeyCommand("ATSH8011F1"),
			new OBDKeyCommand("ATK0"),
			new OBDKeyCommand("81"),
			new OBDKeyCommand("3E"),
			new OBDKeyCommand("1A80"),
			new OBDKeyCommand("14FF00"),
			new OBDKeyCommand("ATZ"),
	};

	OBDKeyCommand[] cmdFiatAlfaCommands1pt40 = {
			new OBDKeyCommand("ATZ"),
			new OBDKeyCommand("ATRV"),
			new OBDKeyCommand("ATSP5"),
			new OBDKeyCommand("ATSH8110F1"),
			new OBDKeyCommand("81"),
			new OBDKeyCommand("ATSH8110F1"),
			new OBDKeyCommand("1A91"),  //  Read ECU Id
			new OBDKeyCommand("1800FF00"),
			new OBDKeyCommand("ATZ"),
	};

	OBDKeyCommand[] cmdFiatAlfaCommands = {
			new OBDKeyCommand("ATZ"),
			new OBDKeyCommand("ATRV"),
			new OBDKeyCommand("ATSP5"),
			new OBDKeyCommand("ATSH8010F1"),
			new OBDKeyCommand("ATK0"),
			new OBDKeyCommand("81"),
			new OBDKeyCommand("ATSH8010F1"),
			new OBDKeyCommand("1A91"),  //  Read ECU Id
			new OBDKeyCommand("1800FF00"),
			new OBDKeyCommand("ATZ"),

	};
	OBDKeyCommand[] cmdFiatAlfaCommandsClr1pt40 = {
			new OBDKeyCommand("ATZ"),
			new OBDKeyCommand("ATRV"),
			new OBDKeyCommand("ATSP5"),
			new OBDKeyCommand("ATSH8110F1"),
			new OBDKeyCommand("81"),
			new OBDKeyCommand("ATSH8110F1"),
			new OBDKeyCommand("1A91"),
			new OBDKeyCommand("14FF00"),
			new OBDKeyCommand("ATZ"),
	};

	OBDKeyCommand[] cmdFiatAlfaCommandsClr = {
			new OBDKeyCommand("ATZ"),
			new OBDKeyCommand("ATRV"),
			new OBDKeyCommand("ATSP5"),
			new OBDKeyCommand("ATSH8010F1"),
			new OBDKeyCommand("ATK0"),
			new OBDKeyCommand("81"),
			new OBDKeyCommand("ATSH8010F1"),
			new OBDKeyCommand("1A91"),
			new OBDKeyCommand("14FF00"),
			new OBDKeyCommand("ATZ"),

	};

	/**
	 * 0100 comes straight after ATSP0 because, with automatic protocol selection, the first OBD
	 * request makes the interface search for the bus protocol. ATDP then reports the protocol that
	 * was found.
	 */
	OBDKeyCommand[] cmdOBDIIStdCommands = {
			new OBDKeyCommand("ATRV"),

			new OBDKeyCommand("ATSP0", 8, '>'),
			new OBDKeyCommand("0100", 30, '>'),
			new OBDKeyCommand("ATDP", 4, '>'),
			new OBDKeyCommand("011C", 4, '>'),    // timeout if not OBDII protocol


			new OBDKeyCommand("0101"),    // mode 01, test data item $01 - monitor status
			new OBDKeyCommand("03"),    // mode 3 is read stored DTCs
			new OBDKeyCommand("07"),    // mode 7 is read pending DTCs
			new OBDKeyCommand("0A"),    // mode A is read permanent DTCs
			new OBDKeyCommand("ATZ"),

	};

	/**
	 * Mode 04 also resets the readiness monitors, so 0101 is read again after clearing.
	 */
	OBDKeyCommand[] cmdOBDIIClrCommands = {
			new OBDKeyCommand("ATRV"),

			new OBDKeyCommand("ATSP0", 8, '>'),
			new OBDKeyCommand("0100", 30, '>'),
			new OBDKeyCommand("ATDP", 4, '>'),
			new OBDKeyCommand("011C", 4, '>'),    // timeout if not OBDII protocol

			new OBDKeyCommand("04"),    // mode 04 clears DTCs

			// update our known status
			new OBDKeyCommand("0101"),    // mode 01, test data item $01 - monitor status

			new OBDKeyCommand("ATZ"),

	};

	OBDKeyCommand[] cmdFordJ1850Commands = {
			new OBDKeyCommand("ATRV"),

			new OBDKeyCommand("atsp1"),
			new OBDKeyCommand("ati2"),
			new OBDKeyCommand("atsh6410F1"),
			new OBDKeyCommand("atmrF1"),
			new OBDKeyCommand("220200"),

			new OBDKeyCommand("13"),    // mode 13 reads DTCs

			new OBDKeyCommand("ATZ"),
	};
	OBDKeyCommand[] cmdFordJ1850ClrCommands = {
			new OBDKeyCommand("ATRV"),

			new OBDKeyCommand("atsp1"),
			new OBDKeyCommand("ati2"),
			new OBDKeyCommand("atsh6410F1"),
			new OBDKeyCommand("atmrF1"),
			new OBDKeyCommand("220200"),

			// clear  command
			new OBDKeyCommand("14"),    // mode 14 clears DTCs

			new OBDKeyCommand("ATZ"),
	};

}
