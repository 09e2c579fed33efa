/*
 * Reads and clears vehicle fault codes through a diagnostic adapter. Once a link is up, it sends
 * one text or binary command at a time and turns each complete reply into rows of the on-screen
 * list. A reply is gathered in m_RxData by mCommsHandler and passed by mBasicHandler to
 * ProcessRxCompleted. There eAppState routes it to the init, read or clear dispatcher, whose
 * method-specific handler returns the next command for SendWithGuardTimer. cmdArrayPtr,
 * nCommandIndex, mnTimeout and timerGuardComms are shared by every handler, and some handlers edit
 * table entries in place and restore them when their run ends. A read or clear asked for while
 * comms are closed is queued in m_PostConnectionFunction and started by ProcessRxInitCommands once
 * the init table has run.
 */
package com.garvizo.obdkeyfcr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Main screen. Both handlers below are built with the no-argument Handler constructor while the
 * activity is being constructed, so they run on the thread that creates the activity, and the
 * comms state they change is only touched on that thread.
 *
 * Shows fault code results in a list backed by mMessages, drives the OBDKey connection over
 * Bluetooth RFCOMM or a WLAN socket, and runs a once-per-second guard-timer loop as its Runnable.
 *
 * Each ProcessRx handler takes the response to cmdArrayPtr[nCommandIndex], advances the index and
 * returns the next command with a trailing CR. Once the array is used up it returns "" and sets
 * the state to Idle.
 */
public class MainViewActivity extends ListActivity implements Runnable
{

	/////////////////////////////////////////////////////////////////////
	// Application Defines / Enumeration and Flag definitions
	/////////////////////////////////////////////////////////////////////
	public enum eBtState
	{
		/**
		 * Tracks both the Bluetooth link and the WLAN link; WLAN_Chosen is set when WLAN is picked,
		 * the other WLAN_ values only from MESSAGE_STATE_CHANGE_IP.
		 */
		NotDetected, Detected, Off, On, RfCommNone, RfCommNoDevice, RfCommDeviceConnReq, RfCommConnecting, RfCommFailed, RfCommAlreadyConnected, RfCommConnected, WLAN_Chosen,
		WLAN_Connecting, WLAN_Connected, WLAN_CommFailed
	}
	/**
	 * Work queued while a connection is still being made. ProcessRxInitCommands runs it when the
	 * init sequence ends and then sets it back to None, so it runs at most once per connection.
	 */
	public enum ePostConnection
	{
		None, StartCodeReading, StartCodeClearing
	}
	/**
	 * Action to run when a Yes/No box closes. HandleMsgBoxComplete runs it only when Yes was
	 * pressed and then resets it to None.
	 */
	public enum ePostMessageBox
	{
		None, ClearTable, ResetECU
	}
	// Program state description for app
	public enum eProcessState
	{
		/**
		 * ProcessRxCompleted dispatches on this value: InitialisingComms goes to
		 * ProcessRxInitCommands, ReadingCodes to ProcessRx and Resetting to ProcessRxResetting,
		 * while Idle discards the reply.
		 */
		Idle, InitialisingComms, ReadingCodes, Resetting
	}
	public enum eCommsState
	{
		/**
		 * SendCommand sends only from CommsHandledResponse and moves to CommsWaitingForTerminator.
		 * The '>' check in the read handler moves back to CommsHandledResponse. CommsClosing stops
		 * both the timer thread and DATA_RECVD handling.
		 */
		CommsIdle, CommsClosed, CommsOpening, CommsOpen, CommsWaitingForTerminator, CommsGotResponse, CommsHandledResponse, CommsClosing
	}
	/**
	 * The selected method picks which ProcessRx handler interprets each response.
	 *
	 * The picker result in onActivityResult (request 3) is matched against these ordinals, so
	 * reordering the constants changes what each list index selects.
	 */
	public enum eFaultReadingMethod
	{
		Unknown, VAG, OBDII, SSM, SAAB, RENAULT, FORDSCP, FORDCAN, FiatAlfa, VolvoCan29
	}
	// Engine protocol stuff
	public enum eProtocol
	{
		/**
		 * Set from the ATDP reply text in ProcessRxStdOBDIICommands. The four CAN values make that
		 * handler pass true as the bUseISO15765_4 argument to ExtractStdOBDCodes.
		 */
		Unknown, EliseCAN1Meg, KWP1281, ISO9141kw0808, ISO9141kw9494, ISO14230KWPslow, ISO14230KWPfast, SAEJ1850PWM, SAEJ1850VPWM, CAN11_250K, CAN11_500K, CAN29_250K, CAN29_500K,
		ISO4800SSM
	}

	/////////////////////////////////////////////////////////////////////
	// Timer class used throughout the app
	/////////////////////////////////////////////////////////////////////
	private class timer {
		  /**
		   * CheckTimer polls this on the timer thread. It fires once StartTime plus Interval (in
		   * milliseconds) has passed and then clears Enabled, so each EnableWith arms a single
		   * shot.
		   */
		  public long StartTime = System.currentTimeMillis();
		  public int Interval = 0;
		  public boolean Enabled = false;	  
		  /**
		   * Restarts the window from now, so a second call before expiry replaces the old deadline
		   * rather than adding to it. Example: EnableWith(4000) at time T fires on the first check
		   * made after T+4000.
		   */
		  public void EnableWith(int interval){		  
			   DebugToLog("Timer enabled with " + interval);
			   StartTime = System.currentTimeMillis();
			   Interval = interval;
			   Enabled = true;
		  }
	};

	/////////////////////////////////////////////////////////////////////
	// Toolstrip display class. Used to display Status on screen
	/////////////////////////////////////////////////////////////////////
	private class tsProgressBar
	{
		/**
		 * Progress toward Maximum. Handlers add Maximum divided by the current table length for
		 * each command, and set Value to Maximum when a table ends.
		 */
		public int Value;
		public int Maximum;
	}

	/////////////////////////////////////////////////////////////////////
	// Preferences file Literals / ID tags / key filenames and structures for settings
	/////////////////////////////////////////////////////////////////////
	public static final String PREFS_NAME = "OBDKeyPrefs";
	/**
	 * Keys in the OBDKeyPrefs store for the last WLAN address and port. SaveConnectionIPToPrefs
	 * clears the whole store before writing both.
	 */
	public static final String PREFS_IP_ADDR = "ip_address";
	public static final String PREFS_IP_PORT = "ip_port_number";

	/////////////////////////////////////////////////////////////////////
	// General Application Based Handler Identifiers / Constants
	/////////////////////////////////////////////////////////////////////
	public static final int DATA_RECVD = 0;
	/**
	 * TIMER_EXPIRED and MESSAGE_STATE_CHANGE share the value 1. The first is only posted to
	 * mBasicHandler, and only mCommsHandler switches on the second, so the two never meet in one
	 * handler.
	 */
	public static final int TIMER_EXPIRED = 1;
	public static final int MESSAGE_ECURESETDLGOK = 6;
	public static final int MESSAGE_STATE_CHANGE = 1;			// Bluetooth connection state changes
	public static final int MESSAGE_STATE_CHANGE_IP = 7;		// WLAN connection state changes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	public static final int MESSAGE_READ = 2;
	/**
	 * A MODE1 message replaces the receive buffer without ending the reply. A MODE2 message
	 * replaces it and ends the reply at once, with no '>' check.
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
	/**
	 * These bounds index cmdSSMReadDTCArray. ProcessSSM_DTC_Reading starts at a Start value and
	 * stops when the index reaches the End value, so End is exclusive. MY99_00 sends rows 0 and 1,
	 * Other sends rows 2 to 12, and MY04_05 sends rows 2 to 17.
	 */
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
	/**
	 * OBDKeySend and OBDKeySendBinary write to mRfcommClient when m_BtState is RfCommConnected and
	 * to this client when it is WLAN_Connected. With any other state they send nothing.
	 */
	private SocketClient mIPSocketClient = null;
	/**
	 * Used only for display: SendWithGuardTimer puts it into the progress text.
	 */
	private String strRemoteBtAddress = "";

	/**
	 * Posted with a 2000 ms delay when either link reports connected, so the init table starts two
	 * seconds after the connect message.
	 */
	private Runnable scheduleTxComms = new Runnable()
	{
		public void run()
		{
			InitCommsToOBDKey();
		}
	};

	/**
	 * Created once and bound again after each layout change, so rows in mMessages survive
	 * rotation. After changing mMessages, code must call notifyDataSetChanged, as
	 * ScrollToBottomOfCodesTable does.
	 */
	private MessagesAdapter mMessagesAdapter = null;
	private ArrayList<MessageItem> mMessages = new ArrayList<MessageItem>();

	// instance variable
	private eCommsState m_CommsState = eCommsState.CommsIdle;
	/**
	 * ProcessConnectionProgress reads this as its state machine. It also gates every send, because
	 * OBDKeySend writes only when it is RfCommConnected or WLAN_Connected.
	 */
	private eBtState m_BtState = eBtState.NotDetected;
	private ePostConnection m_PostConnectionFunction = ePostConnection.None;
	private ePostMessageBox m_PostMsgBoxFunction = ePostMessageBox.None;
	/**
	 * SendWithGuardTimer returns at once, sending nothing, while this is true.
	 */
	private boolean bThisClosing = false;

	/**
	 * Reset to unknown each time StartOBDKeyConnecting runs.
	 */
	public OBDKeyPrefs.eHardwareVersion m_e_HardwareIF = OBDKeyPrefs.eHardwareVersion.e_HwVerUnknown;

	/**
	 * Thread to handle Rx comms
	 */
	Thread mRxHandleThread = null;

	/**
	 * Progress bar data and timer guard for comms.
	 */
	private tsProgressBar toolStripProgressBar = new tsProgressBar();
	private timer timerGuardComms = new timer();  // Timer for guarding comms that need response within a time window or restart

	// Dialog box for general Status display
	private ProgressDialog progressDlg;

	// Built-in Local Database
	DTC_BuiltInDataBase dtcData = new DTC_BuiltInDataBase();
	/**
	 * Holds the adapter firmware version in nIFVerMajor and nIFVerMinor, parsed from the ATZ
	 * reply, and the protocol number set by DecodeProtocol. Most handlers branch on these, for
	 * example on minor 16, 48 or 64.
	 */
	AppData m_AppData = new AppData();
	LogWriter Logger = new LogWriter();
	InterfaceDetails m_InterfaceData = new InterfaceDetails();
	/**
	 * Looked up with the reason byte of a negative mode 04 reply to word the failure row.
	 */
	ReasonCodes dbReasonCodes = new ReasonCodes();

	// Reset notification variables
	String strThisEngineIdentifier = "";
	/**
	 * The PID block being requested with 01xx. It starts at 0, and GetEngineIdentFromResponse adds
	 * 32 each time a reply says the next block is supported. As a byte, 96 plus 32 wraps to -128,
	 * which ByteToStringPadded still prints as "80".
	 */
	byte nCurrentOBDIIPidService = 0;
	public eProtocol eProt = eProtocol.Unknown;
	public eFaultReadingMethod eReadingMethod = eFaultReadingMethod.OBDII;
	public eProcessState eAppState = eProcessState.Idle;

	/**
	 * Handlers that decode codes set this true. ProcessRxResetting clears it before each clear
	 * reply.
	 */
	boolean bResetAvailable = false;

	int nCommandIndex = 0;				// Index into to current parsing commands
	/**
	 * Table being sent. Each handler reads cmdArrayPtr[nCommandIndex] for the next command.
	 * Handlers that give up set nCommandIndex to length - 2, so their own increment lands on the
	 * last entry. In the 11-entry OBDII read table that is 9, then 10, the final ATZ.
	 */
	OBDKeyCommand[] cmdArrayPtr = null;

	/**
	 * strGetProtocol reads this array at fixed indices, not by eFaultReadingMethod ordinal, so
	 * reordering it changes the title for each method. Index 4, for example, is shown for
	 * FiatAlfa.
	 */
	private String[] strProtocolNames = {
			ProtocolOBDII,				// generic OBDII
			ProtocolJ1850PWM, ProtocolFordCAN, ProtocolVAG, ProtocolFiat, ProtocolRenault, ProtocolGM, ProtocolVolvo, ProtocolSSM
	};

	/**
	 * Gates OutputToLog; while this is false, OutputToLog writes nothing.
	 */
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
				// Posted by TimerExpired from the polling thread, so TimerExpiredAction runs on
				// this handler's thread and not on the polling one.
				case TIMER_EXPIRED:
					// Run the timeout code
					TimerExpiredAction();
					break;
				case DATA_RECVD:
					// DATA_RECVD is acted on only while not closing and only when the comms
					// handler has already set CommsHandledResponse. In any other state the message
					// is dropped.
					if (m_CommsState != eCommsState.CommsClosing)
					{
						// received data content
						if (m_CommsState == eCommsState.CommsHandledResponse)
						{
							OutputToLog("OBDKey", "Complete resp: " + m_strResponse);
							ProcessRxCompleted();
						}
					}
					break;
			}
		}
	};

	/*
	 * Response handling variables.
	 */
	private String m_strResponse = "";	  	// Holds responses from the port
	/**
	 * Receive buffer shared by all reply parsing. MESSAGE_READ appends to it until a '>' arrives.
	 * ProcessRxSubaruSSMCommands reads the raw bytes here instead of m_strResponse.
	 */
	private byte[] m_RxData = new byte[4086];  					// Data Received
	private int mRxCount = 0;        							// Rx Data Length
	/**
	 * Re-entry guard for the read cases. A message seen while it is true is logged and its bytes
	 * are not copied.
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
						case BluetoothRfcommClient.STATE_CONNECTED:
							// Bluetooth connected
							OutputToLog("OBDKey", "Connected");
							// ProcessConnectionProgress turns RfCommConnected into CommsOpen. The
							// init table is then posted to start two seconds later.
							m_BtState = eBtState.RfCommConnected;
							ProcessConnectionProgress();

							// initialise comms with OBDKey timer
							postDelayed(scheduleTxComms, 2000);

							break;
						case BluetoothRfcommClient.STATE_CONNECTING:
							// Bluetooth connecting
							m_CommsState = eCommsState.CommsOpening;
							OutputToLog("OBDKey", "Connecting.");
							m_BtState = eBtState.RfCommConnecting;
							ProcessConnectionProgress();
							break;
						// A drop to no connection counts as a failure only when the state is not
						// already RfCommNone, the value set just before the client starts. A
						// failure also cancels any queued read or clear.
						case BluetoothRfcommClient.STATE_NONE:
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
						case SocketClient.IP_STATE_CONNECTED:
							// WLAN connected
							OutputToLog("OBDKey", "IP Connected");
							m_BtState = eBtState.WLAN_Connected;
							ProcessConnectionProgress();

							// initialise comms with OBDKey timer
							postDelayed(scheduleTxComms, 2000);

							break;
						case SocketClient.IP_STATE_CONNECTING:
							// WLAN connecting
							m_CommsState = eCommsState.CommsOpening;
							OutputToLog("OBDKey", "Connecting.");
							m_BtState = eBtState.WLAN_Connecting;
							ProcessConnectionProgress();
							break;
						case SocketClient.IP_SOCKET_READY:
							// show the WLAN access instructions
							ShowUserStatus(getString(R.string.wlan_access_info));
							break;

						// The failing socket client is stopped and dropped first.
						// ProcessConnectionProgress then sees WLAN_CommFailed and resets to
						// RfCommNone and CommsClosed, so a later read or clear reconnects from
						// scratch.
						case SocketClient.IP_STATE_NONE:
							// socket connection failed
							if (mIPSocketClient != null)
							{
								mIPSocketClient.stop();
								mIPSocketClient = null;
							}
							// something went wrong. Make sure connection closed
							m_BtState = eBtState.WLAN_CommFailed;
							if (progressDlg != null)
							{
								playSoundConnectFail();
								progressDlg.dismiss();
							}

							// restart any post connection activity
							m_CommsState = eCommsState.CommsClosed;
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

						// msg.arg1 is the number of valid bytes in msg.obj. Bytes that do not fit
						// in m_RxData less one are dropped, but the '>' check still looks at the
						// last received byte.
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
								// mRxCount already counts the '>', so m_strResponse ends with the
								// prompt character.
								m_RxData[mRxCount] = 0;    // make null
								// Process into response string
								m_strResponse = new String(m_RxData, 0, mRxCount);
								// A '>' that arrives while no command awaits a reply updates
								// m_strResponse but posts nothing, so it does not advance the
								// command sequence.
								if (m_CommsState == eCommsState.CommsWaitingForTerminator)
								{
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
						// In these modes each message replaces the buffer instead of appending.
						// The last byte is kept free, as MESSAGE_READ expects, for its terminator.
						mRxCount = 0;
						if (nNumOfBytes > 0)
						{
							// shift into main data array
							for (int i = 0; i < nNumOfBytes && mRxCount < m_RxData.length - 1; i++)
							{
								m_RxData[mRxCount++] = readBuf[i];
							}

						}
						// MODE2 ends the reply on every message, so the handler sees only the
						// latest chunk. MODE1 only stores the chunk and relies on the guard timer
						// to end the reply.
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

	/**
	 * Set after each send and cleared when a reply is handled or a timed reply ends. It is static,
	 * so every instance shares it.
	 */
	static boolean bRxExpected = false;
	private static int clickSoundOK;
	private static int clickSoundFail;
	private static int clickSoundConnect;
	/**
	 * A static pool rebuilt by initSoundPoolIfNecessary. The three sound ids above belong to the
	 * pool that loaded them, so all three are reloaded with every new pool.
	 */
	private static SoundPool soundPool;


	/**
	 * The init sequence starts with ATZ, which has its own larger timeout of 8 and the '>'
	 * terminator. The remaining commands use the defaults.
	 */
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
	 * Read tables end with ATZ, so a handler's length - 2 jump still resets the adapter last. Here
	 * 12 entries give index 10, then 11. The matching clear table sends 14FF00 where this one
	 * sends 1800FF00.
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

	/**
	 * StartFaultCodeReading picks this table when the firmware is not major 1 with minor below 64.
	 * Major 1 with minor below 64 gets cmdFiatAlfaCommands.
	 */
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
	 * The 0100 entry is rewritten in place while reading. Each supported PID block turns it into
	 * 0120, 0140 and so on, and the index steps back to resend it. ModifyOBDIICommandsOnCompletion
	 * puts 0100 back at the end. Timeouts are in seconds, so ATSP0 waits 8 s and 0100 waits 30 s.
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
	 * After 04 the table still sends 0101, but ProcessRxStdOBDIICommands skips
	 * UpdateContinuousMonitors while resetting, so that reply adds no rows.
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

	/**
	 * ProcessRxFordJ1850Commands skips ati2 on firmware major 1 with minor below 32 by advancing
	 * the index an extra step at the atsp1 reply.
	 */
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


    /**
     * Marker text compared with equalsIgnoreCase in LookUpCode and returned by both description
     * lookups when nothing matches. Changing the text here changes both sides together.
     */
    final String strNotFoundText = "Please see appropriate service manual for manufacturer defined trouble codes.";

    // Running count of fault codes found
    int nTotalCodesFound = 0;

    /**
     * eLastVWProt holds one of these. StartFaultCodeReading and ContinueReset build a table only
     * for KW1281 and the three KWP2000 values, and RestoreVWCommands undoes the address edits for
     * the same four.
     */
    enum eVWProtocolTypes {
        KW1281,
        KWP2000,
        CANBusTP,
        KWP20001pt10,
        KWP20001pt30
    }

    /**
     * ProcessRxVolvoCan29Commands treats entry 11 as the ID request and entry 12 as the fault
     * request by position. Adding or removing a setup command here shifts both.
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
     * Both erase frames use a timeout of 15 rather than the default.
     */
    OBDKeyCommand[] cmdVolvoCAN29EraseDTCCommands = new OBDKeyCommand[]{
            new OBDKeyCommand("CB11AE1100000000", 15),
            new OBDKeyCommand("CB11AF1100000000", 15)
    };

    /**
     * The read and clear tables differ only in the DTC request, 1800FF00 versus 14FF00.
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
     * table the preceding 07 uses the default timeout instead of 4.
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

    /**
     * ModifyVAGKW1281Commands appends the parity-adjusted module address to atsh3214 in both VAG
     * tables before use. RestoreVAGKW1281Commands puts the bare entry back, because the edit
     * replaces the entry in this array.
     */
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
     * ModifyVAGKWP2000Commands finds atiia and atsh81 by exact text and appends the addresses
     * before sending, so these entries must keep exactly those texts.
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

    /**
     * Used for firmware minor 16. Besides atiia and atsh81, the atsh80 entry also gets the module
     * address and F1 appended.
     */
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

    /**
     * Only the ATSPC or ATSPS reply starts anything. ProcessRxSubaruSSMCommands switches to binary
     * frames there and returns null. When the SSM exchange ends it sets the index to length - 3,
     * which is 1 here, so the increment sends ATSP0 and then ATZ.
     */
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

    /**
     * Set once a version is read from the ATZ reply, and passed to ConfigureForDiagnosticsUI when
     * init ends.
     */
    boolean bOBDkeyRespondedOK = false;
    /**
     * Set by a message box button just before HandleMsgBoxComplete reads it. The OK button of
     * MessageBoxShow also sets it true.
     */
    boolean MesageBoxResult = false;
    eVWProtocolTypes eLastVWProt;
    private String strVWModuleAddr;
    /**
     * When true, the next IsVWRxCompleteForFWVersion call accepts the reply as complete and clears
     * the flag. SetVWRxResponseCompleteByTimer and SendCommandBinary set it.
     */
    boolean bFurtherRxExpected = false;
    /**
     * The two addresses written into the VAG tables. Address 1 also serves as the KW1281 module
     * address picked from the list.
     */
    String m_strTargetAddress1;
    String m_strTargetAddress2;
    private ProgressToUser fw;

    /**
     * Runs before onCreate, after all field initialisers. It sets the VW defaults, KW1281 and
     * module 01, loads the SSM byte commands and builds the progress helper with this activity as
     * its context.
     */
    public MainViewActivity() {
        eLastVWProt = eVWProtocolTypes.KW1281;
        strVWModuleAddr = "01";
        bFurtherRxExpected = false;
        m_strTargetAddress1 = null;
        m_strTargetAddress2 = null;
        // Binary SSM requests written raw by SendCommandBinary. The read rows are chosen by
        // m_nSSM_DTCIndex within the ranges set by the m_nSSM_DTC_ constants.
        cmdSSM_ECU_ID = new byte[]{-128, 16, -16, 1, -65, 64};
        cmdSSM_ECU_Reset = new byte[]{-128, 16, -16, 5, -72, 0, 0, 96, 64, -35};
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
     * onCreate and onConfigurationChanged, so each rotation releases and replaces the static pool
     * and reloads all three sounds.
     */
    private void initSoundPoolIfNecessary() {
        if (soundPool != null)
            soundPool.release();
        // SoundPool.Builder and AudioAttributes need API 21; older devices use the constructor
        // with the system stream. Both allow one stream, so only one sound plays at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AudioAttributes attr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(1).build();
        }
        // For Android API below 21
        else {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        }
        clickSoundConnect = soundPool.load(this, R.raw.snd3, 1);
        clickSoundOK = soundPool.load(this, R.raw.snd5, 1);
        clickSoundFail = soundPool.load(this, R.raw.snd4, 1);
    }

    /**
     * Returns US English for the listed East Asian locales and the device locale otherwise.
     * Locale.equals compares language, country and variant, so zh_HK, for example, matches none of
     * them and is returned unchanged.
     */
    private final Locale GetLocaleEnglishPref() {
        Locale lccAtLaunch = Locale.getDefault();
        // Send the message off with language set to English if possible
        // If foreign language they won't understand the codes or text
        if (lccAtLaunch.equals(Locale.CHINA) || lccAtLaunch.equals(Locale.CHINESE) || lccAtLaunch.equals(Locale.JAPAN) || lccAtLaunch.equals(Locale.JAPANESE)
                || lccAtLaunch.equals(Locale.KOREA) || lccAtLaunch.equals(Locale.KOREAN) || lccAtLaunch.equals(Locale.PRC) || lccAtLaunch.equals(Locale.SIMPLIFIED_CHINESE)
                || lccAtLaunch.equals(Locale.TAIWAN) || lccAtLaunch.equals(Locale.TRADITIONAL_CHINESE)) {
            return Locale.US;
        }
        return lccAtLaunch;
    }

    /**
     * Each plays its sound at full volume on both channels, priority 0, with no loop and at normal
     * rate, on whichever pool initSoundPoolIfNecessary last built.
     */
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
     * Starts the init table from entry 0. The state is forced to CommsHandledResponse first
     * because SendCommand only sends from that state. SetAppState follows the send, which is in
     * time because the reply can only be handled as a later message on this thread.
     */
    private void InitCommsToOBDKey() {
        OutputToLog("OBDKey", "Scheduled msg send..");
        m_CommsState = eCommsState.CommsHandledResponse;
        nCommandIndex = 0;
        cmdArrayPtr = cmdInitCommands;
        String strCommand = cmdArrayPtr[nCommandIndex].strTxCmd + "\r";
        // The progress bar gains one table step for the first init command here.
        // ProcessRxInitCommands adds the later steps.
        toolStripProgressBar.Value += toolStripProgressBar.Maximum / cmdArrayPtr.length;
        // Send the first one
        SendWithGuardTimer(strCommand, cmdArrayPtr[nCommandIndex].nTimeout);
        SetAppState(eProcessState.InitialisingComms);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        try {
            setContentView(R.layout.mainview);
        } catch (Exception e) {
        }

        setResult(RESULT_CANCELED);

        // Instantiate a new Thread with the Activity as the Runnable parameter
        Thread t = new Thread(this);
        // The activity itself is the Runnable: run() polls the guard timer once a second until
        // onDestroy sets CommsClosing.
        t.start();

        InitializeUI();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // The new layout is inflated into the same instance, so comms state and mMessages are
        // kept. InitializeUI must bind the new views and listeners again.
        super.onConfigurationChanged(config);
        setContentView(R.layout.mainview);
        InitializeUI();
    }

    /**
     * Can run more than once. The adapter is created on the first call only and bound to the
     * current ListView each time, while the sound pool is rebuilt on every call.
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
     * Maps the method to a fixed index in strProtocolNames. OBDII and Unknown fall through to
     * index 0, and SAAB returns index 6, the ProtocolGM text.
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

    /**
     * The count shown is the number of list rows, info rows included, not nTotalCodesFound.
     */
    private void UpdateCodeCountText() {
        final TextView contactsTextView = (TextView) findViewById(R.id.title_mainview);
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
     * CR and LF become the letters r and n so a reply prints on one log line; "ATZ\r\r>" logs as
     * "ATZrr>".
     */
    public void OutputToLog(String strTag, String strMsg) {
        if (bLoggingOn) {
            // Could print out control characters if log screen could be swiped horizontally
            strMsg = strMsg.replace('\r', 'r');
            strMsg = strMsg.replace('\n', 'n');
            Log.v(strTag, strMsg);
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        OutputToLog("OBDKey", "Base on destroy");
        // CommsClosing is set before the clients stop. That makes mBasicHandler ignore DATA_RECVD
        // and lets run() leave its loop at its next check, within about a second.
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

        menu.add(0, MENU_OPT1, 0, R.string.MenuOptChgProt);
        menu.add(0, MENU_OPT2, 0, R.string.MenuOptClrTable);
        menu.add(0, MENU_OPT3, 0, R.string.MenuOptSendTable);
        menu.add(0, MENU_OPT4, 0, R.string.MenuOptLookUp);
        menu.add(0, MENU_OPT5, 0, R.string.MenuOptOBDKeyInfo);
        menu.add(0, MENU_OPT6, 0, R.string.MenuOptAbout);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each MENU_OPT id runs the HandleMenuOpt method with the same number. An unknown id
        // returns false so the framework can handle it.
        switch (item.getItemId())
        {
        case MENU_OPT1:
            HandleMenuOpt1(item);
            return true;
        case MENU_OPT2:
            HandleMenuOpt2(item);
            return true;
        case MENU_OPT3:
            HandleMenuOpt3(item);
            return true;
        case MENU_OPT4:
            HandleMenuOpt4(item);
            return true;
        case MENU_OPT5:
            HandleMenuOpt5(item);
            return true;
        case MENU_OPT6:
            HandleMenuOpt6(item);
            return true;
        }

        return false;
    }

    void HandleMenuOpt1(MenuItem item)
    {
        // Prompt the user to choose the fault reading method:
        Intent serverIntent = new Intent(this, ProtocolSelectionDlg.class);
        // The current method goes out as its ordinal under "FaultReadingMethod", the same key
        // onActivityResult reads back.
        serverIntent.putExtra("FaultReadingMethod", eReadingMethod.ordinal());
        // REQUEST_CHANGE_PROTOCOL identifies this dialog's result. The REQUEST_ codes are each tied to one dialog
        // in this class, so they must stay distinct.
        startActivityForResult(serverIntent, REQUEST_CHANGE_PROTOCOL);
    }

    /**
     * Stores the two addresses from the KWP2000 options dialog. VWKW2000_PrepareRead or
     * VWKW2000_PrepareClear later writes them into the chosen table through
     * ModifyVAGKWP2000Commands.
     */
    void VWKW2000_Addr_SelectionDlgCompleted(String Address1,
            String Address2)
    {
        m_strTargetAddress1 = Address1;
        m_strTargetAddress2 = Address2;
        eLastVWProt = eVWProtocolTypes.KWP2000;

    }

    /**
     * Picks the table by firmware. Minor 16 and 48 use the variants whose atsh80 entry is also
     * addressed, and any other version uses the plain KWP2000 tables. The read or clear table is
     * chosen from eAppState, so the caller must set that state first.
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
     * Same selection as VWKW2000_PrepareRead, plus a reset of nCommandIndex. ContinueReset sets
     * Resetting just before calling it, so the clear tables are chosen.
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
     * The picker index itself is the module address, written as two hex digits: index 1 gives "01"
     * and index 21 gives "15".
     */
    void KW1281_Addr_SelectionDlgCompleted(int iAddress)
    {
        m_strTargetAddress1 = ByteToStringPadded((byte) iAddress);
    }

    /**
     * Index 0 asks for a KW1281 module. Index 1 presets the KWP2000 addresses and opens the
     * options dialog. Index 2 only shows a notice, and any other index changes nothing.
     */
    void VWProtocolSelectionDlgCompleted(int iProtSelection)
    {
        if (iProtSelection == 0)
        {
            // KW1281 protocol selected
            eLastVWProt = eVWProtocolTypes.KW1281;

            Intent serverIntent = new Intent(this, ListSelectionByIndex.class);
            serverIntent.putExtra("ListOption", 1);
            startActivityForResult(serverIntent, REQUEST_GET_VW_KW1281_ADDR);
        }
        else if (iProtSelection == 1)
        {
            // KWP2000 protocol selected
            eLastVWProt = eVWProtocolTypes.KWP2000;
            // Kept if the options dialog is cancelled; a result replaces both.
            m_strTargetAddress1 = "11";
            m_strTargetAddress2 = "10";

            Intent serverIntent = new Intent(this, KW2000OptionsDlg.class);
            serverIntent.putExtra("ListOption", 1);
            startActivityForResult(serverIntent, REQUEST_GET_VW_KW2000_ADDRS);
        }
        else if (iProtSelection == 2)
        {
            // Not ready yet:

            MessageBoxShow("Not ready yet", "Update Required");
        }
    }

    /**
     * Runs after a new method is chosen so the title shows it. Only VAG opens a further dialog,
     * for the VW protocol.
     */
    void ProtocolSelectionDlgCompleted()
    {
        UpdateCodeCountText();

        if (eReadingMethod == eFaultReadingMethod.VAG)
        {
            Intent serverIntent = new Intent(this, ListSelectionByIndex.class);
            serverIntent.putExtra("ListOption", 0);
            startActivityForResult(serverIntent, REQUEST_GET_VW_PROTOCOL);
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

        // The action is stored after the dialog is shown. That works because the button callbacks
        // run later on this thread, never inside show().
        m_PostMsgBoxFunction = ePostMessageBox.ClearTable;
    }

    /**
     * Empties the list and resets nTotalCodesFound. That count is what decides the no-codes box
     * after an OBDII read.
     */
    void ClearTableReqHandler()
    {
        mMessages.clear();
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
     * Numbers rows from 1 and ends each with CRLF. A row with a code prints code, description and
     * any status, e.g. "1. P0301. <description>. OBD-II Stored".
     */
    String FormatTableAsText()
    {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < mMessages.size(); i++)
        {
            MessageItem msgItem = mMessages.get(i);

            if (msgItem.Code != null)
                sb.append((i + 1) + ". " + msgItem.Code + ". "
                        + msgItem.Description + (msgItem.Status == null ? "" : ". " + msgItem.Status));
            else if (msgItem.Status == null)
                sb.append((i + 1) + ". " + msgItem.Description);
            else
                sb.append((i + 1) + ". " + msgItem.Description + ". "
                        + msgItem.Status);

            sb.append("\r\n");
        }

        return sb.toString();
    }

    /**
     * Builds an HTML page with one table row per message. strCode and strStatus outlive each pass,
     * but a row prints them only when its own bHasCode or bHasStatus is set, so no value from an
     * earlier row is printed.
     */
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
        sb.append("<table border=\"1\" cellpadding=\"0\" cellspacing=\"1\" style=\"border-collapse: collapse\" bordercolor=\"#5A87B4\" width=\"100%\">");
        sb.append("<tr><td width=\"100%\" align=\"center\" colspan=\"2\" bgcolor=\"#5A87B4\">&nbsp;</td></tr>");

        String strCode = null;
        String strStatus = null;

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
                bHasStatus = strStatus != null;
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

    /**
     * The body is the plain-text table from FormatTableAsText, sent with fixed recipient and BCC
     * lists. When no app can take the intent, nothing is sent.
     */
    void SendTableByEmail()
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[] { "support@vendor.example" });
        emailIntent.putExtra(Intent.EXTRA_BCC,
                new String[] { "info@vendor.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                "OBDKey Fault Code Reader Table Data (from Android)");
        emailIntent.putExtra(Intent.EXTRA_TEXT, FormatTableAsText());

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

        startActivityForResult(serverIntent, REQUEST_GET_USER_FAULTCODE);
    }

    /**
     * Tries GetDescription, then GetDescriptionVW, which is keyed on the extra-info field. The row
     * is added with status "User Look Up" even when both return the not-found text.
     */
    void LookUpCode(String strCode)
    {
        String strDescription = MainViewActivity.this
                .GetDescription(strCode);
        if (strDescription
                .equalsIgnoreCase(strNotFoundText))
            strDescription = MainViewActivity.this
                    .GetDescriptionVW(strCode);
        if (strDescription
                .equalsIgnoreCase(strNotFoundText))
        {
        }

        MessageItem newitem = new MessageItem();
        newitem.Description = strDescription;
        newitem.Code = strCode;
        newitem.Status = "User Look Up";
        newitem.IconCode = MessageItem.ICON_NONE;
        mMessages.add(newitem);
        MainViewActivity.this.ScrollToBottomOfCodesTable();
    }

    /**
     * Until a version has been read, the dialog opens without the AdapterInfo extra.
     */
    void HandleMenuOpt5(MenuItem item)
    {
        Intent serverIntent = new Intent(this, AdaptersDlg.class);

        StringBuilder sb = new StringBuilder();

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

                // A serial number other than "None" is shown with "10" in front of it.
                if (!m_InterfaceData.strSerialNumber.equals("None"))
                    sb.append(" 10" + m_InterfaceData.strSerialNumber);
                else
                    sb.append(" " + m_InterfaceData.strSerialNumber);
            }

            if (m_InterfaceData.bIsFlashDataValid)
            {
                sb.append("\r\n");
                sb.append("Number of uses ");

                // Each counter equal to 200 is shown as ">200".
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

    /**
     * Overwrites m_BtState with Detected or NotDetected whatever it held, so it must run before
     * CheckBtConnection reads that state.
     */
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

    /**
     * Leaves m_BtState as it is when there is no adapter; otherwise sets Off or On from the
     * adapter's enabled flag.
     */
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

    /**
     * Acts only when an RFCOMM client already exists from an earlier attempt. The client's state
     * then decides between RfCommConnecting, RfCommAlreadyConnected and RfCommNone.
     */
    void CheckBtConnection()
    {
        OutputToLog("OBDKey", "CheckBtConnection state at start " + m_BtState);

        if (m_BtState == eBtState.Detected && mRfcommClient != null)
        {
            m_BtState = eBtState.On;

            // RfComm client state 2 is connecting, 3 is connected
            if (mRfcommClient.getState() == BluetoothRfcommClient.STATE_CONNECTING)
                m_BtState = eBtState.RfCommConnecting;
            else if (mRfcommClient.getState() == BluetoothRfcommClient.STATE_CONNECTED)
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

        // Only the first start, from CommsIdle, connects. Later starts find another state and
        // leave the link as it is.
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

    /**
     * Order matters: CheckBluetoothAdapter resets m_BtState before CheckBtConnection reads it. The
     * dialog must exist before ProcessConnectionProgress, which may dismiss it.
     */
    private void StartOBDKeyConnecting()
    {
        OutputToLog("OBDKey", "StartOBDKeyConnecting");

        m_e_HardwareIF = OBDKeyPrefs.eHardwareVersion.e_HwVerUnknown;

        playSoundConnecting();

        CheckBluetoothAdapter();
        CheckBtConnection();

        // Indeterminate and not cancelable, so it stays until a later connection step dismisses
        // it.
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
        // The state is Off until the result for REQUEST_ENABLE_BT reports otherwise.
        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
    }

    private void BTStartRfCommConnection()
    {
        // Launch the DeviceListActivity to get a Bluetooth device address:
        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
    }

    private String IntToHexString(int i)
    {
        return Integer.toHexString(i);
    }

    /**
     * Formats a byte as exactly two uppercase hex digits. Widening to int sign-extends, so a byte
     * from 128 to 255 comes back with leading "ffffff" (200 becomes "ffffffc8"), and only the last
     * two characters are kept, giving "C8". A value below 16, such as 1, gives "1" and is padded
     * to "01".
     */
    private String ByteToStringPadded(byte b)
    {
        String strConvertedValue = IntToHexString(b);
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



	
	
	/**
	 * Advances the connection state machine one step from m_BtState. It is called again after each
	 * dialog result and each client state message. WLAN_Chosen opens the address picker. Detected
	 * or Off with Bluetooth disabled opens the device list. On creates the RFCOMM client and falls
	 * into RfCommNone, which starts it and opens the device list. Failure states close the dialog
	 * and set CommsClosed, and connected states set CommsOpen.
	 */
	void ProcessConnectionProgress() {
		OutputToLog("OBDKey","ProcessConnectionProgress. m_BtState =  " + m_BtState.toString());						
		if(m_BtState == eBtState.WLAN_Chosen ) {
			
			// When a socket client already exists while WLAN is chosen, it is stopped and the fail
			// sound plays; no picker opens.
			if(mIPSocketClient!=null) {
				mIPSocketClient.stop();
				playSoundConnectFail();
				
			}
			else {
				ShowUserStatus("IP address");
				playSoundConnectOK();
				Intent serverIntent = new Intent(this, IPAddressListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(IPAddressListActivity.PORT_NUMBER, LoadPrefs_ConnectionIPPort());
				bundle.putString(IPAddressListActivity.IP_ADDRESS, LoadPrefs_ConnectionIPAddress());
				serverIntent.putExtras(bundle);		
				startActivityForResult(serverIntent, REQUEST_IP_ADDRESS);
				if(progressDlg!=null)
					progressDlg.dismiss();
			}
			return;
		}
		
		
		if ( (m_BtState == eBtState.Detected)||(m_BtState == eBtState.Off) ) {
			// The device list result can pick WLAN or ask for Bluetooth to be enabled, so the list
			// opens even while Bluetooth is off.
			if (!mBluetoothAdapter.isEnabled()) {
				m_BtState = eBtState.Off;
				
				if(progressDlg!= null)
					if(progressDlg.isShowing())
					{
						progressDlg.dismiss();
					}	
				
				
				
				Intent serverIntent = new Intent(this, DeviceListActivity.class);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
				
				return;
				
			}
			else m_BtState = eBtState.On;
		}
		
		if ( m_BtState == eBtState.On )	{
			// A new client is built on each pass through On. When it reports STATE_NONE the state
			// becomes RfCommNone, which the next check acts on straight away.
			mRfcommClient = new BluetoothRfcommClient( this, mCommsHandler );

			// state 0: client has no connection yet
			if(mRfcommClient.getState() == BluetoothRfcommClient.STATE_NONE )
				m_BtState = eBtState.RfCommNone;
					
		}
		
		
		
		if(m_BtState == eBtState.RfCommNone) 
		{
			// The client is started before the device list opens. The address chosen there is
			// passed to its connect() in onActivityResult.
			mRfcommClient.start( );
			
			BTStartRfCommConnection();
			return;
		}
		
		if(m_BtState == eBtState.RfCommNoDevice) 
		{
			ShowUserStatus("No OBDKey interface was found");
			
			if(progressDlg!=null) {
				playSoundConnectFail();
				progressDlg.dismiss();
			}
			m_CommsState = eCommsState.CommsClosed;
			return;			
		}			
		
		// While a connect is pending nothing is done; the client's next MESSAGE_STATE_CHANGE calls
		// back here.
		if(m_BtState == eBtState.RfCommConnecting)
		{
			return;
		}			
		
		if(m_BtState == eBtState.RfCommDeviceConnReq)
		{
			return;
		}

		// Unlike the other failure branches this one does not return. The RfCommNone it sets
		// matches none of the later checks, so the call ends after it.
		if(m_BtState == eBtState.WLAN_CommFailed) 
		{
			ShowUserStatus("No WLAN Connection");
			if(progressDlg!=null) {
				playSoundConnectFail();
				progressDlg.dismiss();
			}
			m_BtState = eBtState.RfCommNone;
			m_CommsState = eCommsState.CommsClosed;
		}
		// Refreshes On or Off from the adapter, so the next attempt starts from the adapter's real
		// state.
		if(m_BtState == eBtState.RfCommFailed) 
		{
			CheckBtEnabledState();

			if(progressDlg!=null) {
				playSoundConnectFail();
				progressDlg.dismiss();
			}
			m_CommsState = eCommsState.CommsClosed;
			return;
		}			

		// An already connected client skips the device list and starts the init table at once.
		// mRxCount is cleared after the first send, before any reply can be handled on this
		// thread.
		if(m_BtState == eBtState.RfCommAlreadyConnected) 
		{
			m_BtState = eBtState.RfCommConnected;
			InitCommsToOBDKey();
			mRxCount = 0;
			return;
		}

		// CommsOpen marks the link ready. The init table itself starts from the delayed
		// scheduleTxComms.
		if((m_BtState == eBtState.RfCommConnected )||(m_BtState == eBtState.WLAN_Connected)) 
		{
			mRxCount = 0;
			m_CommsState = eCommsState.CommsOpen ;
		}
	}

	
	/**
	 * Writes to whichever link is up. A command of length 0 sends nothing but still passes the
	 * connection check.
	 */
	private void OBDKeySend(String strCommand) {
		
		DebugToLog("OBDKeySend: " + strCommand + " " + m_BtState.toString());						
		
		
		if( (m_BtState != eBtState.RfCommConnected )&&(m_BtState != eBtState.WLAN_Connected ) ){
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
			return;
		}

		if (strCommand.length() > 0) {
			OutputToLog("OBDKey","Tx: "+ strCommand );						

			// String.getBytes() uses the platform default charset; the AT commands here are plain
			// ASCII.
			byte[] send = strCommand.getBytes();

			if( m_BtState == eBtState.RfCommConnected ) mRfcommClient.write(send);
			else mIPSocketClient.write(send);

		}
	} 	 


	
    /**
     * Each request code resumes one step of setup or selection: the IP address, enabling
     * Bluetooth, the device choice, the method picker and the VW address dialogs. Cancelling the
     * IP or device picker finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

        case REQUEST_IP_ADDRESS:
        	if(resultCode == Activity.RESULT_OK) {

        		String strAddr = data.getExtras().getString(IPAddressListActivity.IP_ADDRESS);	
        		int portNumber = data.getExtras().getInt(IPAddressListActivity.PORT_NUMBER);	
        		
        		OutputToLog("OBDKey",strAddr );
        		
        		playSoundConnectOK();
        		
        		// The socket client reports its progress through mCommsHandler with
        		// MESSAGE_STATE_CHANGE_IP, which drives ProcessConnectionProgress from here on.
        		// The chosen address and port become the saved defaults.
        		mIPSocketClient = new SocketClient( this, mCommsHandler, strAddr, portNumber );
 
        		if( mIPSocketClient.getState() == SocketClient.IP_STATE_NONE )
        			m_BtState = eBtState.RfCommNone;

        		mIPSocketClient.start( );
				mIPSocketClient.connect();
				SaveConnectionIPToPrefs(strAddr,portNumber);
				
        	}
        	else
        	{
        		// No address chosen: the state is set to RfCommNoDevice and the activity finishes.
        		m_BtState = eBtState.RfCommNoDevice;
        		Toast.makeText(getApplicationContext(), "No device chosen", Toast.LENGTH_LONG).show();
        		finish();
        	}
        	break;

        case REQUEST_GET_VW_KW2000_ADDRS:
        	if(resultCode == Activity.RESULT_OK) {
        		String strAddr1 = data.getExtras().getString("UserAddr1");	
        		String strAddr2 = data.getExtras().getString("UserAddr2");	
        		VWKW2000_Addr_SelectionDlgCompleted(strAddr1,strAddr2);

        	}
        	break;


        	
        	
        case REQUEST_GET_USER_FAULTCODE:
        	if(resultCode == Activity.RESULT_OK) {
        		// The typed code is looked up as entered; the lookups compare with equals, so case
        		// must match the database.
        		String FaultCode = data.getExtras().getString("UserFaultCode");	

        		LookUpCode(FaultCode);


        	}
        	break;


        	
        case REQUEST_GET_VW_KW1281_ADDR:
        	if(resultCode == Activity.RESULT_OK) {
        		int nAddrIndex = data.getExtras().getInt("UserChoseIndex");	
        		KW1281_Addr_SelectionDlgCompleted(nAddrIndex);

        	}
        	break;
        	
        	
        	
        	
        case REQUEST_GET_VW_PROTOCOL:
        	if(resultCode == Activity.RESULT_OK) {
        		int nListIndex = data.getExtras().getInt("UserChoseIndex");	
        		
        		VWProtocolSelectionDlgCompleted(nListIndex);

        	}
        	break;
        	
        	
        	
        	
        case REQUEST_CHANGE_PROTOCOL:
		        	
		if(resultCode == Activity.RESULT_OK) {
        	
			// The returned value is compared with each listed ordinal in turn. Any other value,
			// including the ordinals of Unknown and OBDII, selects OBDII.
			int nListIndex = data.getExtras().getInt("FaultReadingMethod");	
        		

			if ( (eFaultReadingMethod.FiatAlfa.ordinal()          == nListIndex))
	        {
	        	eReadingMethod = eFaultReadingMethod.FiatAlfa;
	        }
	        else
  	        if ( eFaultReadingMethod.FORDCAN.ordinal()              == nListIndex)
  	        {    			
  	        	eReadingMethod	= eFaultReadingMethod.FORDCAN;			
  	        }
  	        else 
 	        if ( eFaultReadingMethod.FORDSCP.ordinal()              == nListIndex)
 	        {    			
 	        	eReadingMethod	= eFaultReadingMethod.FORDSCP;			
 	        }
 	        else 
 	        if ( eFaultReadingMethod.RENAULT.ordinal()              == nListIndex)
 	        {    			
 	        	eReadingMethod = eFaultReadingMethod.RENAULT;			
 	        	}
 	        else 
 	        if ( eFaultReadingMethod.SAAB.ordinal()              == nListIndex)
 	        {    			
 	        	eReadingMethod	= eFaultReadingMethod.SAAB;			
 	        }
 	        else 
 	        if ( eFaultReadingMethod.SSM.ordinal()                  == nListIndex)
 	        {    			
 	        	eReadingMethod	= eFaultReadingMethod.SSM;				}
 	        else 
 	        if ( eFaultReadingMethod.VAG.ordinal()                  == nListIndex)
	        {    			
 	        	eReadingMethod	= eFaultReadingMethod.VAG;				 
 	        }
 	        else 
 	        if ( eFaultReadingMethod.VolvoCan29.ordinal()           == nListIndex)
 	        {    			
 	        	eReadingMethod	= eFaultReadingMethod.VolvoCan29;		
 	        }
 	        else 
 	        {
 	        	eReadingMethod	= eFaultReadingMethod.OBDII;			
 	        }            


						
 	        ProtocolSelectionDlgCompleted();
		}
        break;
        	
        case REQUEST_ENABLE_BT:
        	
        	// On success the state machine resumes from On, which builds the RFCOMM client. On
        	// refusal the state stays Off and the connecting dialog closes.
        	if(resultCode == Activity.RESULT_OK) {
        		m_BtState = eBtState.On;
        		ProcessConnectionProgress();

        	}
        	else
        	{
        		m_BtState = eBtState.Off;
        		Toast.makeText(getApplicationContext(), "Bluetooth was not enabled", Toast.LENGTH_LONG).show();
        		if(progressDlg!=null) {
        			playSoundConnectFail();
        			progressDlg.dismiss();
        		}

        	}
        	break;
        case REQUEST_CONNECT_DEVICE:
        	if(resultCode == Activity.RESULT_OK) {

        		// The device list returns a Bluetooth address or one of two marker strings. A real
        		// address starts the RFCOMM connect, whose outcome arrives later as
        		// MESSAGE_STATE_CHANGE.
        		String strAddr = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);					
        		if(strAddr.compareTo( DeviceListActivity.WLAN_IP_ADDRESS ) == 0) {
        			m_BtState = eBtState.WLAN_Chosen;	
        		}
        		else if	(strAddr.compareTo( DeviceListActivity.BLUETOOTH_ENABLE ) == 0)	{
        			// Launches the enable request and then finishes this activity.
        			m_BtState = eBtState.Off;
        			ReqBtEnabled();        			
        			Toast.makeText(getApplicationContext(), "Turn on Bluetooth", Toast.LENGTH_LONG).show();
        			finish();
        			return;
        				      			
        		}		
        		else {

            		strRemoteBtAddress = strAddr;	
            		BluetoothDevice remoteDev = mBluetoothAdapter.getRemoteDevice(strRemoteBtAddress);
            		mRfcommClient.connect(remoteDev);
            		m_BtState = eBtState.RfCommDeviceConnReq;
        		}
        		ProcessConnectionProgress();

        	}
        	else
        	{
        		m_BtState = eBtState.RfCommNoDevice;
         		Toast.makeText(getApplicationContext(), "No device chosen", Toast.LENGTH_LONG).show();
         		finish();
        	}
        	break;
        }

        
    }

    
    
	/**
	 * These defaults apply until a chosen address and port have been saved.
	 */
	private String LoadPrefs_ConnectionIPAddress(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    String strAddr = settings.getString(PREFS_IP_ADDR,"192.168.0.74");
		return strAddr;
	}
	
	private int LoadPrefs_ConnectionIPPort(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    int portNumber = settings.getInt(PREFS_IP_PORT,23);
	    return portNumber;
	}
	
	/**
	 * clear() wipes every key in the OBDKeyPrefs store, not just these two, before both are
	 * written. commit() writes synchronously.
	 */
	private void SaveConnectionIPToPrefs(String strAddr, int portNumber) {
	      SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	      
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
	      editor.putString(PREFS_IP_ADDR, strAddr);
	      editor.putInt(PREFS_IP_PORT, portNumber);	
	      editor.commit();
		
	}
	

	/**
	 * A new dialog replaces the reference in progressDlg, so later dismiss calls close the new
	 * one. When progressDlg is null the call throws inside the try and the status goes to a toast.
	 */
	private void ShowUserStatus( String strStatus ) {

		// Falls back to a toast when the progress dialog is already showing or unavailable
		boolean bShowToast = true;
		
		try
		{
			if (!progressDlg.isShowing())
			{	
				progressDlg = ProgressDialog.show(this, "Connecting...", strStatus + "..", true,false);
				bShowToast = false;
			}
		}
		catch(Exception e)
		{
			bShowToast = true;
		}
		if(bShowToast == true)
			Toast.makeText(getApplicationContext(), strStatus, Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * Sends only after the previous reply was handled; otherwise the command is dropped and the
	 * caller's guard timer later expires. Before sending, it clears the response text and the
	 * receive count so the next reply starts clean.
	 */
	private final void SendCommand( String strCmd ) {
		if( m_CommsState != eCommsState.CommsHandledResponse) 
			return;

		m_CommsState = eCommsState.CommsWaitingForTerminator;
		m_strResponse = "";
		mRxCount = 0;
		
		OBDKeySend( strCmd );
	}

    
    void Log(String strMsg) {
		OutputToLog("OBDKey",strMsg );
    }
    
    

	public void EndMainLoop() {
		OutputToLog("OBDKey","EndMainLoop Called");
	}
	


	/**
	 * Runs on the polling thread once a second, so expiry is seen up to a second late: a 4000 ms
	 * window started at T fires between T+4 s and T+5 s. Enabled is cleared before posting, so
	 * each arm yields at most one TIMER_EXPIRED.
	 */
	private void CheckTimer() {
		
		if(false == timerGuardComms.Enabled)
			return;
		
		long timeNow = System.currentTimeMillis();
		if(timerGuardComms.StartTime + timerGuardComms.Interval < timeNow ) {
			timerGuardComms.Enabled = false;
			DebugToLog("Timer expired");
			TimerExpired( );
		}
	}

	public void run() {
		OutputToLog("OBDKey","Timer Thread runs");						

		// The loop ends only when the state is exactly CommsClosing. An interrupt is printed and
		// the loop carries on.
		while( m_CommsState.compareTo( eCommsState.CommsClosing) != 0) {
			CheckTimer();
			
			try {
				Thread.sleep(1000,0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		OutputToLog("OBDKey","Timer Thread ends");						
	}
	

	/**
	 * Posts instead of acting here, so the expiry work runs on the handler's thread like all other
	 * comms code.
	 */
	private void TimerExpired() {
		mBasicHandler.sendEmptyMessage(TIMER_EXPIRED);
	}


	
	/**
	 * Passes the read mode to whichever client is connected; with neither connected it does
	 * nothing. This class passes 0 to go back to the normal path, 1 before timer-ended VW replies
	 * and 2 before binary SSM frames.
	 */
	private void SetCommsReadMode( int nMode) {
		
		if( m_BtState == eBtState.RfCommConnected)
			mRfcommClient.ReadMode( nMode );
		
		else if( m_BtState == eBtState.WLAN_Connected)
			mIPSocketClient.ReadMode( nMode );

	}
	
	/**
	 * There are three outcomes. For VAG an expiry is the normal end of a timed reply. For SSM
	 * during ECU access the exchange is given up. Any other expiry is treated as a failed
	 * exchange.
	 */
	private void TimerExpiredAction() {

		OutputToLog("OBDKey","timerGuardComms Expired");

		if(eReadingMethod == eFaultReadingMethod.VAG)
		{
			OutputToLog("OBDKey","Data count = " + Integer.toString( mRxCount) );

			SetCommsReadMode(0);

			// VAG replies are ended by this timer, not by '>', so the bytes collected so far
			// become the response here. Read mode goes back to 0 first.
			m_RxData[mRxCount] = 0;
			m_strResponse = new String(m_RxData, 0, mRxCount );
			m_CommsState = eCommsState.CommsHandledResponse;
			mBasicHandler.sendEmptyMessage(DATA_RECVD);

			
			bRxExpected = false;
			return;
		}
		// The index jumps to the last entry and ATSP0 is sent directly. With the 4-entry SSM
		// table, index 3 plus the handler's increment reaches 4, so the read goes Idle and shows
		// the no-ECU box for EcuAccessFailed.
		if( (eReadingMethod == eFaultReadingMethod.SSM)&&(eSSM == eSSMState.EcuAccess)  ) {

			OutputToLog("OBDKey","SSM Timed out. No ECU access via SSM");
			m_CommsState = eCommsState.CommsHandledResponse;
			SetCommsReadMode(0);
			nCommandIndex = cmdArrayPtr.length - 1;
			eSSM = eSSMState.EcuAccessFailed;
			SendWithGuardTimer( "ATSP0\r", mnTimeout);	
			return;
		}
		

		// The fail sound plays and the progress dialog closes, and nothing is resent.
		bRxExpected = false;
		PlayCommsFailed( );
		fw.Hide();
		
	}

	

	private void SetControls(boolean bFaultsLoaded) {
		// Intentionally has no effect.
	}
	

	// Maps the protocol description reported by the interface to a protocol number
	private void DecodeProtocol( String responce ) {
		
		// Substring tests, first match wins. CAN with "11" and "500" gives 6, CAN with "11" only
		// gives 8, other CAN with "500" gives 7, and other CAN gives 9. Then VPW gives 2, PWM 1,
		// 14230 5 and any other ISO 3; anything else is 0. ConditionResponse reads 6 to 9 as CAN
		// and 3 to 5 as ISO.
		if(-1 != responce.indexOf("CAN") ) {
			if(-1 != responce.indexOf("11") )
				if(-1 != responce.indexOf("500") )
					m_AppData.nProtocol = 6;
				else
					m_AppData.nProtocol = 8;
			else
				if(-1 != responce.indexOf("500") )
					m_AppData.nProtocol = 7;
				else
					m_AppData.nProtocol = 9;
			return;
		}

		if(-1 != responce.indexOf("VPW") )
		{
			m_AppData.nProtocol = 2;
			return;
		}
						
		if(-1 != responce.indexOf("PWM") )
		{
			m_AppData.nProtocol = 1;
			return;
		}

		if(-1 != responce.indexOf("14230") )
		{
			m_AppData.nProtocol = 5;
			return;
		}

		
		// The CAN and 14230 texts also contain "ISO", so those tests must stay ahead of this one.
		if(-1 != responce.indexOf("ISO") )
		{
			m_AppData.nProtocol = 3;
			return;
		}

		m_AppData.nProtocol = 0;
		return;

		
	}
	


	/**
	 * This is where the progress dialog is shown or hidden: any non-Idle state shows it with
	 * "Wait...", and Idle hides it. Entering a read or reset also restarts the PID block at 0 and
	 * clears the identifier built by GetEngineIdentFromResponse.
	 */
	void SetAppState(eProcessState eNewState) {

		OutputToLog("OBDKey", "SetAppState Set to " +eNewState.toString() );											

		eAppState = eNewState;

		if( (eAppState == eProcessState.Idle)&&(eReadingMethod == eFaultReadingMethod.Unknown))
			eReadingMethod = eFaultReadingMethod.OBDII;
		
		
		SetControls(eAppState != eProcessState.Idle);

		// fw.Show rebuilds the dialog each time, so a state change always brings a fresh dialog
		// with the current text.
		if( eAppState == eProcessState.Idle ) {
			fw.Hide();
		}
		else{
			fw.Text = "Wait...";
			fw.Show();
		}
	

		// Idle needs no reset of the read state. Reading and resetting both clear it so each run
		// starts from the first PID block.
		switch( eNewState ) {
		case Idle:
			break;
		case Resetting:
			nCurrentOBDIIPidService = 0;
			strThisEngineIdentifier = "";
			break;
		case ReadingCodes:
			nCurrentOBDIIPidService = 0;
			strThisEngineIdentifier = "";
			break;
		}
	} 

	
	
 	
	/**
	 * Reads the voltage from the ATRV reply and shows it.
	 */
	void UpdateBatteryVoltageFromResponse(String responce) {
		m_InterfaceData.SetBatteryVoltage( responce );
		UpdateBatteryVoltage();
	}


	// Handles the reply to one initialisation command and returns the next command to send ("" when done)
	String ProcessRxInitCommands(String strRx)
	{
		boolean BBecomeIdle = false;

		// The branch is chosen by the echoed command. ATZ, ATF and ATRV are matched anywhere in
		// the reply, the others only at its start. ATIF is tested before ATI because "ATIF" also
		// starts with "ATI".
		if (strRx.contains("ATZ"))
		{
			// Only a reply containing "DKey" that yields a version keeps init going. Anything else
			// ends init at once through the idle path below.
			if (strRx.contains("DKey") )		
			{
				m_InterfaceData.SetVersionMajor( strRx );
				if(m_InterfaceData.strVersion!= null)
				{	
					PlayCommsOK();

					String strVersion = m_InterfaceData.strVersion;
					
		
					try {
						// The version is read as hex at fixed places: major from the first
						// character, minor from the third and fourth. "1.30" gives major 1 and
						// minor 0x30, which is 48. Text too short or not hex falls back to major 1
						// and minor 0x10, which is 16.
						m_AppData.nIFVerMajor = (byte)Integer.parseInt(strVersion.substring(0,1),16);
						m_AppData.nIFVerMinor = (byte)Integer.parseInt(strVersion.substring(2,4),16);
					} catch (Exception e) {
						m_AppData.nIFVerMajor = 1;  
						m_AppData.nIFVerMinor = 0x10;
					}

					bOBDkeyRespondedOK = true;
					BBecomeIdle = false;
					
				}
				else BBecomeIdle = true;
			}
			else BBecomeIdle = true;
		}
		else if (strRx.indexOf("ATL1")==0)
		{	
			// On major below 2 with minor below 0x30 the extra increment skips ATIF: from index 1
			// the two increments land on 3, ATI.
			if (m_AppData.nIFVerMajor        < 2)
			{
				if(m_AppData.nIFVerMinor     < 0x30)
				 nCommandIndex ++;
			}
		}
		else if (strRx.indexOf("ATIF")== 0)
		{	
			// ATIF is tested here, ahead of the ATI branch below, because ATIF replies also start
			// with "ATI".
			m_InterfaceData.SetInterfaceType( strRx );		
		}
		else if (strRx .indexOf("ATI") == 0)
		{ 
			m_InterfaceData.SetSubVersion( strRx );
		}
		else if (strRx.contains("ATF" ))
		{
			m_InterfaceData.SetFlashData( strRx );
		}
		else if (strRx.contains("ATRV") )
		{
			UpdateBatteryVoltageFromResponse( strRx );

			if(m_InterfaceData.bIsSubVersionValid)
			{
				AddMessageToTable( "Using OBDKey version " + m_InterfaceData.strVersion+ ". Build " + m_InterfaceData.strSubVersion + ".");
			}
			else
				AddMessageToTable( "Using OBDKey version " + m_InterfaceData.strVersion );


			// ATRV is the last init command, so its reply ends the sequence after the version row
			// is added.
			BBecomeIdle = true;
		}
		String strTx = "";

		// The idle path runs both after ATRV and after an unrecognised ATZ reply. It hides
		// progress, fills the bar and then starts any queued read or clear, which sets the next
		// state itself.
		if (BBecomeIdle == true) 
		{
			SetAppState( eProcessState.Idle);
			SetControls( false );
			
			ConfigureForDiagnosticsUI(bOBDkeyRespondedOK);

			fw.Hide();

			SetControls(false);		
			SetAppState(eProcessState.Idle); 

			PlayCommsOK( );

			toolStripProgressBar.Value = toolStripProgressBar.Maximum;
			
			// The queued work runs only here, after init, and is cleared afterwards so it runs
			// once.
			if(m_PostConnectionFunction != ePostConnection.None) {
				if( m_PostConnectionFunction == ePostConnection.StartCodeReading )
					StartFaultCodeReading();
				else if( m_PostConnectionFunction == ePostConnection.StartCodeClearing )
					StartReset(); 

				m_PostConnectionFunction = ePostConnection.None;
			}
						
		}		
		else {
			// Otherwise the next init command is returned with a CR, and its timeout goes into
			// mnTimeout for ProcessRxCompleted to use.
			nCommandIndex++;
			if(nCommandIndex < cmdArrayPtr.length)
			{
				strTx = cmdArrayPtr[nCommandIndex].strTxCmd;
				toolStripProgressBar.Value += (toolStripProgressBar.Maximum/cmdArrayPtr.length);
				
				if(strTx != "") {			
					mnTimeout = cmdArrayPtr[nCommandIndex].nTimeout;
					strTx += "\r";
				}
			}
			else {
				toolStripProgressBar.Value = toolStripProgressBar.Maximum;
				SetAppState(eProcessState.Idle); 
			}
		}
		return strTx;
	}

	/**
	 * Asks the list to select the position after the last row and tells the adapter the data
	 * changed. New rows appear only after that notify.
	 */
	void ScrollToBottomOfCodesTable()
	{
		if(mMessages!=null)getListView().setSelection(mMessages.size());
		if(mMessagesAdapter!=null)mMessagesAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Appends one phrase per set bit of the hex status, lowest bit first. "48" has bits 3 and 6
	 * set and gives "48, test is inhibited by other DTC, validated fault present at time of
	 * request".
	 */
	String ExtractKWP2000StatusCode(String strCode)
	{
		byte code = (byte)Integer.parseInt(strCode, 16) ;
		
			//if pending fault;
			if((code & 0x01)!=0)
			{
				//If pending fault present
				strCode=strCode+", pending fault is present";
			}
			if((code & 0x02)!=0)
			{
				//If the pending fault is present during this driving cycle
				strCode=strCode+", pending fault has been present during this driving cycle";
			}
			if ((code & 0x04)!=0)
			{
				//If test is running
				strCode=strCode+", test is running";
			}
			if ((code & 0x08)!=0)
			{
				//Test is inhibited by other DTC
				strCode=strCode+", test is inhibited by other DTC";
			}
			if ((code & 0x10)!=0)
			{
				//Test has not been completed
				strCode=strCode+", test has not been completed";
			}
			if ((code & 0x20)!=0)
			{
				//DTC validated and stored
				strCode=strCode+", DTC validated and stored in non volatile memory";
			}
			if ((code & 0x40)!=0)
			{
				//Validated fault present at time of request
				strCode=strCode+", validated fault present at time of request";
			}
			if ((code & 0x80)!=0)
			{
				//Validated fault has been present during this driving cycle
				strCode=strCode+", validated fault has been present during this driving cycle";
			}
			return strCode;
	}

    /**
     * Splits the text into 4-character groups from the start and keeps them unchanged. It stops at
     * the first "0000", a non-hex group, a short tail or 64 codes, and returns null when none are
     * found. "A1B2C3D40000" gives ["A1B2", "C3D4"].
     */
    private String [] ExtractVolvoSequentialCodes(String strResp)
    {
	 	String strTemp;
 		int nCodesFound=0;
 		// storage array for up to 64 codes.
         String[] strCodes = new String[64];
 			
 		for(int i=0;i<64;i++)	
 		{
 			if(i*4+4 > strResp.length())break;
 			
 			//Read the values as four characters at a time.
 			strTemp=strResp.substring(i*4, i*4+4);
 			
 			if(!strTemp.equals(("0000")))
 			{
 				try
	 				{
	 				Integer.parseInt(strTemp, 16);
	 				}
                 catch (Exception e) {break;} 
 				strCodes[nCodesFound]=strTemp;
 				nCodesFound++;
 				//Keep reading as long as the array has room.
 				if(64 > nCodesFound)continue;
 			}
 				
 			//stop reading on an empty code or when the limit has been reached.
 			break;
 			
 			
 		}//for(int i=0;i<64;i++)	

 		if(nCodesFound==0)return null;

         // Allocate code array according to codes found.
         String[] FaultCodes = new String[nCodesFound];
         int i;
	 			
		for (i = 0; i < nCodesFound; i++)
		{
			FaultCodes[i] = strCodes[i];
		}//for(int i=0;i<nCodesFound;i++)	
	 		
		return FaultCodes;
    	
    }
	
	/**
	 * Expects a two-digit hex count, a separator, then 9-character entries "HH HH SS ": two code
	 * bytes and a status byte. Each 16-bit code becomes a five-character DTC: the top two bits
	 * pick P, C, B or U, the next two a digit from 0 to 3, then three hex digits. The status hex
	 * is appended, so "01 01 33 48" gives "P013348".
	 */
	String [] ExtractKWP2000Codes(String strResp)
	{
		//Extract no of codes received so we can extract the full codes in one go.
		String strCodes = strResp.substring(0, 2);
		int nNumCodes = Integer.parseInt(strCodes, 16) ;
		if(nNumCodes==0)return null;
		String[] FaultCodes = null;
		int nCodesFound=0;
		
		
		// The entries start after the two-digit count and its separator, at index 3.
		strCodes = strResp.substring(3, strResp.length());
		String strRXDebugCodes[] =new String[64];
		String strStatusCodes[] =new String[64];
		
		
		//The loop checks for valid codes here, and according to those valid codes
		//we extract the codes below.
		for(int i=0;i<nNumCodes;i++)	
        {
			String strTemp;
			String strFullCode;
			//Read DTC code
			//One single code takes 9 characters: two code bytes and one status byte, space separated.
			//An entry cut short before its status byte ends the scan.
			if(i*9+8> strCodes.length() )break;
			strTemp=strCodes.substring(i*9, i*9+2);
			strFullCode=strCodes.substring(i*9+3, i*9+3+2);
			strFullCode = strTemp+strFullCode;
			strTemp=strCodes.substring(i*9+6, i*9+6+2);
			
			if(!strFullCode.equals(("0000")))
			{
				
				
				try
				{
					Integer.parseInt(strFullCode, 16);
				}
				catch (Exception e) {break;} 
				
				strRXDebugCodes[nCodesFound]=strFullCode;
				strStatusCodes[nCodesFound]=strTemp;
				nCodesFound++;
				//Keep reading as long as the array has room.
				if(64 > nCodesFound)continue;
			}

            break;
        }//for(int i=0;i<nNumCodes;i++)	
		
		if(nCodesFound==0)return null;
		
		FaultCodes = new String[nCodesFound];
  	    char FirstBits[] = {'P','C','B','U'};
  	    
	    
		//Iterate through the found codes and compute DTCs out of them.
		for (int i = 0; i<nCodesFound; i++)
        {
			
			int codehex = Integer.parseInt(strRXDebugCodes[i], 16);
	    	
	    	
	    	// The byte casts lose nothing because each value is masked to 2 or 4 bits right after
	    	// the shift.
	    	byte firstDec = (byte) (codehex>>14);
	    	firstDec = (byte) (firstDec & 0x03);
	    	//Get Second char
	    	byte secondDec = (byte) (codehex>>12);
	    	secondDec = (byte) (secondDec & 0x03);
	    	//Get Third char
	    	byte thirdDec = (byte) (codehex>>8);
	    	thirdDec = (byte) (thirdDec & 0x0f);
	    	//Get fourth char
	    	byte fourthDec = (byte) (codehex>>4);
	    	fourthDec = (byte) (fourthDec & 0x0f);
	    	//Get Fifth char
	    	byte fifthDec = (byte) (codehex);
	    	fifthDec = (byte) (fifthDec & 0x0f);

	    	String strFirstBits = Character.toString(FirstBits[firstDec]);
        	String strSecondBits = Integer.toHexString(secondDec);
        	String strThirdBits = Integer.toHexString(thirdDec);
        	String strFourthBits = Integer.toHexString(fourthDec);
        	String strFifthBits = Integer.toHexString(fifthDec);
        	
        	
        	FaultCodes[i]=(strFirstBits + strSecondBits +strThirdBits +strFourthBits+ strFifthBits).toUpperCase() + strStatusCodes[i];
        	OutputToLog("OBDKey","DTC Code "+strFirstBits +strSecondBits +strThirdBits +strFourthBits+ strFifthBits+". Status :"+strStatusCodes[i]);
        }//for(int i=0;i<nCodesFound;i++)	

		return FaultCodes;
	
    	
	}
	
	/**
	 * A non-cancelable OK box that does not block, so the caller's code after it runs before the
	 * user presses OK.
	 */
	private void MessageBoxShow(String strMsg,String strTitle)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle(strTitle);
        
        
   	   // Add the button
   	   builder.setMessage(strMsg)
   	   
   	   .setPositiveButton("OK", new DialogInterface.OnClickListener()
 	          {
                public void onClick(DialogInterface dialog, int id)
 	            {
                	MesageBoxResult = true;
                	
   	            }
   	          });
   	   
   	    builder.setCancelable(false);
   	    
   	   AlertDialog md = builder.create();
	    md.show();
	}
	
	/**
	 * Runs from the Yes or No button. The stored action runs only when MesageBoxResult is true.
	 */
	private void HandleMsgBoxComplete()
	{
		switch(m_PostMsgBoxFunction)
		{
			case ClearTable:
				if(MesageBoxResult)ClearTableReqHandler();
				break;
			case ResetECU:
				if(MesageBoxResult)ContinueReset();
				break;
		}
		//Set this status to none so that this handler can be reused as well.
		m_PostMsgBoxFunction = ePostMessageBox.None;
	}
	
	/**
	 * Builds a non-cancelable Yes/No box. Each button stores its answer in MesageBoxResult and
	 * then calls HandleMsgBoxComplete, which acts on the stored m_PostMsgBoxFunction.
	 */
	private void MessageBoxShowYesNo(String strMsg,String strTitle)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
   	   // Add the buttons
   	   builder.setMessage(strMsg)
   	          .setTitle(strTitle)
   	          .setCancelable(false)
   	          .setPositiveButton("Yes", new DialogInterface.OnClickListener()
   	          {
                public void onClick(DialogInterface dialog, int id)
 	            {
                	MesageBoxResult = true;
   	        		HandleMsgBoxComplete();
   	            }
   	          })
 	          .setNegativeButton("No", new DialogInterface.OnClickListener()
 	          {
                public void onClick(DialogInterface dialog, int id)
 	            {
                	MesageBoxResult = false;
   	        		HandleMsgBoxComplete();
   	            }
   	          });
   	    AlertDialog md = builder.create();
	    md.show();
	}
	
	/**
	 * Inserts at index nWhatPos: "ABCD", 2, "FC" gives "ABFCCD". The position must lie between 0
	 * and the length.
	 */
	private String StringInsert(String strOld,int nWhatPos,String strNewBit)
	{
		String strNew;
		strNew=strOld.substring(0,nWhatPos)+strNewBit+strOld.substring(nWhatPos, strOld.length());
		return strNew;
	}
	
	/**
	 * Removes nRemoveCount characters from nRemoveFrom: "ABCDEF", 1, 2 gives "ADEF".
	 */
	private String StringRemove(String strOld,int nRemoveFrom,int nRemoveCount)
	{
		String strNew;	
		strNew = strOld.substring(0, nRemoveFrom);
		strNew = strNew.concat(strOld.substring(nRemoveFrom+nRemoveCount,strOld.length()));
		return strNew;
	}
	
	
	/**
	 * Joins multi-frame CAN text into one run of hex digits. HEXPairLen is 4 when CRLF breaks are
	 * present and 3 for CR only. Text with no ':' is returned unchanged. Example with CR breaks:
	 * "008\r0:430201\r1:0300" loses "008\r0:" and then "\r1:", giving "4302010300".
	 */
	private String ConvertFromCAN11ToELM327(String strOldFormat)
	{
		
		
		String strNewFormat;
		
		
		int HEXPairLen;
		
		if(strOldFormat.indexOf("\r\n")!=-1)
		{
			HEXPairLen=4;
		}
		else
		{
			HEXPairLen=3;
		}

		
		//no need to convert if not CAN11	

		
		if(strOldFormat.indexOf(':') == -1)return strOldFormat;

		//take ids out
		if(strOldFormat.indexOf(':')<10)strOldFormat=StringRemove(strOldFormat,0,strOldFormat.indexOf(':')+1);
		
		int nElmDistance;
		// Each remaining ':' is removed together with the HEXPairLen - 1 characters before it, the
		// line break and the one-digit frame number.
		nElmDistance = strOldFormat.indexOf(':');
		while(nElmDistance != -1)
		{
			//delimit the IDs from the rows which are delimited by : chars
			strOldFormat=StringRemove(strOldFormat,nElmDistance-(HEXPairLen-1),HEXPairLen);
			nElmDistance = strOldFormat.indexOf(':');
		}
		
		strNewFormat = strOldFormat;
		return strNewFormat;
	}

	/**
	 * Handles only protocol numbers 3, 4 and 5; others come back unchanged. The row header is
	 * "486B" for 3 and 4, and for 5 it is the four characters at 16 to 19. If the first header
	 * sits at index 2 and occurs once, only the first three characters are dropped. Otherwise it
	 * tries row lengths from 4 upward until a header starts each expected row, then rebuilds one
	 * line per row and ends with '>'.
	 */
	private String ConvertFromOBDKey110ToELM327(String strOldFormat,int nCurrproto)
	{
		String strNewFormat;
		String strEOL = "";
		
		int nEOLPos=0; 
		int nEOLDistance = strOldFormat.indexOf("\r\n");
		if(nEOLDistance != -1)
		{
			strEOL="\r\n";
			nEOLDistance = strOldFormat.indexOf("\r\n");
			nEOLPos = nEOLDistance;
		}
		else
		{
			strEOL="\r";
			nEOLDistance = strOldFormat.indexOf(13);
			nEOLPos = nEOLDistance;
		}
		
		String strFirstHeader = "";
		
		int nHeaderLen = 4;
		int nFirstHeaderDist = 0;
		if(nCurrproto == 3 || nCurrproto == 4)
		{
			strFirstHeader = "486B";
		}
		else
		{
			if(nCurrproto == 5)
			{
				if(strOldFormat.length()<20)return strOldFormat;
				strFirstHeader=strOldFormat.substring(16, 20);
			}
			else
			{
				return strOldFormat;
			}
			
		}
		//Check how many headers there are.
		nFirstHeaderDist = strOldFormat.indexOf(strFirstHeader);
		int nFirstOBDDataPos=0;
		
		// nFirstOBDDataPos is 1 only when the first header starts at index 2.
		if(nFirstHeaderDist == 2)nFirstOBDDataPos=1;
		int nHeaderCount = 0;
		
		if(nFirstHeaderDist==-1)
		{
			return strOldFormat;
		}
		
		
		int nNextHeaderPos = nFirstHeaderDist+1;
		
		
		while(nNextHeaderPos!=-1)
		{
			nHeaderCount++;
			nNextHeaderPos=strOldFormat.indexOf(strFirstHeader, nNextHeaderPos);
			if(nNextHeaderPos==-1)
				break;
			nNextHeaderPos++;
		}
		

		String strTempOldFormat;
		String strTempNewFormat = "";
		//If only one header and it's OBDII format really nothing to do.
		if(nFirstOBDDataPos==1 && nHeaderCount==1)
		{
			// One header, at index 2: dropping the first three characters is the whole conversion.
			return strOldFormat.substring(3);
		}
		else // > 1 headers.
		{
			if(nFirstOBDDataPos==1)
			{
				strTempOldFormat=strOldFormat.substring(3);
			}
			else
			{
				// No header at index 2: a header plus "00" is inserted at the start and "00" after
				// the first line end, and nEOLPos moves past both inserts.
				nEOLPos = nEOLPos+(nHeaderLen+2);
				strTempOldFormat=StringInsert(strOldFormat,0,strFirstHeader + "00");
				strTempOldFormat=StringInsert(strTempOldFormat,nEOLPos,"00");
				nEOLPos+=2;
				nHeaderCount++;
				
			}
			
			//Find the row length at which the rows start with a header,
			//then extract the OBD data from those rows.
			int nRowLength=nEOLPos;
			int nStart=0;
			int nRowBytes;
			boolean bBreakOut=false;
			int nTotalRows = (nRowLength / 2) / 2;
			int nHeadersFound = 0;
			//checks every row length up to the whole length of the first row.
			for (nRowBytes=nHeaderLen;nRowBytes<=nTotalRows;nRowBytes++)
			{
				for (nHeadersFound=0;nHeadersFound<nHeaderCount;nHeadersFound++)
				{
					nStart = nRowBytes * (nHeadersFound * 2);
					strTempNewFormat=strTempOldFormat.substring(nStart,nStart+nHeaderLen);
					//Check that it finds another data string with header, if not rid out.
					if(strTempNewFormat.indexOf(strFirstHeader)==-1)
					{
						break;
					}
					DebugToLog(strTempNewFormat);
					
					DebugToLog(strTempOldFormat.substring(nStart,nStart+nRowBytes));
					
					//Break out if the next read would take reader past the end of the input
					if((nRowBytes*((nHeadersFound+1)*2))+2>=nRowLength)
					{
						bBreakOut=true;
						break;
					}
					
				}
				if (bBreakOut)
				{
					nHeadersFound++;
					break;
				}
			
			}
			
			strTempNewFormat = "";
			
			// Row a is 2 * nRowBytes characters starting at 2 * nRowBytes * a. When a header was
			// inserted, the first six and the last two characters of each row are dropped.
			for (int a=0;a<nHeadersFound;a++)
			{
				nStart = nRowBytes * (a * 2);
				String strRow=strTempOldFormat.substring(nStart,nRowBytes * 2+nStart);
				if(nFirstOBDDataPos==0)
				{
					//Strip the header and the last byte of the row
					strRow=StringRemove(strRow,0,6);
					strRow=StringRemove(strRow,strRow.length()-2,2);
				}
				
				strTempNewFormat = strTempNewFormat + strRow;
				strTempNewFormat = strTempNewFormat + strEOL;
			}
			
		}
		strNewFormat = strTempNewFormat+">";
		return strNewFormat;
	}
	
	/**
	 * Drops the first nRespOffset characters, then removes each line break together with the
	 * nRespOffset characters after it. With CR breaks and offset 2, "4301\r430203" becomes
	 * "01\r430203" and then "010203". CRLF is used as the break only if it occurs somewhere in the
	 * text.
	 */
	String FormatAsSingleLine(AppData dataBuffer,String strOutput,int nRespOffset)
	{
		String strTempRX = strOutput;
		//First save the handle of the RX data string as what's left from the delimeter string,
		//after there's no delimeter char(s) left, it means that the string has come to it's end.
		//So we come out of the loops when there's no windows or 1 byte line breaks left from the string.
		//The length of the delimeter string is handled by nSplitOffset.
		int nLFPos;
		strTempRX = strTempRX.substring(nRespOffset,strTempRX.length());
		int nSplitOffset = 2;
		//Take the line breaks out
		nLFPos = strTempRX.indexOf("\r\n");
		if(nLFPos==-1)
		{
			nLFPos = strTempRX.indexOf(13);
			nSplitOffset =1;
			
		}
		while(nLFPos!=-1)
		{
			
			// examine found LF char location against the end of the string in order to avoid
			// out of bounds error.
			if(nLFPos+nSplitOffset+nRespOffset>strTempRX.length())break;
			
			// A break too close to the end to carry a full prefix stops the loop and is left in
			// place.
			strTempRX = StringRemove(strTempRX, nLFPos, nSplitOffset+nRespOffset);
			if(nSplitOffset==2)
			{
				nLFPos = strTempRX.indexOf("\r\n");
			}
			else
			{
				nLFPos = strTempRX.indexOf(13);
			}
			
		}
		
		OutputToLog("OBDKey","Single line Rx "+strTempRX);
		return strTempRX;

	}
	
	/**
	 * Chooses the clean-up by firmware and by the protocol number from DecodeProtocol. Firmware
	 * minor 16 converts protocols 3 to 5 and then flattens every line. Other firmware joins CAN
	 * frames for 6 to 9 and, with offset 2, drops the first two characters. It flattens ISO
	 * protocols 3 to 5, flattens other protocols only for FORDSCP, and leaves the rest alone.
	 */
	String ConditionResponse(AppData dataBuffer,String strOutput,int nRespOffset)
	{
		// Responses from interface version 1.10 go through their own conversion before being
		// flattened.
		if(dataBuffer.nIFVerMajor == 1 && dataBuffer.nIFVerMinor== 16)
		{
			
			int nCurrProto = dataBuffer.nProtocol;
			if(nCurrProto==3 || nCurrProto==4 || nCurrProto==5)
			{
				strOutput = ConvertFromOBDKey110ToELM327(strOutput,dataBuffer.nProtocol);			
				OutputToLog("OBDKey","Modified 03 Rx "+strOutput);			
			}
			strOutput =FormatAsSingleLine(dataBuffer,strOutput,nRespOffset);
			
			return strOutput;
			
		}
		else
		{
			if(dataBuffer.nProtocol>=6 && dataBuffer.nProtocol<=9)
			{
				strOutput = ConvertFromCAN11ToELM327(strOutput);
				OutputToLog("OBDKey","Modified Can11 Rx "+ strOutput);
				
				strOutput = strOutput.substring(2, strOutput.length()-nRespOffset+2);
			}
			else
			{
				if(dataBuffer.nProtocol==3 || dataBuffer.nProtocol==4 || dataBuffer.nProtocol==5)
				{
					// delimiters amd windows line breaks to simple linebreaks
					strOutput = FormatAsSingleLine(dataBuffer,strOutput,nRespOffset);
				}
				else
				{
					if(eReadingMethod==eFaultReadingMethod.FORDSCP)
					{
						// delimiters amd windows line breaks to simple linebreaks
						strOutput = FormatAsSingleLine(dataBuffer,strOutput,nRespOffset);
					}
				}
			}

		}
		
		return strOutput;
	}
	
	/**
	 * For CAN, protocols 6 to 9, the conditioned text starts with a two-digit count that bounds
	 * the loop. For other protocols the count is the number of whole 4-digit groups. Codes decode
	 * as in ExtractKWP2000Codes but with no status: "0133" gives "P0133" and "C123" gives "U0123".
	 * Returns null when no code is found.
	 */
	String [] ExtractStdOBDCodes(String strResp,boolean bUseISO15765_4)
	{
		String strTemp;
		int nNumCodes;
        String[] FaultCodes=null;
        String[] strCodes = new String[64];
		OutputToLog("OBDKey","ExtractStdOBDCodes entry as "+ strResp);
		int nCodesFound=0;
		boolean bisProtoCAN=false;
		
		// Spaces go first, so the offset 2 given to ConditionResponse and every later index count
		// hex digits only.
		strResp = strResp.replace(" ", "");
		
		
		OutputToLog("OBDKey","strResp Spaces removed "+ strResp);
		
		String strRawResp = strResp;
		strResp = ConditionResponse(m_AppData,strResp,2);
		
		OutputToLog("OBDKey","ExtractStdOBDCodes Rx "+ strRawResp);
		OutputToLog("OBDKey","Conditioned as Rx "+ strResp);

		

		// CAN is recognised only from protocol numbers 6 to 9. A method that never sends ATDP
		// keeps whatever number was set before.
		bisProtoCAN=(m_AppData.nProtocol>=6 && m_AppData.nProtocol<=9)?true:false;
		
		if (bisProtoCAN)
		{
			//CAN responses start with the number of codes
			strTemp = strResp.substring(0, 2);
			try
			{
				nNumCodes = Integer.parseInt(strTemp, 16);
			}
			catch (Exception e) 
			{
				return null;
			} 

			if(nNumCodes==0)return null;
			strResp = strResp.substring(2, strResp.length());
			
		}
		else
		{
			// Non-CAN text has no count, so every whole 4-digit group is a candidate; e.g. 13
			// digits give 3 groups.
			nNumCodes = strResp.length() / 4;
		}
		
		
		if(eReadingMethod==eFaultReadingMethod.FORDSCP)
		{
			// Stay within the total number of codes found earlier.
			if(nNumCodes>nTotalCodesFound && nTotalCodesFound>0 )nNumCodes=nTotalCodesFound;
		}

 		
 			for(int i=0;i<nNumCodes;i++)	
 			{
 			// Scanning stops at the first "0000" group or non-hex group, so groups after a padding
 			// group are not read.
 			if(i*4+4 > strResp.length())break;
 			
 			//Read the values as four characters at a time.
 			strTemp=strResp.substring(i*4, (i*4)+4);	
 			//Make sure that it's a valid parsable hexadecimal string,
 			//otherwise stop and do not add the code to the array of codes.
 			if(!strTemp.equals(("0000")))
 			{
	 				try
		 				{
		 				Integer.parseInt(strTemp, 16);
		 				}
	                catch (Exception e) {break;} 
 				
	 				strCodes[nCodesFound]=strTemp; 
	 				nCodesFound++;
	 				//Keep reading as long as the array has room.
	 				if(64 > nCodesFound)continue;
 			}
 				
 			//stop reading on an empty code or when the limit has been reached.
 			break;
 			
 			
 		}//for(int i=0;i<nNumCodes;i++)	

 		if(nCodesFound==0)return null;

         // Allocate code array according to codes found.
        FaultCodes = new String[nCodesFound];
	 			
  	    char FirstBits[] = {'P','C','B','U'};
	    
		//Iterate through the found codes and compute DTCs out of them.
		for (int i = 0; i<FaultCodes.length; i++)
        {

			int codehex = Integer.parseInt(strCodes[i], 16);
	    	
	    	
	    	// Same bit layout as ExtractKWP2000Codes: 2 bits for the letter, 2 for the first
	    	// digit, then three 4-bit hex digits.
	    	byte firstDec = (byte) (codehex>>14);
	    	
	    	firstDec = (byte) (firstDec & 0x03);
	    	//Get Second char
	    	byte secondDec = (byte) (codehex>>12);
	    	secondDec = (byte) (secondDec & 0x03);
	    	//Get Third char
	    	byte thirdDec = (byte) (codehex>>8);
	    	thirdDec = (byte) (thirdDec & 0x0f);
	    	//Get fourth char
	    	byte fourthDec = (byte) (codehex>>4);
	    	fourthDec = (byte) (fourthDec & 0x0f);
	    	//Get Fifth char
	    	byte fifthDec = (byte) (codehex);
	    	fifthDec = (byte) (fifthDec & 0x0f);

	    	String strFirstBits = Character.toString(FirstBits[firstDec]);
        	String strSecondBits = Integer.toHexString(secondDec);
        	String strThirdBits = Integer.toHexString(thirdDec);
        	String strFourthBits = Integer.toHexString(fourthDec);
        	String strFifthBits = Integer.toHexString(fifthDec);
        	
        	
        	
        	FaultCodes[i]= (strFirstBits+strSecondBits +strThirdBits +strFourthBits +strFifthBits).toUpperCase();
			}//for(int i=0;i<FaultCodes.length;i++)	
		    
        
        return FaultCodes;
        
    	
    }
	
	/**
	 * Finds the first database entry whose strExtraInfo equals the code, then collects the run of
	 * following entries with the same extra info, so alternatives must sit next to each other.
	 * Each adds code, description and any manufacturer. Entries after the first are numbered as
	 * alternatives, and the advisory text is appended. No match returns strNotFoundText.
	 */
	private String GetDescriptionVW(String FaultCode)
	{
		//Declare a temp holder for whatever if not null
		String strTemp;
		int nCodesFound=0;
		int nCurrAlternative=-1;
        int a;
        //Initialise return String.
        String strDesc=null;
        for (a = 0; a<dtcData.dtcDatabase.size(); a++)
            {
            	if(FaultCode.equals(dtcData.dtcDatabase.get(a).strExtraInfo))
            	{
            		//Rise found code mark and mark this to be current alternative code
            		nCodesFound=1;
            		nCurrAlternative=0;
            		break;
            	} 	
            	
             
            }

    	if(nCodesFound!=0)
    	{
	    	while(nCodesFound != 0)
	    	{
	    		if(dtcData.dtcDatabase.get(a).strManufacturer=="")strTemp="";
	    		else strTemp=" ("+dtcData.dtcDatabase.get(a).strManufacturer+") "; 
	    		
	    		if( strDesc != null)
	    		{
	    			strDesc+=". Alternatively ("+nCurrAlternative+") "+dtcData.dtcDatabase.get(a).strCode+", "+dtcData.dtcDatabase.get(a).strDescription+strTemp;
	    		}
	    		else
	    		{
	    			strDesc=dtcData.dtcDatabase.get(a).strCode+", "+dtcData.dtcDatabase.get(a).strDescription+strTemp;
	    		}
	    		
	    		a++;
	    		
	    		//Break out if at the end of array.
	    		if(a>=dtcData.dtcDatabase.size())break;
	    		
	    		if(FaultCode.equals(dtcData.dtcDatabase.get(a).strExtraInfo))
	        	{
	    			//Rise the alternative counter which equals the number of alternative code definitions for this manufacturer defined 
	    			//FaultCode.
	        		nCurrAlternative++;
	        	}
	        	else
	        	{
	        		nCodesFound=0;
	        	}
	    		
	    	
	    	}
	    	
    		strDesc+=" {You are advised to consult a service manual for this manufacturer defined trouble code as the definition here may not suit your vehicle make and model}";
    	}

        if(nCodesFound==0 && nCurrAlternative==-1)strDesc=strNotFoundText;
    	
        return strDesc;
       
		
	}
	/**
	 * The same run-collecting search, keyed on strCode. Any code without "P0" in it counts as
	 * manufacturer-defined and gets the advisory note; "P1234" and "U0100" both do. With no match,
	 * VAG falls back to GetDescriptionVW and every other method gets strNotFoundText.
	 */
	private String GetDescription (String FaultCode)
    {
		
		boolean bIsManDefinedCode=false;
		if(FaultCode.indexOf("P0") == -1)
		{
			bIsManDefinedCode=true;
		}
		
        String strDesc=null;
        String strTemp2 ="";
        String strTemp;
        int nCodesFound=0;
        int nCurrAlternative=0;
        int a;
        for (a = 0; a < dtcData.dtcDatabase.size(); a++)
        {
        	if(FaultCode.equals(dtcData.dtcDatabase.get(a).strCode))
        	{
        		//Rise found code mark and mark this to be current alternative code
        		nCodesFound=1;
        		nCurrAlternative=0;
        		break;
        	} 	
        	
         
        }

    	if(nCodesFound!=0)
    	{
	    	while(nCodesFound != 0)
	    	{
	    		if(dtcData.dtcDatabase.get(a).strManufacturer=="")strTemp="";
	    		else strTemp=" ("+dtcData.dtcDatabase.get(a).strManufacturer+") "; 
	    		if(dtcData.dtcDatabase.get(a).strExtraInfo!="")strTemp2="{"+dtcData.dtcDatabase.get(a).strExtraInfo+"}";
	            else strTemp2="";
	    		if( strDesc != null)
	    		{
	    			strDesc+=". Alternatively ("+nCurrAlternative+") "+dtcData.dtcDatabase.get(a).strDescription+strTemp+strTemp2;
	    		}
	    		else
	    		{
	    			strDesc=dtcData.dtcDatabase.get(a).strDescription+strTemp+strTemp2;
	    		}
	    		
	    		a++;
	    		
	    		//Break out if at the end of array.
	    		if(a>=dtcData.dtcDatabase.size())break;
	    		
	    		if(FaultCode.equals(dtcData.dtcDatabase.get(a).strCode))
	        	{
	    			//Rise the alternative counter which equals the number of alternative code definitions for this manufacturer defined 
	    			//FaultCode.
	        		nCurrAlternative++;
	        	}
	        	else
	        	{
	        		nCodesFound=0;
	        	}
	    		
	    	
	    	}
	    	
	    	if(bIsManDefinedCode)
	    	{
	    		strDesc+=" {You are advised to consult a service manual for this manufacturer defined trouble code as the definition here may not suit your vehicle make and model}";
	    	}
    	}
    	else
    	{
    		if(eReadingMethod==eFaultReadingMethod.VAG)
    		{
    			strDesc=GetDescriptionVW(FaultCode);
    		}
    		else
    		{
    			strDesc=strNotFoundText;
    		}
    		
    	}
    	return strDesc;
        
      
    }
	
	/**
	 * With the label "OBD-II Stored" the row reads "OBD-II Stored: No codes found". With null it
	 * reads "No codes found".
	 */
	void AddMessageNoCodesFoundtoTable(String strMsg)
	{
		MessageItem msgItem = new MessageItem();
		
		if(strMsg!=null)
			msgItem.Description=strMsg+": No codes found";
		else
			msgItem.Description="No codes found";
		
		msgItem.Code = null;
		msgItem.Status = null;
		msgItem.IconCode=MessageItem.ICON_NONE;
		
		mMessages.add(msgItem);
		ScrollToBottomOfCodesTable();
	}
	
	/**
	 * Info rows have no code or status and show the info icon. A null message adds nothing.
	 */
	void AddMessageToTable(String strMsg)
	{
		if(strMsg=="" || strMsg ==null)return;
		MessageItem msgItem = new MessageItem();
		msgItem.Code = null;
		if(strMsg!=null)msgItem.Description=strMsg;
		msgItem.Status = null;
		msgItem.IconCode=MessageItem.ICON_INFO;
		
		mMessages.add(msgItem);
		ScrollToBottomOfCodesTable();		
	}
	
	 /**
	  * The description is looked up when the row is added, so the method selected then matters:
	  * under VAG an unknown code also tries GetDescriptionVW.
	  */
	 void AddToFaultCodeTable(String code,String status,int nType)
	 {
		MessageItem msgItem = new MessageItem();
		msgItem.Code = code;
		msgItem.Description=GetDescription(code);
		msgItem.Status = status;
		msgItem.IconCode=nType;
		
		OutputToLog("OBDKey","DTC Code "+code+".Description "+ msgItem.Description +". Status :"+status);
		
		mMessages.add(msgItem);
		ScrollToBottomOfCodesTable();
		
    }
	 
	 /**
	  * Rows are added only for supported tests. isCompleted picks "Completed" or "Not completed"
	  * as the status.
	  */
	 void UpdateToConMonRow(String ConMonTest,boolean isSupported,boolean isCompleted)
	 {
		 if (isSupported==true)
		 {
				String strCompletionStatus = "Completed";
				if(!isCompleted)strCompletionStatus = "Not completed";		 
				//Add the row only if OBDKey said it's supported test
				MessageItem msgItem = new MessageItem();
				msgItem.Code = null;
				msgItem.Description=ConMonTest;
				msgItem.Status = strCompletionStatus;
				msgItem.IconCode=MessageItem.ICON_NONE;
				
				mMessages.add(msgItem);
				ScrollToBottomOfCodesTable();
		 }
	 }

	// Guard timer timeout in seconds for commands sent after a response
	private int mnTimeout = 4;

	/**
	 * Reads the four data bytes after "41 XX" at fixed offsets 6, 9, 12 and 15, so the reply must
	 * keep single spaces. All four are appended as hex to strThisEngineIdentifier. If bit 0 of the
	 * fourth byte is set, the block advances by 32 and true is returned. "41 00 BE 1F A8 13" ends
	 * in 0x13, bit 0 set, so 0x00 becomes 0x20.
	 */
	boolean GetEngineIdentFromResponse(String strRx) {
		// Returns True if response includes next packet request, otherwise
		// False
		// Gets the PID support IDs and updates the command to send to ECU next

		boolean bNextPacketRequired = false;
		byte n1stByte = 0;
		byte n2ndByte = 0;
		byte n3rdByte = 0;
		byte n4thByte = 0;
		int nIndexPtr;

		nIndexPtr = strRx.indexOf("41 " + ByteToStringPadded(nCurrentOBDIIPidService));

		// The length test rejects replies too short to hold four data bytes. The fixed offsets
		// below still need the exact "41 XX hh hh hh hh" spacing.
		if (nIndexPtr == -1 || strRx.length() < 23) {
			// Not returned an Engine Identifier or it's short
			AddMessageToTable("Unknown Mode 1 response to get PIDs supported request");
			return false;
		}

		try {
			n1stByte = (byte) Integer.parseInt(strRx.substring(nIndexPtr + 6, nIndexPtr + 8), 16);
			n2ndByte = (byte) Integer.parseInt(strRx.substring(nIndexPtr + 9, nIndexPtr + 11), 16);
			n3rdByte = (byte) Integer.parseInt(strRx.substring(nIndexPtr + 12, nIndexPtr + 14), 16);
			n4thByte = (byte) Integer.parseInt(strRx.substring(nIndexPtr + 15, nIndexPtr + 17), 16);
		} catch (Exception e) {
			AddMessageToTable("Malformed Mode 1 response to get PIDs supported request");
			return false;
		}

		strThisEngineIdentifier = strThisEngineIdentifier + ByteToStringPadded(n1stByte) + ByteToStringPadded(n2ndByte) + ByteToStringPadded(n3rdByte)
				+ ByteToStringPadded(n4thByte);

		if (((n4thByte & 0x01) != 0)) {
			// Check if next Pid range is supported by ECU
			bNextPacketRequired = true;
			nCurrentOBDIIPidService += 32;
		}

		return bNextPacketRequired;
	}

	/**
	 * Decodes the four bytes after "41 01" at the same fixed offsets as
	 * GetEngineIdentFromResponse. It adds a MIL and count row, then supported monitors with their
	 * completion status, then the unsupported ones.
	 */
	void UpdateContinuousMonitors(String strRx) {
		int nIndexPtr;
		byte[] nDataBytes = new byte[4];
		byte n1stByte = 0;
		byte n2ndByte = 0;
		byte n3rdByte = 0;
		byte n4thByte = 0;
		boolean bMILLightOn = false;
		boolean bMisFireMonSupported = false;
		boolean bMisfireITrated = false;
		boolean bFuelSystemSupported = false;
		boolean bFuelSystemITrated = false;
		boolean bComprehensiveMonSupported = false;
		boolean bComprehensiveMonITrated = false;
		int nFaultCodeCount = 0;
		String strOut;

		nIndexPtr = strRx.indexOf("41 01");

		if (nIndexPtr == -1 || strRx.length() < 23) {
			// Not returned a MIL status response or it's short
			AddMessageToTable("Unknown Mode 1 response to MIL and continuous monitors request");
			return;
		}

		try {
			nDataBytes[0] = (byte) Integer.parseInt(strRx.substring(nIndexPtr + 6, nIndexPtr + 8), 16);
			nDataBytes[1] = (byte) Integer.parseInt(strRx.substring(nIndexPtr + 9, nIndexPtr + 11), 16);
			nDataBytes[2] = (byte) Integer.parseInt(strRx.substring(nIndexPtr + 12, nIndexPtr + 14), 16);
			nDataBytes[3] = (byte) Integer.parseInt(strRx.substring(nIndexPtr + 15, nIndexPtr + 17), 16);
		} catch (Exception e) {
			AddMessageToTable("Malformed Mode 1 response to MIL and continuous monitors request");
			return;
		}

		// Most significant byte
		n1stByte = nDataBytes[0];
		n2ndByte = nDataBytes[1];
		n3rdByte = nDataBytes[2];
		n4thByte = nDataBytes[3];

		// byte A - MIL status and number of DTCs
		if ((n1stByte & 0x80) != 0)
			bMILLightOn = true;

		// Bit 7 of the first byte is the MIL flag and bits 0 to 6 the count: 0x83 means MIL on and
		// 3 codes.
		nFaultCodeCount = (n1stByte & 0x7F);

		strOut = ((bMILLightOn == true) ? "MIL reported as " + "on. " : "MIL reported as " + "off. ");
		strOut = strOut + "OBDII (MIL causing) DTC count reported as " + Integer.toString(nFaultCodeCount);

		AddMessageToTable(strOut);

		// Next byte - Continuous monitors supported and their status
		if ((n2ndByte & 0x01) == 0x01) {
			bMisFireMonSupported = true;
			// For each monitor that bit 0, 1 or 2 of the second byte marks as supported, the bit
			// four places higher set means not completed.
			if ((n2ndByte & 0x10) == 0)
				bMisfireITrated = true;
		}

		if ((n2ndByte & 0x02) == 0x02) {
			bFuelSystemSupported = true;
			if ((n2ndByte & 0x20) == 0)
				bFuelSystemITrated = true;
		}

		if ((n2ndByte & 0x04) == 0x04) {
			bComprehensiveMonSupported = true;
			if ((n2ndByte & 0x40) == 0)
				bComprehensiveMonITrated = true;
		}

		AddMessageToTable("Continuous monitor status since DTCs cleared.");

		// Supported monitors first, with their completion status from the final byte
		if (bMisFireMonSupported)
			UpdateToConMonRow("Continuous misfire monitoring", bMisFireMonSupported, bMisfireITrated);
		if (bFuelSystemSupported)
			UpdateToConMonRow("Continuous fuel system monitoring", bFuelSystemSupported, bFuelSystemITrated);
		if (bComprehensiveMonSupported)
			UpdateToConMonRow("Comprehensive components monitoring", bComprehensiveMonSupported, bComprehensiveMonITrated);

		// For these monitors a bit of the third byte marks the monitor as supported, and the same
		// bit of the fourth byte set means not completed.
		if ((n3rdByte & 0x01) == 0x01)
			UpdateToConMonRow("Catalyst monitoring", (n3rdByte & 0x01) == 0x01, (n4thByte & 0x01) == 0);

		if ((n3rdByte & 0x02) == 0x02)
			UpdateToConMonRow("Heated catalyst monitoring", (n3rdByte & 0x02) == 0x02, (n4thByte & 0x02) == 0);

		if ((n3rdByte & 0x04) == 0x04)
			UpdateToConMonRow("Evaporative system monitoring", (n3rdByte & 0x04) == 0x04, (4 & n4thByte) == 0);

		if ((n3rdByte & 0x08) == 0x08)
			UpdateToConMonRow("Secondary air system monitoring", (n3rdByte & 0x08) == 0x08, (8 & n4thByte) == 0);

		if ((n3rdByte & 0x10) == 0x10)
			UpdateToConMonRow("A/C system refridgerant monitoring", (n3rdByte & 0x10) == 0x10, (n4thByte & 0x10) == 0);

		if ((n3rdByte & 0x20) == 0x20)
			UpdateToConMonRow("Oxygen sensor monitoring", (n3rdByte & 0x20) == 0x20, (n4thByte & 0x20) == 0);

		if ((n3rdByte & 0x40) == 0x40)
			UpdateToConMonRow("Oxygen sensor heater monitoring", (n3rdByte & 0x40) == 0x40, (n4thByte & 0x40) == 0);

		if ((n3rdByte & 0x80) == 0x80)
			UpdateToConMonRow("EGR system monitoring", (n3rdByte & 0x80) == 0x80, (n4thByte & 0x80) == 0);

		// Then the unsupported monitors
		if (!bMisFireMonSupported)
			UpdateToConMonRow("Continuous misfire monitoring", bMisFireMonSupported, bMisfireITrated);
		if (!bFuelSystemSupported)
			UpdateToConMonRow("Continuous fuel system monitoring", bFuelSystemSupported, bFuelSystemITrated);
		if (!bComprehensiveMonSupported)
			UpdateToConMonRow("Comprehensive components monitoring", bComprehensiveMonSupported, bComprehensiveMonITrated);

		if ((n3rdByte & 0x01) != 0x01)
			UpdateToConMonRow("Catalyst monitoring", false, false);

		if ((n3rdByte & 0x02) != 0x02)
			UpdateToConMonRow("Heated catalyst monitoring", false, false);

		if ((n3rdByte & 0x04) != 0x04)
			UpdateToConMonRow("Evaporative system monitoring", false, false);

		if ((n3rdByte & 0x08) != 0x08)
			UpdateToConMonRow("Secondary air system monitoring", false, false);

		if ((n3rdByte & 0x10) != 0x10)
			UpdateToConMonRow("A/C system refridgerant monitoring", false, false);

		if ((n3rdByte & 0x20) != 0x20)
			UpdateToConMonRow("Oxygen sensor monitoring", false, false);

		if ((n3rdByte & 0x40) != 0x40)
			UpdateToConMonRow("Oxygen sensor heater monitoring", false, false);

		if ((n3rdByte & 0x80) != 0x80)
			UpdateToConMonRow("EGR system monitoring", false, false);
	}

	// ################# COMMAND RESPONSE PROCESSING #################
	String ProcessRxStdOBDIICommands(String strRx)
	{
		// strRx starts with the command that was sent, followed by the ECU reply, and that prefix
		// picks the handler. Returns the next command with a carriage return, or "" when the list
		// is done.
		String[] sCodeArrayPtr;

		String strSendCmd = "";
		int nIndex = 0;
		boolean bUseISO15765_4 = false;

		if (eProt == eProtocol.CAN11_250K || eProt == eProtocol.CAN11_500K || eProt == eProtocol.CAN29_250K || eProt == eProtocol.CAN29_500K)
			bUseISO15765_4 = true;

		// The command echoed at the start of strRx picks the branch. 011C is matched anywhere in
		// the reply, so it is tested last.
		if (strRx.indexOf("03") == 0) // Mode 3 command sent, request stored OBDII codes
		{
			if (strRx.indexOf("NO DATA") == -1) {
				if ((nIndex = strRx.indexOf("43")) != -1) {
					sCodeArrayPtr = ExtractStdOBDCodes(strRx.substring(nIndex), bUseISO15765_4);

					if (sCodeArrayPtr != null) {
						// A count row comes before the codes. nTotalCodesFound and the title are
						// updated once per code.
						AddMessageToTable("OBDII (Stored) Codes Found " + Integer.toString(sCodeArrayPtr.length));

						for (int nCodeInstance = 0; nCodeInstance < sCodeArrayPtr.length; nCodeInstance++) {
							AddToFaultCodeTable(sCodeArrayPtr[nCodeInstance], "OBD-II Stored", MessageItem.ICON_MIL_ORANGE);
							nTotalCodesFound++;
							UpdateCodeCountText();
						}
					} else
						AddMessageNoCodesFoundtoTable("OBD-II Stored");
				} else
					AddMessageToTable("No OBDII (Stored) Codes Found ");
			} else
				AddMessageToTable("No OBDII (Stored) Codes Found ");
		}
		else if( strRx.toUpperCase().indexOf("ATRV") == 0 )
		{
			UpdateBatteryVoltageFromResponse( strRx );
		}
		else if (strRx.indexOf("07") == 0) // Mode 07 command sent, request pending OBDII codes (Univeral proposed standard code)
		{
			if (strRx.indexOf("NO DATA") == -1) {
				if ((nIndex = strRx.indexOf("47")) != -1) {
					sCodeArrayPtr = ExtractStdOBDCodes(strRx.substring(nIndex), bUseISO15765_4);

					if (sCodeArrayPtr != null) {
						AddMessageToTable("OBDII (Pending) Codes Found " + Integer.toString(sCodeArrayPtr.length));

						for (int nCodeInstance = 0; nCodeInstance < sCodeArrayPtr.length; nCodeInstance++) {
							AddToFaultCodeTable(sCodeArrayPtr[nCodeInstance], "OBD-II Pending", MessageItem.ICON_MIL_GREY);
							nTotalCodesFound++;
							UpdateCodeCountText();
						}
					} else
						AddMessageNoCodesFoundtoTable("OBD-II Pending");
				} else
					AddMessageToTable("No OBDII (Pending) Codes Found ");
			} else
				AddMessageToTable("No OBDII (Pending) Codes Found ");
		} else if (strRx.indexOf("0A") == 0) // Mode 10 command sent, request permanent OBDII codes
		{
			if (strRx.indexOf("NO DATA") == -1) {
				if ((nIndex = strRx.indexOf("4A")) != -1) {
					sCodeArrayPtr = ExtractStdOBDCodes(strRx.substring(nIndex), bUseISO15765_4);

					if (sCodeArrayPtr != null) {
						AddMessageToTable("OBDII (Permanent) Codes Found " + Integer.toString(sCodeArrayPtr.length));

						for (int nCodeInstance = 0; nCodeInstance < sCodeArrayPtr.length; nCodeInstance++) {
							AddToFaultCodeTable(sCodeArrayPtr[nCodeInstance], "OBD-II Permanent", MessageItem.ICON_MIL_RED);
							nTotalCodesFound++;
							UpdateCodeCountText();
						}
					} else
						AddMessageNoCodesFoundtoTable("OBD-II Permanent");
				} else
					AddMessageToTable("No OBDII (Permanent) Codes Found");
			} else
				AddMessageToTable("No OBDII (Permanent) Codes Found");

			// 0A is the last read request, so an empty result is reported here, once.
			// nTotalCodesFound is reset only by clearing the table, so codes from an earlier read
			// also count.
			if (nTotalCodesFound == 0) {
				MessageBoxShow("No OBD-II fault codes, pending, stored or permanent, were found.", "No codes found");
			}

		} else if (strRx.indexOf("0101") == 0) // Mode 01 command sent, request MIL light on and continuous monitors
		{
			if (eAppState != eProcessState.Resetting)
				UpdateContinuousMonitors(strRx);
		} else if (strRx.indexOf("01" + ByteToStringPadded(nCurrentOBDIIPidService)) == 0) // Mode 01 command sent, request supported PIDs
		{
			// No "41 XX" answer means no ECU. Setting the index to length - 2 makes the shared
			// increment below land on the final ATZ.
			if (strRx.indexOf("41 " + ByteToStringPadded(nCurrentOBDIIPidService)) == -1) {
				MessageBoxShow("No OBD-II ECU responded. Check ignition is on or try another protocol.", "No OBDII System Responded");
				AddMessageToTable("OBDII ECU System not found. Make sure ignition is on, or try another protocol.");

				PlayCommsFailed();

				nCommandIndex = cmdArrayPtr.length - 2;
			} else if (GetEngineIdentFromResponse(strRx)) // GetPIDsSupportedFrom $20 to $80
			{
				// Amend the next command to support PIDs for next range
				cmdArrayPtr[nCommandIndex].strTxCmd = "01" + ByteToStringPadded(nCurrentOBDIIPidService);

				nCommandIndex--;
			}
		} else if (strRx.indexOf("04") == 0) // Mode 04 command sent, request reset to fault codes and other adaptions
		{
			if (strRx.indexOf("7F 04") != -1) { // Negative response, get reason code
				int reasonCode = 0;

				try {
					nIndex = strRx.indexOf("7F 04");

					// The reason byte is two hex digits at offset 6 after "7F 04": "7F 04 22"
					// gives 0x22, which is 34. An unreadable byte leaves reasonCode at 0.
					String strReason = strRx.substring(nIndex + 6, nIndex + 8);
					reasonCode = Integer.parseInt(strReason, 16);
				} catch (Exception e) // Unreadable reason code, reported as 0
				{
				}

				if (dbReasonCodes.GetReasonCodeDesc(reasonCode) != null)
					AddMessageToTable("Failed to reset ECU. Reason:" + Integer.toString(reasonCode) + ". " + dbReasonCodes.GetReasonCodeDesc(reasonCode));
				else
					AddMessageToTable("Failed to reset ECU. Reason:" + Integer.toString(reasonCode) + ". Unknown Error.");
			} else
				AddMessageToTable("OBDII ECU Reset Command OK");
		} else if (strRx.indexOf("ATDP") == 0) // Protocol used
		{
			// DecodeProtocol sets the protocol number later used by ConditionResponse, and the
			// text tests below set eProt. The specific ISO 9141-2 keyword texts must stay ahead of
			// the plain "ISO 9141-2" test.
			DecodeProtocol(strRx);

			if (strRx.contains("Elise CAN 1Meg")) {
				eProt = eProtocol.EliseCAN1Meg;
				AddMessageToTable("Protocol in use is Elise CAN 1 Mb/s");
			} else if (strRx.contains("KWP1281")) {
				eProt = eProtocol.KWP1281;
				AddMessageToTable("Protocol in use is VAG - KWP1281");
			} else if (strRx.contains("ISO 9141-2 keywords 08 08")) {
				eProt = eProtocol.ISO9141kw0808;
				AddMessageToTable("Protocol in use is ISO 9141-2 keywords 08 08");
			} else if (strRx.contains("ISO 9141-2 keywords 94 94")) {
				eProt = eProtocol.ISO9141kw9494;
				AddMessageToTable("Protocol in use is ISO 9141-2 keywords 94 94");
			} else if (strRx.contains("ISO 14230-4 KWP slow init") || strRx.contains("ISO 14230-4 (KWP 5BAUD)")) {
				eProt = eProtocol.ISO14230KWPslow;
				AddMessageToTable("Protocol in use is ISO 14230-4 KWP2000");
			} else if (strRx.contains("ISO 14230-4 KWP fast init") || strRx.contains("ISO 14230-4 (KWP FAST)")) {
				eProt = eProtocol.ISO14230KWPfast;
				AddMessageToTable("Protocol in use is ISO 14230-4 KWP2000 Fast");
			} else if (strRx.contains("ISO 9141-2")) {
				eProt = eProtocol.ISO9141kw0808;
				AddMessageToTable("Protocol in use is ISO 9141-2");
			} else if (strRx.contains("SAE J1850 PWM")) {
				eProt = eProtocol.SAEJ1850PWM;
				AddMessageToTable("Protocol in use is SAE J1850 PWM - Ford/Mazda");
			} else if (strRx.contains("SAE J1850 VPW")) {
				eProt = eProtocol.SAEJ1850VPWM;
				AddMessageToTable("Protocol in use is SAE J1850 VPW");
			} else if (strRx.contains("ISO 15765-4 CAN 11 bit ID, 250K Speed") || strRx.contains("ISO 15765-4 (CAN 11/250)")) {
				eProt = eProtocol.CAN11_250K;
				AddMessageToTable("Protocol in use is ISO 15765-4 CAN 11 bit ID, 250Kb/s");
			} else if (strRx.contains("ISO 15765-4 CAN 11 bit ID, 500K Speed") || strRx.contains("ISO 15765-4 (CAN 11/500)")) {
				eProt = eProtocol.CAN11_500K;
				AddMessageToTable("Protocol in use is ISO 15765-4 CAN 11 bit ID, 500Kb/s");
			} else if (strRx.contains("ISO 15765-4 CAN 29 bit ID, 250K Speed") || strRx.contains("ISO 15765-4 (CAN 29/250)")) {
				eProt = eProtocol.CAN29_250K;
				AddMessageToTable("Protocol in use is ISO 15765-4 CAN 29 bit ID, 250Kb/s");
			} else if (strRx.contains("ISO 15765-4 CAN 29 bit ID, 500K Speed") || strRx.contains("ISO 15765-4 (CAN 29/500)")) {
				eProt = eProtocol.CAN29_500K;
				AddMessageToTable("Protocol in use is ISO 15765-4 CAN 29 bit ID, 500Kb/s");
			} else if (strRx.contains("ISO@4800(used in SSM, Subaru)")) {
				eProt = eProtocol.ISO4800SSM;
				AddMessageToTable("Protocol in use is ISO@4800(used in SSM, Subaru)");
			} else {
				eProt = eProtocol.Unknown;
				AddMessageToTable("Non OBD-II standard protocol may be in use");
			}
		} else if( strRx.contains("011C") )
		{
			// A reply without a hex byte after "41 1C" is unrecognised.
			if((nIndex = strRx.indexOf("41 1C")) != -1 && strRx.length() >= nIndex + 8
					&& strRx.substring(nIndex + 6, nIndex + 8).matches("[0-9A-Fa-f]{2}"))
			{					
				String code = strRx.substring( nIndex + 6, nIndex + 8 );
				String str;
				
				// Values 1 to 9 have fixed texts; any other byte is shown as "type" with its hex
				// text, e.g. "type 0D".
				switch(Integer.parseInt(code,16)) 
				{
					case 0x01:
						str = "OBD II (California ARB)";
						break;
					case 0x02:
						str = "OBD II (Federal EPA)";
						break;
					case 0x03:
						str =  "OBD and OBD II"; break; 
					case 0x04:
						str =  "OBD I"; break; 
					case 0x05:
						str =  "not OBD"; break; 
					case 0x06:
						str =  "EOBD"; break; 
					case 0x07:
						str =  "EOBD and OBD II"; break; 
					case 0x08:
						str =  "EOBD and OBD"; break; 
					case 0x09:
						str =  "EOBD, OBD and OBD II"; break; 
					default:
						str =  "type " + code; break; 
				}
				AddMessageToTable( "OBDII System is " + str + " compliant.");
			}
			else
				AddMessageToTable( "Unrecognised OBD-II System");
		}

		// Tail shared by every reply: advance, then return the next command with a CR and store
		// its timeout, or after the last entry restore the PID command and go Idle.
		nCommandIndex++;

		if (nCommandIndex < cmdArrayPtr.length) {
			if (toolStripProgressBar.Value < toolStripProgressBar.Maximum)
				toolStripProgressBar.Value += (toolStripProgressBar.Maximum / cmdArrayPtr.length);

			strSendCmd = cmdArrayPtr[nCommandIndex].strTxCmd;

			if (strSendCmd != "") {
				this.mnTimeout = cmdArrayPtr[nCommandIndex].nTimeout;
				strSendCmd = strSendCmd + "\r";
			}
		} else {
			// Last command sent, comms are complete, bring the application Idle
			toolStripProgressBar.Value = toolStripProgressBar.Maximum;

			// Puts the PID request back to 0100 before going Idle, so the next run starts at the
			// first block.
			ModifyOBDIICommandsOnCompletion();

			SetAppState(eProcessState.Idle);
		}

		return strSendCmd;
	}
	
	/**
	 * Removes spaces one at a time, rescanning from the start each time.
	 */
	String RemoveSpacesFromString( String strIn ) 
	{
		int nPos = 0;
		
		while (nPos != -1) 
		{
			nPos = strIn.indexOf(' ');
			
			if( nPos == -1 )
				break;
			else
				strIn = StringRemove( strIn, nPos, 1 );
		}

		return strIn;
	}

	
	
	/**
	 * Does not use nCommandIndex. The reply holding "EE 11 " returns the second erase frame as the
	 * next command, and the reply holding "EF 11 " ends the clear. Every other reply returns null,
	 * which ProcessRxCompleted treats as nothing to send. Each reply sets the timeout to 15 for
	 * whatever is sent next.
	 */
	String ProcessRxVolvoCan29ClrDTCCommands(String msgString)
	{
		String strTxString=null;
		
		mnTimeout=15;
		
		/***************************************************************/
		// START OF SEQUENTIAL DTC COMMANDS CAN 29
		/***************************************************************/
		
		// Clear fault codes, or retrieve battery voltage
		
			if(msgString.indexOf("EE 11 ") != -1)
			{	
				strTxString="CB11AF1100000000\r";
			}
			else if(msgString.toUpperCase().indexOf("ATRV") == 0)
			{					
				UpdateBatteryVoltageFromResponse(msgString);
			}
			else if(msgString.indexOf("EF 11 ") != -1)
			{	
				AddMessageToTable("Cleared OK");
				SetAppState(eProcessState.Idle);
			}
		
		   if(strTxString!=null)
		   {
			return strTxString;
		   }
		return null;
		
		/***************************************************************/
		// END OF SEQUENTIAL DTC COMMANDS
		/***************************************************************/
	}

	
    
    /**
     * Walks the CR positions. Where two CRs are more than 25 apart, it deletes the characters just
     * before the later CR so the gap becomes 25. CRs at 0 and 40 lose characters 25 to 39, and the
     * second CR moves to 25. Text before the first CR is not changed.
     */
    String RemoveUnwantedChars(String originalString)
    {
    	// Trim any segment between two carriage returns that is longer than 25 characters
		
		int nPrevIndex = originalString.indexOf('\r');
		int nIndex = originalString.indexOf('\r',nPrevIndex+1);
		int nTmpIndex=0;
		while(nIndex != -1)
		{
			nTmpIndex = nIndex - nPrevIndex;
			if(nTmpIndex > 25)
			{
				nTmpIndex -= 25; // keep at most 25 characters per segment
				nTmpIndex = nIndex - nTmpIndex;
				originalString = StringRemove(originalString,nTmpIndex,nIndex - nTmpIndex);
				nIndex = nTmpIndex; // the CR now stands where the removal began
			}
			
			nPrevIndex = nIndex;
			nIndex = originalString.indexOf('\r',nIndex+1);
		}
		
		return originalString;
    }

    String DecodeVolvoID(String inString)
    {
    	// keep everything before the first "20" and convert the rest from hex byte pairs to ASCII
    	int nP=inString.indexOf("20");
    	// Everything from the first "20" on is read as hex pairs, so "12342041" keeps "1234" and
    	// converts 20 and 41 into two characters. Without a "20" the input is kept whole.
    	if(nP == -1)
    		nP = inString.length();
    	inString = inString.substring(0, nP) + ConvertByteStringToStr(inString.substring(nP, inString.length()));
		
		return inString;
    }

    
    /*					************************************************						*/
    /*					*********  START OF PROCESS RESP FOR CODES  *****************        */
    /*					************************************************						*/
    
	String ProcessRxVolvoCan29Commands(String msgString)
	{
		// Replies are told apart by table position, not by echo: below 11 only the count text is
		// refreshed, 11 is the ID reply and 12 the fault reply.
		String strRx;
		
		/***************************************************************/
		// START OF SEQUENTIAL DTC COMMANDS CAN 29
		/***************************************************************/
		
		if(nCommandIndex < 11)
		{
			// Responses to the first eleven commands only refresh the code count. Index 11 is taken
			// as the ID response and index 12 as the fault code response.
			UpdateCodeCountText();
			strRx = msgString;
		}
		else if(nCommandIndex == 11)
		{
			// ECU identification response
			if(msgString.indexOf("F9 F0 ") != -1)
			{
				// The reply is flattened before parsing: spaces go and long lines are cut to 25
				// characters. The trailing "\r\r>" is removed, and then each CR and the 10
				// characters after it are deleted, joining the frames.
				String strID = RemoveSpacesFromString(msgString);
				OutputToLog("OBDKey", "Volvo Controller ID: "+strID);
				Logger.Add("Volvo Controller ID: "+strID);
				String strTmp = RemoveUnwantedChars(strID);
				String strDiagPart = null;
				// strip the prompt and the frame header that follows each carriage return
				for(strRx = StringRemove(strTmp, strTmp.indexOf("\r\r>"), 3); strRx.indexOf('\r') != -1; strRx = StringRemove(strRx, strRx.indexOf('\r'), 11)) {}
				// nP points just past "F9F0". The hardware part is the 16 hex digits after it. The
				// diagnostic part runs from there to the first "00" at or after that point, or to the
				// end of the reply.
				// Example: "F9F0" at 10 gives hardware 14..29 and diagnostic from 30.
				int nP = strRx.indexOf("F9F0")+4;
				// Part numbers are read only when more than 20 characters follow the start of
				// "F9F0".
				if(strRx.length() > nP + 20)
				{
					nP += 16;
					String strHwPart = strRx.substring(strRx.indexOf("F9F0")+4, strRx.indexOf("F9F0")+4+16);
					int nEnd = strRx.indexOf("00", strRx.indexOf("F9F0")+20);
					if(nEnd == -1)
						nEnd = strRx.length();
					strDiagPart = strRx.substring(nP, nEnd);
					String strHwPartDecoded = DecodeVolvoID(strHwPart);
					AddMessageToTable("Volvo ECU Diagnostic Part Number "+DecodeVolvoID(strDiagPart));
					AddMessageToTable("Volvo ECU Hardware Part Number "+strHwPartDecoded);
				}
			}
			else
			{
				// Without an ID reply the index is set to the length, so the shared increment
				// passes the end and the read goes Idle without sending the fault request.
				AddMessageNoCodesFoundtoTable("Volvo module did not respond");
				nCommandIndex=cmdArrayPtr.length; // nothing more to do go to exit section
				strRx = msgString;
			}
		}
		else if((nCommandIndex == 12) && (msgString.indexOf("EE 11 ") != -1))
		{
			// Fault code response
			String strTmp = RemoveUnwantedChars(RemoveSpacesFromString(msgString));
			for(strRx = StringRemove(strTmp, strTmp.indexOf("\r\r>"), 3); strRx.indexOf('\r') != -1; strRx = StringRemove(strRx, strRx.indexOf('\r'), 11)) {}
			// Codes start right after "EE11" in the joined text, one per 4-digit group, up to the
			// first "0000".
			int nP = strRx.indexOf("EE11");
			OutputToLog("OBDKey", "Volvo Fault Codes: "+strRx);
			Logger.Add("Volvo Fault Codes: "+strRx);
			String[] strFaultCodeArray = ExtractVolvoSequentialCodes(strRx.substring(nP+4));
			
			if(strFaultCodeArray != null)
			{
				for(String code: strFaultCodeArray)
				{
					AddToFaultCodeTable(code, "Volvo code", MessageItem.ICON_MIL_ORANGE);
					OutputToLog("OBDKey", "DTC Code explained " + code + ". Status :Volvo code");
					nTotalCodesFound++;
					UpdateCodeCountText();
				}
			}
			else
			{
				MessageBoxShow("No fault codes were found","No codes found");
				AddMessageNoCodesFoundtoTable("No Volvo codes found");
			}
		}
		else
		{
			strRx = msgString;
		}
		
		// ATRV can match here only for entry 1, since strRx is the raw reply for indexes below 11.
		if(strRx.toUpperCase().indexOf("ATRV") == 0)
		{
			UpdateBatteryVoltageFromResponse(msgString);
		}
		
		nCommandIndex++;
		
		String strTxString="";
		
		// get another cmd from array and send it
		if(nCommandIndex < (this.cmdArrayPtr.length))
		{
			toolStripProgressBar.Value += ((toolStripProgressBar.Maximum / cmdArrayPtr.length));
			
			strTxString = cmdArrayPtr[nCommandIndex].strTxCmd;
			
			if(strTxString != "")
			{
				mnTimeout=this.cmdArrayPtr[nCommandIndex].nTimeout;
				strTxString=strTxString+"\r";
			}
		}
		else
		{
			toolStripProgressBar.Value = toolStripProgressBar.Maximum;
			SetAppState(eProcessState.Idle);
		}
		
		return strTxString;
		
		/***************************************************************/
		// END OF SEQUENTIAL DTC COMMANDS
		/***************************************************************/
	}
		
	String ProcessRxFiatAlfaCommands(String msgString)
	{
		// Setup replies are matched by echo and ignored. The 81 reply is checked for ERROR, the
		// 1A91 reply for "5A 91 ", and the 1800FF00 reply is decoded as KWP2000. A failed contact
		// or ID jumps to length - 2, so only the final ATZ follows.
		String strTxString;
		
		/***************************************************************/
		// START OF SEQUENTIAL DTC COMMANDS
		/***************************************************************/
		
		if(msgString.contains("ATSP5"))
		{
		}
		
		else if(msgString.toUpperCase().contains("ATZ"))
		{
		}
		
		else if(msgString.toUpperCase().indexOf("ATRV") == 0)
		{		
			UpdateBatteryVoltageFromResponse(msgString);				
		}
		
		else if(msgString.contains("ATSH8110F1"))
		{
		}
		else if(msgString.contains("ATWM8110F13E"))
		{		}
		else if(msgString.toUpperCase().indexOf("81") == 0)
		{
			if(msgString.indexOf("ERROR") != -1)
			{
				MessageBoxShow("No Fiat / Alfa based ECU responded. Check ignition is on or try another protocol.","No Fiat / Alfa ECU Responded");
				AddMessageToTable("Unable to contact ECU Using Fiat / Alfa Protocol");
				PlayCommsFailed();
				
				nCommandIndex=cmdArrayPtr.length - 2; // aim for 2 cmds from the end rather than hard code length. 
			}
		}
		else if(msgString.contains("ATSH8010F1"))
		{
		}
		else if(msgString.contains("ATK0"))
		{
			;
		}
		
		else if(msgString.contains("1A91"))
		{
			// ECU Id Resp
			if(msgString.indexOf("5A 91 ") != -1)
			{
				msgString = RemoveSpacesFromString(msgString);
				OutputToLog("OBDKey", "Fiat Controller ID: "+msgString);
				Logger.Add("Fiat Controller ID: "+msgString);
				
			}
			else
			{
				nCommandIndex=cmdArrayPtr.length - 2; // aim for 2 cmds from the end rather than hard code length. 
			}
		}
		
		// Process Fault code Response
		else if(msgString.contains("1800FF00"))
		{	
			// substring(nStartPos + 3) starts right after the "58" and its space, at the two-digit
			// count that ExtractKWP2000Codes expects: "58 01 01 33 48" gives "01 01 33 48".
			int nStartPos = msgString.indexOf("58");
			
			// Get first code
			if(nStartPos != -1)
			{
				OutputToLog("OBDKey", "Fiat Fault Codes: "+msgString);
				Logger.Add("Fiat Fault Codes: "+msgString);
				
				//Split these strings from one long string to an array.
				String[] strFaultCodeArray = ExtractKWP2000Codes(msgString.substring(nStartPos+3));

				if(strFaultCodeArray != null)
				{
					for(String code: strFaultCodeArray)
					{
						// Each entry is the five-character DTC followed by two status hex digits,
						// as ExtractKWP2000Codes builds it.
						String strFaultCode = code.substring(0,5);
						String strStatus = ExtractKWP2000StatusCode(code.substring(5,7));
						AddToFaultCodeTable(strFaultCode, strStatus ,MessageItem.ICON_MIL_ORANGE);
						OutputToLog("OBDKey", "DTC Code explained " + strFaultCode + ". Status :" + strStatus);
						nTotalCodesFound++;
						UpdateCodeCountText();
						
					}
				}
				else
				{
					// mention is we found no faults
					if(nTotalCodesFound == 0)
						MessageBoxShow("No fault codes were found","No codes found");
					AddMessageNoCodesFoundtoTable("No codes found (Mode 18)");
					// Jumping to the length means the tail's increment passes the end, so the
					// final ATZ is not sent after an empty list.
					nCommandIndex=cmdArrayPtr.length; // nothing more to do go to exit section
					
				}
			}
		}

		else if(msgString.indexOf("14FF00") == 0)
		{	
			if(msgString.indexOf("54 FF 00") == -1)
				AddMessageToTable("Invalid response to Fiat Alfa reset request");
			else
				AddMessageToTable("Issued Fiat Alfa Code Reset OK");

		}
		
		nCommandIndex++;
		
		// get another cmd from array and send it
		if(nCommandIndex < (this.cmdArrayPtr.length))
		{
			strTxString = this.cmdArrayPtr[nCommandIndex].strTxCmd;
			
			toolStripProgressBar.Value += ((toolStripProgressBar.Maximum / cmdArrayPtr.length));
			
			if(strTxString != "")
			{
				mnTimeout=this.cmdArrayPtr[nCommandIndex].nTimeout;
				strTxString=strTxString+"\r";
			}
		}
		else
		{
			toolStripProgressBar.Value = toolStripProgressBar.Maximum;
			SetAppState(eProcessState.Idle);
			
			strTxString="";
		}
		
		return strTxString;
		
		/***************************************************************/
		// END OF SEQUENTIAL DTC COMMANDS
		/***************************************************************/
	}

	String ProcessRxSaabCommands(String msgString)
	{
		// Same pattern as ProcessRxFiatAlfaCommands, but contact needs a "C1" in the 81 reply and
		// a "7E" in the 3E reply; either failure jumps to the final ATZ.
		String strTxString;
		
		if(msgString.indexOf("ATSP5") == 0)
		{
		}
		else if(msgString.toUpperCase().indexOf("ATRV") == 0)
		{		
			UpdateBatteryVoltageFromResponse(msgString);				
		}
		else if(msgString.toUpperCase().indexOf("ATZ") == 0)
		{	}
		else if(msgString.toUpperCase().indexOf("ATSH8111F1") == 0)	{}
		else if(msgString.toUpperCase().indexOf("ATWM8111F13E") == 0)	{}
		else if(msgString.toUpperCase().contains( "ATK0"))	{}
		else if(msgString.toUpperCase().indexOf("81") == 0)
		{
			// An ERROR reply or one with no "C1" counts as no ECU.
			if((msgString.indexOf("ERROR") != -1) || (msgString.indexOf("C1") == -1)) 
			{
				MessageBoxShow("No GM based ECU responded. Check ignition is on or try another protocol.","No GM ECU Responded");
				AddMessageToTable("Unable to contact ECU Using GM Protocol");
				PlayCommsFailed();
				
				nCommandIndex=cmdArrayPtr.length - 2; // aim for 2 cmds from the end rather than hard code length. 	
			}
		}
		else if(msgString.toUpperCase().indexOf("3E") == 0)
		{
			// A 3E reply without "7E" counts as no ECU, like a failed 81.
			if(msgString.indexOf("7E") == -1)
			{
				MessageBoxShow("No GM based ECU responded. Check ignition is on or try another protocol.","No GM ECU Responded");
				AddMessageToTable("Unable to contact ECU Using GM Protocol");
				PlayCommsFailed();
				
				nCommandIndex=cmdArrayPtr.length - 2; // aim for 2 cmds from the end rather than hard code length.
					
			}
		
		}
		else if(msgString.toUpperCase().indexOf("ATSH8011F1") == 0) {}
		
		else if(msgString.toUpperCase().indexOf("1A80") == 0)
		{
			// ECU identification response
			if(msgString.toUpperCase().indexOf("5A 80 ") != -1)
			{
				msgString = RemoveSpacesFromString(msgString);
				OutputToLog("OBDKey", "Saab Controller ID: "+msgString);
				Logger.Add("Saab Controller ID: "+msgString);
				
				// The bytes after "5A80" are hex pairs decoded to text. The row shows only the
				// text up to its first space.
				String strPartNumber = ConvertByteStringToStr(msgString.substring(msgString.indexOf("5A80")+4, msgString.length()));
				OutputToLog("OBDKey","Saab strPartNumber: " + strPartNumber);
				// Only the text before the first space in the converted bytes is shown as the VIN; with
				// no space, the whole text less the reply's end.
				int nSpace = strPartNumber.indexOf(' ');
				AddMessageToTable("VIN :"+(nSpace != -1 ? strPartNumber.substring(0,nSpace) : strPartNumber.trim()));
			}
			else
			{
				nCommandIndex=cmdArrayPtr.length - 2; // aim for 2 cmds from the end rather than hard code length.
				AddMessageToTable("Error processing responses from ECU");
			}
		}
		else if(msgString.toUpperCase().indexOf("1800FF00") == 0)
		{
			// Process Fault code Response
			int nStartPos = msgString.indexOf("58");
			
			// Get first code
			if(nStartPos != -1)
			{
				OutputToLog("OBDKey", "Saab Fault Codes: "+msgString);
				Logger.Add("Saab Fault Codes: "+msgString);
				
				//Split these strings from one long string to an array.
				String[] strFaultCodeArray = ExtractKWP2000Codes(msgString.substring(nStartPos+3));

				if(strFaultCodeArray != null)
				{
					for(String code : strFaultCodeArray)
					{
						String strFaultCode = code.substring(0, 5);
						String strStatus = ExtractKWP2000StatusCode(code.substring(5,7));
						AddToFaultCodeTable(strFaultCode, strStatus,MessageItem.ICON_MIL_ORANGE);
						
						OutputToLog("OBDKey", "DTC Code explained " + strFaultCode + ". Status :" + strStatus);
						nTotalCodesFound++;
						UpdateCodeCountText();
						
					}
				}
				else
				{
					AddMessageNoCodesFoundtoTable("No codes found");
					
				}
			}
			else
			{
				nCommandIndex=cmdArrayPtr.length - 2; // aim for 2 cmds from the end rather than hard code length.
				AddMessageToTable("Error processing responses from ECU");
			}
		}
		else if(msgString.toUpperCase().indexOf("14FF00") == 0)
		{	
			if(msgString.indexOf("54 FF 00") == -1)
				AddMessageToTable("Invalid response to Saab / Opel / Vauxhall / GM reset request");
			else
				AddMessageToTable("Issued Saab / Opel / Vauxhall / GM Code Reset OK");
		}

		nCommandIndex++;
		
		// get another cmd from array and send it
		if(nCommandIndex < (this.cmdArrayPtr.length ))
		{
			strTxString = this.cmdArrayPtr[nCommandIndex].strTxCmd;
			
			if(strTxString != "")
			{
				mnTimeout=this.cmdArrayPtr[nCommandIndex].nTimeout;
				strTxString=strTxString+"\r";
			}
			
			toolStripProgressBar.Value += ((toolStripProgressBar.Maximum / cmdArrayPtr.length));
			
		}
		else
		{
			toolStripProgressBar.Value = toolStripProgressBar.Maximum;
			
			SetAppState(eProcessState.Idle);
				
			strTxString="";
		
		}

		return strTxString;
		
	}
	
	/// **************************************** END OF PROCESSING CODE COMMANDS SAAB *******************************
	
	String ProcessRxFordJ1850Commands(String cmdAndRspInput)
	{
		// Setup replies are ignored. The 220200 reply gives the code count, the 13 reply the codes
		// and the 14 reply the clear result. A missing 220200 answer jumps to the final ATZ.
		String strTxString;
		boolean bFailed=false;
		
		// This 15 is replaced by the next entry's own timeout in the tail below whenever a command
		// follows.
		mnTimeout=15; // use a longer timeout for this protocol
		
		/***************************************************************/
		// START OF SEQUENTIAL DTC COMMANDS FORD J1850
		/***************************************************************/
		
		if(cmdAndRspInput.toUpperCase().indexOf("ATZ") == 0) {}
		else if(cmdAndRspInput.toUpperCase().indexOf("ATRV") == 0)
			UpdateBatteryVoltageFromResponse(cmdAndRspInput);
		else if(cmdAndRspInput.toUpperCase().indexOf("ATI2") == 0) // firmware ver
		{
				;
		}
		else if(cmdAndRspInput.toUpperCase().indexOf("ATSP1") == 0)
		{
		    // older firmware skips the next command
		    if((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 32))
		    	nCommandIndex++;
		}
		else if(cmdAndRspInput.toUpperCase().indexOf("ATSH") == 0)
		{
		    ;
		}
        else if(cmdAndRspInput.toUpperCase().indexOf("ATMR") == 0)
		{
		    ;
		}
		else if(cmdAndRspInput.indexOf("220200") == 0)  // read dtc mode
		{
			// The code count is two hex digits at offset 9 from "62 02 00": "62 02 00 03" gives 3.
			int nStartPos = cmdAndRspInput.indexOf("62 02 00");
			
			if(nStartPos != -1)
			{
				String strCodeCount = cmdAndRspInput.substring(nStartPos+9,(nStartPos+9+2));
			
				byte nCodesFound = 0;
		
				try {
					nCodesFound = (byte)Integer.parseInt(strCodeCount,16);
				} catch (Exception e) {
				}
				
				// A positive count adds to the total only while reading on firmware major 1 with
				// minor 48 or more; older firmware counts in the 13 branch instead.
				if(nCodesFound > 0)
				{
					// the code count is only reported here by newer firmware
					if((eAppState == eProcessState.ReadingCodes) && (m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor >= 48))
					{
						nTotalCodesFound += nCodesFound;
						UpdateCodeCountText();
						this.AddMessageToTable(Integer.toString(nTotalCodesFound) + " Ford J1850 fault code(s) found.");
					}
				}
				else
				{
					AddMessageToTable("No Ford J1850 fault codes found.");
				}
				
			}
			else
			{
			   PlayCommsFailed();
				
			   AddMessageToTable("Ford J1850 ECU not found. Make sure ignition is on, or try another protocol.");
				
				MessageBoxShow("No Ford J1850 ECU responded. Check ignition is on or try another protocol.","No Ford J1850 ECU Responded");
				
			   bFailed=true;
			}
		}
		
		else if(cmdAndRspInput.indexOf("13") == 0)
		{ 
		   // Process Fault code Response
			   int nStartPos = cmdAndRspInput.indexOf("53");
		   // The codes follow "53". nProtocol is set to 1 before decoding, which keeps
		   // ConditionResponse off its CAN and ISO paths so the FORDSCP flattening applies.
		   if(nStartPos != -1)
		   {
			   m_AppData.nProtocol=1;
			   
			   //Split these strings from one long string to an array.
			   String[] strFaultCodeArray = ExtractStdOBDCodes(cmdAndRspInput.substring(nStartPos),false);
		   
			   if(strFaultCodeArray != null)
			   {
			   		int nCodesFound=0;
			   		
				   for(String strCode: strFaultCodeArray)
				   {
					   AddToFaultCodeTable(strCode, "Ford code", MessageItem.ICON_MIL_ORANGE);
						
						// older firmware: codes are counted here
						if((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 48))
						{
							nCodesFound++;
						}
						
						bResetAvailable=true;
				   }
				   	
				   if((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 48))
				   {
					   nTotalCodesFound += nCodesFound;
					   UpdateCodeCountText();
					   this.AddMessageToTable(Integer.toString(nCodesFound) + " Ford J1850 fault code(s) found.");
				   }
				   else
				   {
					   UpdateCodeCountText();
				   }
				
			   	}
				else
				{
				   AddMessageNoCodesFoundtoTable("No Ford fault codes reported (SCP Mode 13)");
				}
		   }
		}
		   
		else if(cmdAndRspInput.indexOf("14") == 0)
		{
			// Any "54" after the echo counts as success; the echoed "14" does not contain it.
			if(cmdAndRspInput.indexOf("54") != -1)
				this.AddMessageToTable("Issued Ford J1850 Code Reset OK");
		}
		
		// The jump is applied before the shared increment, so the final ATZ is sent next.
		if(bFailed)
		   nCommandIndex=cmdArrayPtr.length - 2; // aim for 2 cmds from the end rather than hard code length.
		
		nCommandIndex++;
		
		 // get another cmd from array and send it
		if(nCommandIndex < (this.cmdArrayPtr.length))
		{
			strTxString = this.cmdArrayPtr[nCommandIndex].strTxCmd;
			
			toolStripProgressBar.Value += ((toolStripProgressBar.Maximum / cmdArrayPtr.length));

			if(strTxString != "")
			{
				mnTimeout=this.cmdArrayPtr[nCommandIndex].nTimeout;
				strTxString=strTxString+"\r";
			}
		}
		else
		{
			toolStripProgressBar.Value = toolStripProgressBar.Maximum;

			SetAppState(eProcessState.Idle);
			
			strTxString="";
		}

		return strTxString;
		
	} 
		

	// Removes every occurrence of the frame code after the first one
	private String RemoveMultiFrameFormatting(String strData, String strFrameCode)
	{
		// Firmware major 1 with minor below 48 returns the text unchanged. Each search restarts
		// one past the first occurrence, so the first copy stays and later ones go: "AB" in
		// "ABxABy" gives "ABxy".
		if((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 48))
			return strData;
		
		int nStart = strData.indexOf(strFrameCode)+1;
		
		int nP = strData.indexOf(strFrameCode, nStart);
		
		while(nP != -1)
		{
			strData = StringRemove(strData,nP, strFrameCode.length());
			nP = strData.indexOf(strFrameCode, nStart);
		}
		
		return strData;
		
	}
		

	private String RemoveCANFormatting(String originalString)
	{
		// Firmware major 1 with minor below 48 returns the input unchanged.
		if((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 48))
			return originalString;
		
		String strTmp="";
		
		String strCR = "\r";
		String strCRLF = "\r\n";
		
		// work out whether lines end in CR or CRLF
		int nLinePrefixLen = ((originalString.indexOf(strCRLF) == -1) ? strCR : strCRLF).length() + 1;
		
		// nLinePrefixLen is 2 for CR endings and 3 for CRLF endings. That is the line
		// terminator plus the one-digit line number in front of each ':'.
		int nP1=0;
		int nP = originalString.indexOf(':', 0);
		
		// join the data between the line number prefixes ("1:", "2:" ...)
		while(nP != -1)
		{
			// Example with CR endings: "HDR\r1:AA\r2:BB\r\r>" builds "HDR", then "AA", and the
			// tail adds "BB\r", giving "HDRAABB\r".
			strTmp += originalString.substring(nP1, nP - nLinePrefixLen);
			nP1 = nP + 1;
			
			nP = originalString.indexOf(':', nP1);
		}
		
		originalString = strTmp + originalString.substring(nP1, originalString.length() - nLinePrefixLen);
		
	return originalString;
	}
	
	/**
	 * Combines two ASCII hex digits into one byte: '4' and '1' give 0x41. The high digit times 16
	 * is cast to byte first, so 'F' and 'F' give -1 as a signed byte, which is 0xFF.
	 */
	byte ConvertStrToByte(byte bMSD, byte bLSD)
	{
		return (byte)((byte)( ConvertAsciiToHex(bMSD)*16) + ConvertAsciiToHex(bLSD));
	}
	
	/**
	 * Reads the text as hex pairs and decodes them as ASCII. A lone trailing digit is ignored, so
	 * "414243" gives "ABC". Returns null if the encoding step throws.
	 */
	String ConvertByteStringToStr(String byteString)
    {
		try {
	        byte bByteArray[] = byteString.getBytes("ASCII");
	        
	         byte bHexArray[] = new byte[(bByteArray.length / 2)];
	
	         for(int i=0, j=0; i < bHexArray.length; i++, j+=2)
	         {
	             bHexArray[i] = ConvertStrToByte(bByteArray[j], bByteArray[j+1]);
	         }
	         
			return new String(bHexArray, "ASCII");
		} catch (Exception e) {
			return null;
		}
		
    }
	
	/**
	 * Big-endian value of nLength hex digits from nStartPos: "0186A0" gives 100000. An encoding
	 * failure gives 0.
	 */
	int ConvertByteStringToInt32(String byteString,int nStartPos, int nLength)
	{
		int nVal = 0;
		byte bTmp;
		
		byteString = byteString.substring(nStartPos, nStartPos + nLength);
		
		try {
	        byte[] bByteArray = byteString.getBytes("ASCII");

	        int nArrayLength = bByteArray.length / 2;

	        for (int i = 0; i < nArrayLength ; i++)
	        {
	        	bTmp = ConvertStrToByte(bByteArray[(i*2)], bByteArray[(i*2)+1]);
	            nVal = (nVal * 256) + (bTmp & 0x00FF);
	        }

		} catch (Exception e) {
			nVal=0;
		}
		
        return nVal;
	}


    /**
     * nNumBytes counts hex characters, not bytes: 4 characters give a 16-bit value, e.g. "04D2"
     * gives 1234.
     */
    int ConvertByteStringToInt16(String strRaw, int nStartIdx, int nNumBytes) // Number of bytes as printed in ASCII
    {
        int nRetVal;
        byte myBuff[];
        String strSub = strRaw.substring(nStartIdx, nStartIdx + nNumBytes);

        nRetVal = 0;
        try
        {
            myBuff = strSub.getBytes("ASCII");
            for(int nIdx = 0; nIdx < (myBuff.length / 2); nIdx++)
            {
                nRetVal *= 256;
                nRetVal += (ConvertStrToByte(myBuff[(nIdx * 2)], myBuff[(nIdx * 2) + 1]) & 0xFF);
            }
        }
        catch (Exception e)
        {
            nRetVal = 0;
        }

        return(nRetVal);
    }

    /**
     * Shows the status as eight bits, most significant first, after the hex in brackets: "A3"
     * gives "(A3) 10100011".
     */
    String DecodeVWStatusCode(String strIn)
    {
        int nChk = Integer.parseInt(strIn, 16);
        int nBit = 1;
        char[] strOut = new char[]{'0', '0', '0', '0', '0', '0', '0', '0'};

        // Bit 0 ends up as the last character
        for(int i = 7; i >= 0; i--)
        {
            if ( (nChk & nBit) == nBit)
                strOut[i] = '1';
            nBit *= 2;
        }

        return("(" + strIn + ") " + new String(strOut));
    }

    /**
     * Parses fault records from a KW1281 reply. The path depends on strVWModuleAddr, and for
     * modules 01 and 15 also on the firmware version.
     */
    void DecodeVWCodes(String strIn)
    {
        int nFCPos;
        int nRPos;
        int nFCToRPos;
        int nByteIdx;
        String strCode;
        String strStatus;
        int nCode;
        String strCodeSafe;

        // Each record starts with "FC" and ends with "03\r".
        // In between are 6-digit entries: 4 hex digits of fault code followed by 2 hex digits of status.

        if ( (strVWModuleAddr.compareTo("01") != 0) && (strVWModuleAddr.compareTo("15") != 0) )
        {
            // For modules other than 01 and 15 each code is shown as plain decimal with the raw
            // status and is not counted. The path below pads to five digits, decodes the status
            // bits and counts every code.
            nFCPos = 0;
            while (true)
            {
                nFCPos = strIn.indexOf("FC", nFCPos);
                if (nFCPos == -1)
                    return;
                nRPos = strIn.indexOf("03\r", nFCPos);
                if (nRPos == -1)
                    return;
                nFCToRPos = nFCPos + 2;
                if (nFCToRPos >= nRPos)
                    return;
                // The text between "FC" and the next "03\r" holds the 6-digit entries; a trailing
                // part shorter than 6 digits would throw in substring.
                strCode = strIn.substring(nFCToRPos, nRPos);

                nByteIdx = 0;
                while (nByteIdx * 6 < strCode.length())
                {
                    // Fault code without leading zeroes
                    strCodeSafe = Integer.toString(ConvertByteStringToInt16(strCode, nByteIdx * 6, 4));
                    // Status code follows the 4-digit fault code
                    strStatus = strCode.substring((nByteIdx * 6) + 4, ((nByteIdx + 1) * 6));
                    AddToFaultCodeTable(strCodeSafe, strStatus, MessageItem.ICON_MIL_ORANGE);
                    nByteIdx++;
                }
                // Loop around again
                nFCPos = nRPos;
            }
        }
        else
        {
            // Inserting "FC" at index 2 and after each line break that is followed by 0-9 or A-F
            // gives every record the marker the parse below needs.
            if ((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 48))
            {
                // Older firmware omits the FC marker, so insert it after each line break
                strIn = StringInsert(strIn, 2, "FC");
                nFCPos = strIn.indexOf("\r");
                while (nFCPos != -1)
                {
                    nByteIdx = nFCPos + 1;
                    // Some firmwares still output <CR><LF> instead of <CR> char for multi-line responses
                    if (strIn.charAt(nByteIdx) == '\n')
                        nByteIdx++;
                    if (!charIsNumber(strIn.charAt(nByteIdx)))
                        break;
                    strIn = StringInsert(strIn, nByteIdx, "FC");
                    nFCPos = strIn.indexOf("\r", nByteIdx);
                }
            }
            // Do normal parse
            nFCPos = 0;
            nByteIdx = 0;
            while (true)
            {
                nFCPos = strIn.indexOf("FC", nFCPos);
                if (nFCPos == -1)
                    break;
                nRPos = strIn.indexOf("03\r", nFCPos);
                if (nRPos == -1)
                    break;
                nFCToRPos = nFCPos + 2;
                if (nFCToRPos >= nRPos)
                    break;
                // "FC04D2A303\r" gives strCode "04D2A3": code 0x04D2 shows as "01234" with status
                // "(A3) 10100011".
                strCode = strIn.substring(nFCToRPos, nRPos);
                // A lone FFFF entry ends the parse
                if ((strCode.length() == 6) && (strCode.substring(0, 4).equals("FFFF")))
                    break;

                nByteIdx = 0;
                while (nByteIdx * 6 < strCode.length())
                {
                    // Fault code padded to 5 digits
                    nCode = ConvertByteStringToInt16(strCode, nByteIdx * 6, 4);
                    strCodeSafe = String.format("%05d", nCode);
                    // Status code follows the 4-digit fault code
                    strStatus = DecodeVWStatusCode(strCode.substring((nByteIdx * 6) + 4, ((nByteIdx + 1) * 6)));
                    nTotalCodesFound++;

                    // An FFFF entry is counted but shown as an info row instead of being looked
                    // up.
                    if (nCode == 0xFFFF)
                    {
                        AddMessageToTable("FFFF code found. Status " + strStatus);
                    }
                    else
                    {
                        AddToFaultCodeTable(strCodeSafe, strStatus, MessageItem.ICON_MIL_ORANGE);
                    }
                    UpdateCodeCountText();
                    nByteIdx++;
                }
                // Loop around again
                nFCPos = nRPos;
            }
        }

        // Ends true when the last record handled had at least one entry. Records that make the
        // parse break before any entry leave it false.
        bResetAvailable = (nByteIdx != 0);
    }

    /**
     * Only firmware minor 64 with a numeric sub-version of 11 or more parses codes from the clear
     * reply. A sub-version that is not a number counts as 0.
     */
    void DecodeVWReset(String strIn)
    {
        if ((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor == 64))
        {
            int nVer = 0;
            try
            {
                nVer = Integer.parseInt(m_InterfaceData.strSubVersion, 10);
            }
            catch(Exception e)
            {

            }
            if (nVer >= 11)
            {
                DecodeVWCodes(strIn);
            }
        }

        AddMessageToTable("KW1281 reset command sent OK");
    }

    /**
     * Only for module 01. It reads up to two part-number records, each from two characters after
     * the marker to the next "03\r", decoded from hex to text. The second may end at '>' or at the
     * last character instead.
     */
    void DecodeVWExtraInfo(String strRX)
    {
        int nF6Pos;
        int nRPos;
        int nF6ToRPos;
        String strHexStr;

        if (strVWModuleAddr.compareTo("01") != 0)
            return;

        String strLookFor = "F6";
        // Older firmware omits F6, so records are located by the line break instead
        if ((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 48))
            strLookFor = "\r";

        // The first record is searched from the start, so its marker must come before the first
        // "03\r" for the text between them to be used.
        nF6Pos = strRX.indexOf(strLookFor);
        nRPos = strRX.indexOf("03\r");
        if ( (nF6Pos == -1) || (nRPos == -1) )
            return;
        nF6ToRPos = nF6Pos + 2;

        if ((nF6ToRPos + 2) >= nRPos)
            return;

        strHexStr = ConvertByteStringToStr(strRX.substring(nF6ToRPos, nRPos));
        AddMessageToTable( strHexStr == null ? "Error decoding module info. (1)" : "VW Module Extra Info Part Number (1) : " + strHexStr);

        nRPos += 2; // Skip over the 03 terminator
        nF6Pos = strRX.indexOf(strLookFor, nRPos);
        // When no second marker exists, indexOf gives -1, and the check below stops before
        // anything is read.
        nF6ToRPos = nF6Pos + 2;
        nRPos = strRX.indexOf("03\r", nF6ToRPos);
        if (nRPos == -1)
            nRPos = strRX.indexOf('>', nF6ToRPos);
        if (nRPos == -1)
            nRPos = strRX.length() - 1; // Last record may have no terminator
        if ( (nF6Pos != -1) && (nRPos != -1) )
        {
            if ((nF6ToRPos + 4) < nRPos)
            {
                strHexStr = ConvertByteStringToStr(strRX.substring(nF6ToRPos, nRPos));

                AddMessageToTable(strHexStr == null ? "Error decoding module info. (2)" : "VW Module Extra Info Part Number (2) : " + strHexStr);
            }
        }
    }


    /**
     * Reads up to four marker-delimited records. The first three are hex text decoded into part
     * numbers. The fourth gives the coding as its first 6 digits halved and a station code from
     * the next 4 digits. A later record must hold more than four characters, or the chain stops
     * there.
     */
    void DecodeVWInfo(String strRX)
    {
        int nF6Pos;
        int nRPos;
        int nF6ToRPos;
        String strHexStr;

        if ( (strVWModuleAddr.compareTo("01") != 0) && (strVWModuleAddr.compareTo("15") != 0) )
            return;

        if ((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 48))
        {
            // Older firmware omits the F6 marker, so insert it after each line break
            strRX = StringInsert(strRX, 4, "F6");
            nF6Pos = strRX.indexOf("\r");
            while (nF6Pos != -1)
            {
                int nByteIdx = nF6Pos + 1;
                // Some firmwares still output <CR><LF> instead of <CR> char for multi-line responses
                if (strRX.charAt(nByteIdx) == '\n')
                    nByteIdx++;
                if (!charIsNumber(strRX.charAt(nByteIdx)))
                    break;
                strRX = StringInsert(strRX, nByteIdx, "F6");
                nF6Pos = strRX.indexOf("\r", nByteIdx);
            }
        }
        // On firmware minor 48 or more the F6 markers come from the reply itself; older firmware
        // got them from the inserts above.
        nF6Pos = strRX.indexOf("F6");
        nRPos = strRX.indexOf("03\r");
        if ( (nF6Pos == -1) || (nRPos == -1) )
            return;
        // The first record's text starts four characters after F6, the later ones two after.
        nF6ToRPos = nF6Pos + 4;

        if (nF6ToRPos >= nRPos)
            return;

        strHexStr = ConvertByteStringToStr(strRX.substring(nF6ToRPos, nRPos));

        String strHeader = strHexStr == null ? "Error decoding module part number" : "VW Module Part Number (1) : " + strHexStr;
        DebugToLog(strHeader);
        AddMessageToTable(strHeader);

        nRPos += 2; // Skip over the 03 terminator
        nF6Pos = strRX.indexOf("F6", nRPos);
        nF6ToRPos = nF6Pos + 2;
        nRPos = strRX.indexOf("03\r", nF6ToRPos);
        if ( (nF6Pos != -1) && (nRPos != -1) )
        {
            if ((nF6ToRPos + 4) < nRPos)
            {
                strHexStr = ConvertByteStringToStr(strRX.substring(nF6ToRPos, nRPos));
                AddMessageToTable(strHexStr == null ? "Error decoding module part number (2)" : "VW Module Part Number (2) : " + strHexStr);

                nRPos += 2; // Skip over the 03 terminator
                nF6Pos = strRX.indexOf("F6", nRPos);
                nF6ToRPos = nF6Pos + 2;
                nRPos = strRX.indexOf("03\r", nF6ToRPos);
                if ( (nF6Pos != -1) && (nRPos != -1) )
                {
                    if ((nF6ToRPos + 4) < nRPos)
                    {
                        strHexStr = ConvertByteStringToStr(strRX.substring(nF6ToRPos, nRPos));
                        AddMessageToTable(strHexStr == null ? "Error decoding module part number (3)" : "VW Module Part Number (3) : " + strHexStr);
                        nRPos += 2; // Skip over the 03 terminator

                        nF6Pos = strRX.indexOf("F6", nRPos);
                        nF6ToRPos = nF6Pos + 2;
                        nRPos = strRX.indexOf("03\r", nF6ToRPos);
                        if ( (nF6Pos != -1) && (nRPos != -1) )
                        {
                            if ((nF6ToRPos + 4) < nRPos)
                            {
                                // For "02468A04D2", 0x02468A is 149130, halved to 74565, and
                                // 0x04D2 gives the station code 1234.
                                strRX = strRX.substring(nF6ToRPos, nRPos);

                                // First 6 digits hold the encoding, the next 4 the service station code
                                int nEncoding = (ConvertByteStringToInt32(strRX, 0, 6)) / 2;
                                int nServiceStamp = ConvertByteStringToInt16(strRX, 6, 4);

                                AddMessageToTable("ECU Encoding : " + Integer.toString(nEncoding) + ", service station code : " + String.format("%d", nServiceStamp));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches reads to mode 1 so the reply is ended by the timer instead of '>'. It arms the
     * guard timer for nMSDelay milliseconds, where SendWithGuardTimer takes seconds. It also sets
     * bFurtherRxExpected so the next completeness check accepts the buffered data.
     */
    void SetVWRxResponseCompleteByTimer(int nMSDelay)
    {
        OutputToLog("OBDKey", "SetVWRxResponseCompleteByTimer " + nMSDelay + "mS");
        SetCommsReadMode(0x01);
        bFurtherRxExpected = true; // For one more shot
        // A later SendWithGuardTimer arms this same timer again with its own timeout, replacing
        // this delay.
        timerGuardComms.EnableWith(nMSDelay);
        bRxExpected = true;
    }

    /**
     * Called with the next command before it is sent. AT commands, KWP2000 variants and CANBusTP
     * keep the '>' path. KW1281 replies end by timer by firmware: minor 16 waits 3000 ms for 05
     * and 500 ms otherwise, and minor 48 always 3000 ms. Minor 64 waits 3000 ms below sub-version
     * 8, only for 05 from 8 to 10, and not at all from 11.
     */
    void VWDetermineRxByTimeout(String strIn)
    {
        if (strIn.toUpperCase().indexOf("AT") == 0)
            return; // Nothing to do here.

        if ( (eLastVWProt == eVWProtocolTypes.KWP2000) || (eLastVWProt == eVWProtocolTypes.KWP20001pt10) || (eLastVWProt == eVWProtocolTypes.KWP20001pt30) )
            return; // Protocol specific
        if ( (eLastVWProt == eVWProtocolTypes.CANBusTP) )
            return; // Protocol specific

        OutputToLog("OBDKey", "IsVWRxCompleteForFWVersion " + strIn);
        if (m_AppData.nIFVerMajor == 1)
        {
            if (m_AppData.nIFVerMinor == 16)
            {
                if (strIn.indexOf("05") == 0)
                    SetVWRxResponseCompleteByTimer(3000);
                else
                    SetVWRxResponseCompleteByTimer(500);
            }
            if (m_AppData.nIFVerMinor == 48)
            {
                OutputToLog("OBDKey", "Version 1.30");
                SetVWRxResponseCompleteByTimer(3000); // Longest delay anyway
                return;
            }
            if (m_AppData.nIFVerMinor == 64)
            {
                int nVer = 0;
                try
                {
                    nVer = Integer.parseInt(m_InterfaceData.strSubVersion, 10);
                }
                catch(Exception e)
                {

                }

                if (nVer < 8)
                {
                    SetVWRxResponseCompleteByTimer(3000); // Longest delay anyway
                }
                else if (nVer >= 11)
                {
                }
                else // 8 to 10
                {
                    if (strIn.indexOf("05") == 0)
                        SetVWRxResponseCompleteByTimer(3000);
                }
            }
        }
    }


    /**
     * Tells whether the reply can be decoded now. After a timed reply the flag makes one call
     * return true. Otherwise it applies the firmware rules of VWDetermineRxByTimeout, and when it
     * arms the timer it returns false. ProcessRxVAGCommands then returns "" without advancing, and
     * whatever is buffered when the timer fires is handled under the same command.
     */
    boolean IsVWRxCompleteForFWVersion(String strIn)
    {
        if (bFurtherRxExpected)
        {
            OutputToLog("OBDKey", "IsVWRxCompleteForFWVersion bFurtherRxExpected true " + strIn);
            bFurtherRxExpected = false;
            return true;
        }

        OutputToLog("OBDKey", "IsVWRxCompleteForFWVersion " + strIn);
        if (m_AppData.nIFVerMajor == 1)
        {
            if (m_AppData.nIFVerMinor == 16)
            {
                if (strIn.indexOf("05") == 0)
                    SetVWRxResponseCompleteByTimer(3000);
                else
                    SetVWRxResponseCompleteByTimer(500);
                return(false);
            }
            if (m_AppData.nIFVerMinor == 48)
            {
                OutputToLog("OBDKey", "Version 1.30");
                SetVWRxResponseCompleteByTimer(3000); // Longest delay anyway
                return(false);
            }
            if (m_AppData.nIFVerMinor == 64)
            {
                int nVer = 0;
                try
                {
                    nVer = Integer.parseInt(m_InterfaceData.strSubVersion, 10);
                }
                catch(Exception e)
                {

                }

                if (nVer < 8)
                {
                    SetVWRxResponseCompleteByTimer(3000); // Longest delay anyway
                    return(false);
                }
                else if (nVer >= 11)
                {
                    return(true);
                }
                else // 8 to 10
                {
                    if (strIn.indexOf("05") == 0)
                    {
                        SetVWRxResponseCompleteByTimer(3000);
                        return(false);
                    }
                }
            }
        }
        return(true);
    }

    /**
     * Exact, case-insensitive match on the command text from nOffset, or -1. LocateStartOfCommand
     * matches any entry that contains the text, so it still finds an entry after an address was
     * appended.
     */
    int LocateCommand(int nOffset, OBDKeyCommand[] cmdSet, String strFindThis)
    {
        for (int i = nOffset; i < cmdSet.length; i++)
        {
            if (cmdSet[i].strTxCmd.toUpperCase().compareTo(strFindThis.toUpperCase()) == 0)
            {
                return(i);
            }
        }

        return(-1);
    }

    int LocateStartOfCommand(int nOffset, OBDKeyCommand[] cmdSet, String strFindThis)
    {
        for (int i = nOffset; i < cmdSet.length; i++)
        {
            if (cmdSet[i].strTxCmd.toUpperCase().contains(strFindThis.toUpperCase()))
            {
                return(i);
            }
        }

        return(-1);
    }


    /**
     * Finds the entry holding the last PID request, "01" plus the current block such as 0140, and
     * resets it to 0100 so the next read starts from the first block.
     */
    void ModifyOBDIICommandsOnCompletion()
    {
        int nCmdSlot;
        OBDKeyCommand[] obdIIArrayPtr = cmdArrayPtr;

        nCmdSlot = LocateCommand(0, obdIIArrayPtr, "01" + ByteToStringPadded(nCurrentOBDIIPidService));
        if (nCmdSlot != -1)
        {
            obdIIArrayPtr[nCmdSlot].strTxCmd = "0100";
        }
    }

    /**
     * Does the shared edits and also appends the module address and F1 to atsh80.
     */
    void ModifyVAGKWP2000CommandsPre1pt40(String strVWFirstRXAddr, String strCurVWModuleAddr)
    {
        int nCmdSlot;
        OBDKeyCommand[] KWP2000Ptr = cmdArrayPtr;

        ModifyVAGKWP2000Commands(strVWFirstRXAddr, strCurVWModuleAddr);

        // Older firmware also needs the atsh80 header addressed
        nCmdSlot = LocateCommand(0, KWP2000Ptr, "atsh80");
        if (nCmdSlot != -1)
        {
            OBDKeyCommand cmdVal = new OBDKeyCommand(KWP2000Ptr[nCmdSlot].strTxCmd + strCurVWModuleAddr + "F1");
            KWP2000Ptr[nCmdSlot] = cmdVal;
        }
    }


    /**
     * Replaces the entries with new single-argument OBDKeyCommand objects. The bare texts must be
     * present to be found, which is why RestoreVWCommands runs at the end of each VAG run. Address
     * 11 and module 10 turn atiia into atiia11 and atsh81 into atsh8110F1.
     */
    void ModifyVAGKWP2000Commands(String strVWFirstRXAddr, String strCurVWModuleAddr)
    {
        int nCmdSlot;
        OBDKeyCommand[] KWP2000Ptr = cmdArrayPtr;

        nCmdSlot = LocateCommand(0, KWP2000Ptr, "atiia");
        if (nCmdSlot != -1)
        {
            // Set ECU address here
            OBDKeyCommand cmdVal = new OBDKeyCommand(KWP2000Ptr[nCmdSlot].strTxCmd + strVWFirstRXAddr);
            KWP2000Ptr[nCmdSlot] = cmdVal;
        }

        // Append the module address to the header
        nCmdSlot = LocateCommand(0, KWP2000Ptr, "atsh81");
        if (nCmdSlot != -1)
        {
            OBDKeyCommand cmdVal = new OBDKeyCommand(KWP2000Ptr[nCmdSlot].strTxCmd + strCurVWModuleAddr + "F1");
            KWP2000Ptr[nCmdSlot] = cmdVal;
        }
    }

    /**
     * Counts the set bits of the address byte and sets bit 7 when the count is even, giving odd
     * parity. "01" has one bit and stays "01"; "03" has two and becomes "83". The result is not
     * zero-padded.
     */
    String AddParityToVwAddress(String strInAddr)
    {
        byte nByte = Byte.parseByte(strInAddr, 16);
        int nByteBit = 1;
        int nBitsSet = 0;
        for (int i = 0; i < 8; i++)
        {
            if ((nByte & nByteBit) != 0)
                nBitsSet++;
            nByteBit <<= 1;
        }

        // Set bit 7 when the number of set bits is even, giving odd parity
        if ((nBitsSet % 2) == 0)
            return (Integer.toHexString(nByte | 0x80));

        return (strInAddr);
    }

    /**
     * With module "01" the header becomes atsh321401, and with "03" it becomes atsh321483.
     */
    void ModifyVAGKW1281Commands(String strCurVWModuleAddr)
    {
        int nCmdSlot;
        OBDKeyCommand[] KW1281Ptr = cmdVAGCommands;

        // Header gets the module address with odd parity appended
        strCurVWModuleAddr = AddParityToVwAddress(strCurVWModuleAddr);

        nCmdSlot = LocateCommand(0, KW1281Ptr, "atsh3214");
        if (nCmdSlot != -1)
        {
            OBDKeyCommand cmdVal = new OBDKeyCommand(KW1281Ptr[nCmdSlot].strTxCmd + strCurVWModuleAddr);
            KW1281Ptr[nCmdSlot] = cmdVal;
        }


        // Modify clear list too
        KW1281Ptr = cmdVAGClrCommands;
        nCmdSlot = LocateCommand(0, KW1281Ptr, "atsh3214");
        if (nCmdSlot != -1)
        {
            OBDKeyCommand cmdVal = new OBDKeyCommand(KW1281Ptr[nCmdSlot].strTxCmd + strCurVWModuleAddr);
            KW1281Ptr[nCmdSlot] = cmdVal;
        }
    }

    /**
     * Finds the header by containment, so atsh3214 with any suffix goes back to the bare text in
     * both tables.
     */
    void RestoreVAGKW1281Commands()
    {
        int nCmdSlot;
        OBDKeyCommand[] KW1281Ptr = cmdVAGCommands;

        // Restore the bare header command
        nCmdSlot = LocateStartOfCommand(0, KW1281Ptr, "atsh3214");

        if (nCmdSlot != -1)
        {
            KW1281Ptr[nCmdSlot] = new OBDKeyCommand("atsh3214");
        }

        KW1281Ptr = cmdVAGClrCommands;
        nCmdSlot = LocateStartOfCommand(0, KW1281Ptr, "atsh3214");
        if (nCmdSlot != -1)
        {
            KW1281Ptr[nCmdSlot] = new OBDKeyCommand("atsh3214");
        }
    }

    /**
     * Works on cmdArrayPtr, so it must run while the edited KWP2000 table is still the current
     * one.
     */
    void RestoreVW_KWP2000Commands()
    {
        int nCmdSlot;
        OBDKeyCommand[] KWP2000Ptr = cmdArrayPtr;

        // Restore the bare commands
        nCmdSlot = LocateStartOfCommand(0, KWP2000Ptr, "atiia");
        if (nCmdSlot != -1)
        {
            KWP2000Ptr[nCmdSlot] = new OBDKeyCommand("atiia");
        }

        nCmdSlot = LocateStartOfCommand(0, KWP2000Ptr, "atsh81");
        if (nCmdSlot != -1)
        {
            KWP2000Ptr[nCmdSlot] = new OBDKeyCommand("atsh81");
        }

    }


    /**
     * The older-firmware variants also addressed atsh80, so that entry is reset as well.
     */
    void RestoreVW_KWP2000CommandsPre1pt40()
    {
        int nCmdSlot;
        OBDKeyCommand[] KWP2000Ptr = cmdArrayPtr;

        RestoreVW_KWP2000Commands();

        nCmdSlot = LocateStartOfCommand(0, KWP2000Ptr, "atsh80");
        if (nCmdSlot != -1)
        {
            KWP2000Ptr[nCmdSlot] = new OBDKeyCommand("atsh80");
        }
    }

    /**
     * Undoes the address edits of whichever VW variant ran last; CANBusTP has none.
     */
    void RestoreVWCommands()
    {
        if ( (eLastVWProt == eVWProtocolTypes.KWP20001pt10) || (eLastVWProt == eVWProtocolTypes.KWP20001pt30) )
        {
            RestoreVW_KWP2000CommandsPre1pt40();
            return;
        }
        if (eLastVWProt == eVWProtocolTypes.KWP2000)
        {
            RestoreVW_KWP2000Commands();
            return;
        }
        if (eLastVWProt == eVWProtocolTypes.KW1281)
        {
            RestoreVAGKW1281Commands();
            return;
        }
    }


	/////////////////////////////////////// Subaru SSM Specifics //////////////////////////////////////
	private byte[] cmdSSM_ECU_ID;
	private byte[] cmdSSM_ECU_Reset;
	private byte[][] cmdSSMReadDTCArray;
	/**
	 * Set when the ECU ID frame has 31 bytes or fewer; it selects the MY99_00 rows and is passed
	 * to the code lookup.
	 */
	private boolean m_bSSM_MYIs99_00;
	/**
	 * Row just sent. DecodeSSM_DTCs reads its start ID from this row, so the index must not
	 * advance before the reply is decoded, and SSMProcessState advances it only after that.
	 */
	private int  m_nSSM_DTCIndex;
	private int m_nSSM_DTCMax;
	/**
	 * While eSSM is neither Unknown nor EcuAccessFailed, ProcessRxSubaruSSMCommands treats each
	 * reply as a binary frame.
	 */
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
	public eSSMState eSSM;
	/**
	 * Created on the first ECU ID frame and kept. DecodeSSM_DTCs and ProcessSSM_DTC_Reading use
	 * it, so the ID frame must come first.
	 */
	private SubaruDB subaruDb;
	int m_nSMM_DTCCount;
	private int nSSMSupportedLen;
	//////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * ********************************************************************
	 * Name        :  ProcessRxVAGCommands
	 * Description :  Processes the responses to VAG Commands
	 * Arguments   :  pass in the RX buffer
	 * Returns     :  the next command to send
	 * ********************************************************************
	 */

	/* VAG (Volkswagen, Audi, Seat, Skoda) code reading and clearing function. */
	String ProcessRxVAGCommands(String strRx)
	{
		// The echoed command picks the branch. The KWP2000 path checks for "C1" in the 81 reply
		// and decodes 1800FF00 codes. The KW1281 path decodes the atw0 reply as module info, 00 as
		// extra info, 07 as codes and 05 as the clear reply. For 00, 05, 06 and 07 a reply not yet
		// complete returns "" without advancing.
		String txStr = "";
		if (strRx.toUpperCase().indexOf("ATZ") == 0) {  // Reset
			int nPos = strRx.indexOf("OK");

		} else	if (strRx.toUpperCase().indexOf("ATRV") == 0) {  // Read board Voltage
			UpdateBatteryVoltageFromResponse(strRx);
		} else	if (strRx.toUpperCase().indexOf("ATSP0") == 0) {//-------------------------------------------------------------
			int nPos;
			nPos = strRx.indexOf("OK");
			// ATSP0 without OK ends the run at once: Idle is set and nothing more is sent.
			if (nPos == -1)
			{
				SetAppState(eProcessState.Idle);
				return "";
			}

		} else	if(strRx.toUpperCase().indexOf("ATSH3214") == 0) {//-------------------------------------------------------------
			int nPos;
			nPos = strRx.indexOf("OK");

		} else if (strRx.toUpperCase().indexOf("ATRV") == 0) { // Battery Voltage
			UpdateBatteryVoltageFromResponse(strRx);
		} else if (strRx.toUpperCase().indexOf("ATIIA") == 0) {
			OutputToLog("OBDKey", "ATIIA :: "+ strRx);
		} else if (strRx.toUpperCase().indexOf("ATSP4") == 0) {//----------------------------------------------------------------
			int nPos;
			nPos = strRx.indexOf("OK");

  		} else	if(strRx.toUpperCase().indexOf("ATSH81") == 0) {//-------------------------------------------------------------

		} else	if (strRx.toUpperCase().indexOf("81") == 0) {//---------------------------------------------------------------
			int nPos2;

			// An 81 reply without "C1" means no KWP2000 ECU; the jump leaves only the final ATZ.
			nPos2 = strRx.indexOf("C1");

			if (nPos2 == -1) {
				MessageBoxShow("No KWP2000 based ECU responded. Check ignition is on or try another protocol.", "No KWP2000 ECU Responded");
				AddMessageToTable("Unable to contact VW ECU Using KWP2000");
				PlayCommsFailed();
				nCommandIndex = cmdArrayPtr.length-2;
			} else
				PlayCommsOK();

		} else	if (strRx.toUpperCase().indexOf("3E") == 0) {//---------------------------------------------

		} else	if(strRx.indexOf("14FF00") == 0) {//------------------------------------------------------------
			int nPos;
			nPos = strRx.indexOf("54 FF 00");
			if(nPos == -1)
			{
				AddMessageToTable("Invalid response to KWP2000 reset request");
			}
			else
			{
				AddMessageToTable("Issued KWP2000 Code Reset OK");
			}

		} else	if(strRx.toUpperCase().indexOf("1A91") == 0)
		{
		}
		else if (strRx.toUpperCase().indexOf("1A9B") == 0)
		{
		} else if (strRx.toUpperCase().indexOf("1A9C") == 0)
		{
		} else if (strRx.toUpperCase().indexOf("1800FF00") == 0)
		{//-------------- Fault codes

			int nPos = strRx.indexOf("58");
			if (nPos != -1)
			{
				String strCode;
				OutputToLog("OBDKey", "VW KW2000 Fault Codes: " + strRx);
				Logger.Add("VW KW2000 Fault Codes: " + strRx);
				// Just Buffer the Code Part of the Response
				strRx = strRx.substring(nPos + 3);  // Move on to start of Code value

				String[] faultArray = ExtractKWP2000Codes(strRx);

				if (faultArray != null) {

					for (String fault : faultArray) {
						strCode = fault.substring(0, 5);
						String strFaultDescription = ExtractKWP2000StatusCode(fault.substring(5, 7));
						AddToFaultCodeTable(strCode, strFaultDescription, MessageItem.ICON_MIL_ORANGE);

						OutputToLog("OBDKey", "DTC Code explained " + strCode + ". Status :" + strFaultDescription);

						nTotalCodesFound++;
						UpdateCodeCountText();

					}
				} else {
					// No More codes to Process
					AddMessageNoCodesFoundtoTable("No codes found (KWP2000)");
				}
			}

		}
		else if (strRx.indexOf("atw0") == 0){
			// NO DATA counts as failure only when the whole reply is under 20 characters.
			if ((strRx.indexOf("NO DATA") != -1) && strRx.length() < 20)
			{
				MessageBoxShow("No VAG ECU responded. Check ignition is on or try another protocol.", "No VAG ECU Responded");
				AddMessageToTable("Unable to contact KW1281 based ECU");
				PlayCommsFailed();
				nCommandIndex = cmdArrayPtr.length-2;
			}
			else {
				// Decode the ECU info
			    DecodeVWInfo(strRx);
			    PlayCommsOK();
			}
		}
		else if (strRx.indexOf("00") == 0){
			// 00 is the extra-info request; DecodeVWExtraInfo runs only when the reply is
			// complete.
			if(true == IsVWRxCompleteForFWVersion(strRx))
			{
			    DecodeVWExtraInfo(strRx);
			}
			else
				return "";
		}
		else if (strRx.indexOf("06") == 0){
			if(true == IsVWRxCompleteForFWVersion(strRx))
			{

			}
			else
				return "";
		}
		else if (strRx.indexOf("05") == 0){ // Clear Faults Response
			if(true == IsVWRxCompleteForFWVersion(strRx))
			{
                DecodeVWReset(strRx);
                PlayCommsOK();
			}
			else
				return "";
		}
		else if (strRx.indexOf("07") == 0){ // Requested Faults Response
			if(true == IsVWRxCompleteForFWVersion(strRx))
			{
                // Codes are decoded only while reading. In a clear run the 07 reply is accepted
                // and skipped before 05 is sent.
                if(eAppState == eProcessState.ReadingCodes) {
                    DecodeVWCodes(strRx);
                    PlayCommsOK();
                }
			}
			else
				return "";
		}

        // The VAG tail also calls VWDetermineRxByTimeout with the next command, so a reply without
        // a prompt is set to end by timer. After the last entry RestoreVWCommands undoes the
        // address edits.
        nCommandIndex++;				// Move on to the next command
        if (nCommandIndex < cmdArrayPtr.length)
        {
            txStr = cmdArrayPtr[nCommandIndex].strTxCmd;
            toolStripProgressBar.Value = toolStripProgressBar.Value + (toolStripProgressBar.Maximum / cmdArrayPtr.length);
            if( txStr != "" ) { // If sending a command then send relevant CR etc
                mnTimeout = cmdArrayPtr[nCommandIndex].nTimeout;
                txStr = txStr + "\r";
            }
            VWDetermineRxByTimeout(txStr); // Setup Timeout for the following response
        }
        else
        {
            RestoreVWCommands();
            toolStripProgressBar.Value = toolStripProgressBar.Maximum;
            SetAppState(eProcessState.Idle);
        }
        return(txStr);
    }

	/**
	 * Success is judged from byte 5 of the frame passed in being 0x40; either result opens a
	 * message box and sets the matching eSSM state.
	 */
	private void DecodeSSM_Reset(byte[] pData, int nLenData)
	{
		if (pData[5] != 0x40)
		{
			MessageBoxShow("Subaru ECU did not reset correctly.\nPlease turn the ignition OFF and then ON and retry.", "Reset Subaru Engine ECU Fail");
			eSSM = eSSMState.ECUResetFailed;
		}
		else
		{
			MessageBoxShow("Subaru ECU is now reset.\nPlease turn the ignition OFF and then ON to complete the process.", "Reset Subaru Engine ECU");
			eSSM = eSSMState.ECUResetComplete;
		}

	}

    // Adds the Subaru Fault Code to the table with the component breakdown
	// strCode passed in is made of three ':' separated fields
    void AddSSMDTCToFaultCodeTable(String strCode)
	{
		// Needs at least two ':' in strCode. The three fields are joined with ':' again into an
		// info row, so the row has no code column, status or lookup.
		String engine_ecu_codes[] = {"","",""};
		String strField;
		int nPos1,nPos2;

		nPos1 = strCode.indexOf(':',0);
        strField = strCode.substring(0, nPos1);
		nPos2 = strCode.indexOf(':',nPos1+1);
		engine_ecu_codes[0] = strField;

		strField = strCode.substring(nPos1 + 1, nPos2);
		engine_ecu_codes[1] = strField;

		strField = strCode.substring(nPos2 + 1, strCode.length());
		engine_ecu_codes[2] = strField;
		AddMessageToTable(engine_ecu_codes[0] + ":" + engine_ecu_codes[1] + ":" + engine_ecu_codes[2]);
		ScrollToBottomOfCodesTable();
	}

	/**********************************************************************************************************
	 Name        :  DecodeSSM_DTCs
	 Description :  Decode SSM codes
	 *********************************************************************************************************
	 Each non-zero byte from offset 5 up to (but not including) the checksum at
	 pData[nLenData-1] holds the DTC flags for the next ID, starting at the ID
	 taken from the command that was sent.
	 **********************************************************************************************************/
	private void DecodeSSM_DTCs(byte[] pData, int nLenData)
	{
		// The starting ID is bytes 7 and 8 of the command just sent (addresses run up to 0x169).
		int nID = ((cmdSSMReadDTCArray[m_nSSM_DTCIndex][7]&255)<<8) | (cmdSSMReadDTCArray[m_nSSM_DTCIndex][8]&255);
		// Byte n belongs to ID start + (n - 5). A zero byte has no flags and is skipped, but nID
		// still advances so later bytes keep their IDs.
		for(int n = 5; n < nLenData-1;n++) {
			if(pData[n] != 0x00) {
				// One flag byte can give several code strings, and each adds a row and one to
				// m_nSMM_DTCCount.
				String values[] = subaruDb.GetSSM_DTCs(nID,pData[n],m_bSSM_MYIs99_00);
                if((values)!=null) {
					for (String strCode : values) {
						m_nSMM_DTCCount++;
						AddSSMDTCToFaultCodeTable(strCode);
					}
				}
			}
			nID++;
		}
	}

	private void ProcessSSM_DTC_Reading()
	{
		DebugToLog("ProcessSSM_DTC_Reading " + eSSM.toString() + "(" + Integer.toString(m_nSSM_DTCIndex) + ")");
		if(m_nSSM_DTCIndex == 0) { // First time through set the range of DTC read commands depending on the ECU (MY99-00 or later)
			if (nSSMSupportedLen <= 31) {
				m_bSSM_MYIs99_00 = true;
				m_nSSM_DTCMax = m_nSSM_DTC_End_MY99_00;
			} else {
				m_bSSM_MYIs99_00 = false;
				m_nSSM_DTCIndex = m_nSSM_DTC_Start_Other;
				if ((subaruDb.ConnectedECU.strIdDescription.indexOf("MY04") != -1) || (subaruDb.ConnectedECU.strIdDescription.indexOf("MY05") != -1)) {
					m_nSSM_DTCMax = m_nSSM_DTC_End_MY04_05;
				} else {
					m_nSSM_DTCMax = m_nSSM_DTC_End_Other;
				}
			}
		}
		else
			if(m_nSSM_DTCIndex == m_nSSM_DTCMax) {// We are finished if we have used up all our Command/Response pairs
            if(m_nSMM_DTCCount == 0)
                AddMessageNoCodesFoundtoTable("No Subaru SSM fault codes found");
            eSSM = eSSMState.DTCReadingComplete;
			return;
		}

		// Each row goes out with a 2000 ms guard. Its reply returns through
		// ProcessRxSubaruSSMCommands, which decodes it and calls back here through
		// SSMProcessState.
		byte[] cmd = cmdSSMReadDTCArray[m_nSSM_DTCIndex];
		timerGuardComms.EnableWith(2000);
		SendCommandBinary(cmd);
	}

	/**
	 * Moves the exchange on after each frame. EcuAccessOK starts reading at row 0 or sends the
	 * reset frame, depending on eAppState. DTCReading moves to the next row, and the reset results
	 * only clear the response text.
	 */
	private void SSMProcessState()
	{
		DebugToLog("SSMProcessState: eSSM "+eSSM.toString());
		switch (eSSM) {
			case ECUResetFailed:
			case ECUResetComplete:
				m_strResponse = "";
				break;
			case DTCReading:
				m_nSSM_DTCIndex++;
				ProcessSSM_DTC_Reading();
				if (eSSM == eSSMState.DTCReadingComplete)
				{
					m_strResponse = "";
				}
				break;
			case ECUReset:
				break;
			case EcuAccessOK: // Comms are OK, start reading or resetting
				if (eAppState == eProcessState.ReadingCodes) {
					eSSM = eSSMState.DTCReading;
					m_nSSM_DTCIndex = 0; // about to do read DTCs
					ProcessSSM_DTC_Reading();
				}
				else if (eAppState == eProcessState.Resetting) {
					eSSM = eSSMState.ECUReset;	m_strResponse = "";
					// Issue reset command
					timerGuardComms.EnableWith(2000);
					SendCommandBinary(cmdSSM_ECU_Reset);
				}
				break;
			}
		}

        /**
         * When bytes 1 and 2 are 0x10 and 0xF0, the first 5 + pData[3] bytes are dropped by
         * shifting the rest down in m_RxData itself; with pData[3] equal to 1, six bytes go. Byte
         * 4 of what remains then picks the decoder. Only the ECU ID case returns true.
         */
        private boolean ProcessCompleteSSMFrame(byte[] pData, int nLenData)
		{
			boolean bOK = true;

			if (pData[1] == (byte)0x10 && pData[2] == (byte)0xF0) // Response --> Good Packet
			{
				// Skip Header Bytes 0xxx 0xxx  0xxx  Data...
				int nSkip = 5+pData[3]; // Data Length Byte
				for (int n = nSkip; n < nLenData; n++) {
					pData[n - nSkip] = pData[n];
				}
				nLenData = nLenData - nSkip;
			}

		    // 0xE8 frames are decoded only while reading, and 0xF8 frames only while resetting;
		    // other values are ignored.
		    switch (pData[4]) {

			    case (byte)0xe8:
				    if(eSSM == eSSMState.DTCReading){
					    DecodeSSM_DTCs(pData,nLenData);
				    }
				    break;
			    case (byte)0xff:
					if (subaruDb == null)
						subaruDb = new SubaruDB();
					// The trimmed frame length is kept in nSSMSupportedLen, which later picks the
					// MY99_00 row range.
					nSSMSupportedLen = nLenData;
					AddMessageToTable("Subaru Controller ID: " + subaruDb.GetEcuId(pData));
					DebugToLog("Subaru Controller ID: " + subaruDb.GetEcuId(pData));
					UpdateCodeCountText();
					eSSM = eSSMState.EcuAccessOK;
					return(bOK);
			    case (byte)0xf8:
				    if(eSSM == eSSMState.ECUReset) {
					    DecodeSSM_Reset(pData, nLenData);
				    }
				    break;
			    case (byte)0xa8:
			    case (byte)0xbf:
			    default:
				    break;
		    }

			return !bOK;
		}


		/**
		 * Runs in two phases: text replies to the AT table, then binary frames read from m_RxData
		 * while eSSM is active. Returning null keeps ProcessRxCompleted from sending anything,
		 * because the next binary frame has already gone out.
		 */
		String ProcessRxSubaruSSMCommands(String strRx) {
		int nPos;
		String txStr = "";
		OutputToLog("OBDKey", "ProcessRxSubaruSSMCommands " + strRx);

		if (eSSM != eSSMState.Unknown && eSSM != eSSMState.EcuAccessFailed) {

            // The frame comes from m_RxData and mRxCount, not strRx, because these replies are
            // binary.
            ProcessCompleteSSMFrame(m_RxData,mRxCount);
			SSMProcessState();
			if (eSSM == eSSMState.EcuAccessOK ) { // Do Nothing, Continue Waiting For DTCs
			} else if (eSSM == eSSMState.DTCReading || eSSM == eSSMState.ECUReset) {
				// Do Nothing, Continue Waiting until all DTC Reads have been issued or the reset answered
                return null;
			} else if (eSSM == eSSMState.DTCReadingComplete) {
				SetCommsReadMode(0);
				// length - 3 plus the increment below points at ATSP0, so the AT table finishes
				// with ATSP0 and then ATZ.
				nCommandIndex = cmdArrayPtr.length - 3;  // Finish off this set of processing rxd commands
				eSSM = eSSMState.Unknown;
			// Post Reset
			} else	if (eSSM == eSSMState.ECUResetFailed){
				PlayCommsFailed();
				AddMessageToTable("Invalid response to Subaru SSM reset request");
				SetCommsReadMode(0);
				nCommandIndex = cmdArrayPtr.length - 3;  // Finish off this set of processing rxd commands
				eSSM = eSSMState.Unknown;
			} else	if (eSSM == eSSMState.ECUResetComplete) {
				PlayCommsOK();
				AddMessageToTable("Subaru SSM reset command was successful");
				SetCommsReadMode(0);
				nCommandIndex = cmdArrayPtr.length - 3;  // Finish off this set of processing rxd commands
				eSSM = eSSMState.Unknown;
			} else if (eSSM == eSSMState.ECUResetFailed) {
				SetCommsReadMode(0);
				nCommandIndex = cmdArrayPtr.length - 3;  // Finish off this set of processing rxd commands
				eSSM = eSSMState.Unknown;
			}
		}

		if (strRx.toUpperCase().indexOf("ATZ") == 0) {  // Reset
			nPos = strRx.indexOf("BDKe");
		} else if (strRx.toUpperCase().indexOf("ATSP0") == 0) {//-------------------------------------------------------------
			int nPos2;
			nPos2 = strRx.indexOf("OK");
		} else if (strRx.toUpperCase().indexOf("ATSPS") == 0 || strRx.toUpperCase().indexOf("ATSPC") == 0) {
			OutputToLog("OBDKey", "set ATSPS OK " + strRx);
			// indexOf("OK") > 0 needs OK after the echo. The ID request goes out with a 2000 ms
			// guard and eSSM becomes EcuAccess, which TimerExpiredAction treats as failed access
			// if nothing answers.
			if (strRx.indexOf("OK") > 0) {
				m_strResponse = "";
				mRxCount = 0;
				timerGuardComms.EnableWith(2000);
				SendCommandBinary(cmdSSM_ECU_ID);
				eSSM = eSSMState.EcuAccess;
				return null;
			}
		} else if (strRx.toUpperCase().indexOf("ATRV") == 0) { // Read board Voltage
			UpdateBatteryVoltageFromResponse(strRx);
		}
		nCommandIndex++;    // Move on to the next command
		// While there are Commands send and process response

		if (nCommandIndex < cmdArrayPtr.length) {
			txStr = cmdArrayPtr[nCommandIndex].strTxCmd;
			toolStripProgressBar.Value = toolStripProgressBar.Value + (toolStripProgressBar.Maximum / cmdArrayPtr.length);
			if (txStr != "") { // If sending a command then send relevant CR etc
				mnTimeout = cmdArrayPtr[nCommandIndex].nTimeout;
				txStr = txStr + "\r";
			}
		} else {
			SetAppState(eProcessState.Idle);
			toolStripProgressBar.Value = toolStripProgressBar.Maximum;
			// If unsuccessful then show Error Box
			if (eSSM == eSSMState.EcuAccessFailed || eSSM == eSSMState.DTCReading || eSSM == eSSMState.ECUReset) {
				MessageBoxShow("No Subaru Engine ECU responded via SSM (K Line). Check ignition is on or try another protocol.", "No Subaru SSM based ECU Responded");
				AddMessageToTable("Unable to contact Subaru Engine ECU via SSM (K Line)");
				PlayCommsFailed();
				eSSM = eSSMState.Unknown;
			} else
				PlayCommsOK();
		}
		return (txStr);
	}


	/**********************************************************************************************************
	 Name        :  ProcessRxFordCANCommands
	 Description :  process Rx buffer messages for Ford CAN
	 Returns     : the next command to send
	 Arguments   : String strRx
	 *********************************************************************************************************/
	String ProcessRxFordCANCommands(String strRx) {
		// Setup replies are matched by prefix and ignored. 220200 must show "62 02 00" or the run
		// jumps to the final ATZ. The 1800FF00 codes are decoded as KWP2000 after the CAN line
		// prefixes are removed.
		int nPos;
		String txStr = "";
		if (strRx.toUpperCase().indexOf("ATZ") == 0) {  // Reset
			nPos = strRx.indexOf("OK");
		} else	if (strRx.toUpperCase().indexOf("ATSP") == 0) {//-------------------------------------------------------------
			int nPos2;
			nPos2 = strRx.indexOf("OK");
		} else	if(strRx.toUpperCase().indexOf("ATSH") == 0) {
			int nPos2;
			nPos2 = strRx.indexOf("OK");
		} else	if (strRx.indexOf("220200") == 0) { //Ford CAN init response
			// Without the positive "62 02 00" reply the jump leaves only the final ATZ.
			if(strRx.indexOf("62 02 00") == -1)
			{
				MessageBoxShow("No Ford Canbus ECU responded. Check ignition is on or try another protocol.", "No Ford Canbus ECU Responded");
				AddMessageToTable("Unable to contact Ford Canbus ECU");
				PlayCommsFailed();
				nCommandIndex = cmdArrayPtr.length-2;
			}
		} else	if (strRx.toUpperCase().indexOf("ATRV") == 0) { // Read board Voltage
			UpdateBatteryVoltageFromResponse(strRx);
		} else	if(strRx.indexOf("14FF00") == 0) {  // Expected ACK from Clear DTC Command
			if(strRx.indexOf("54 FF 00") == -1)
			{
				AddMessageToTable("Invalid response to Ford Canbus reset request");
			}
			else
			{
				AddMessageToTable("Issued Ford Canbus Code Reset OK");
			}
		} else	if (strRx.indexOf("1800FF00") == 0) {
			// The code part is decoded as KWP2000 once the CAN formatting is removed
			nPos = strRx.indexOf("58");
			if (nPos != -1)
			{
				// Extract just the fault code part of the Response
				strRx = strRx.substring(nPos + 3);  // Move onto start of Code value
				// The line prefixes are removed from the text after "58", so ExtractKWP2000Codes
				// sees one continuous entry list.
				strRx = RemoveCANFormatting(strRx);
				// Just Buffer the Code Part of the Response
				String[] faultArray = ExtractKWP2000Codes(strRx);

				if(faultArray != null) {
					AddMessageToTable("Ford (CAN) Codes Found " + Integer.toString(faultArray.length));
// Extract Codes from the string
				for(String fault : faultArray) {
					String strCode = fault.substring(0, 5);
					String strFaultDescription = ExtractKWP2000StatusCode(fault.substring(5, 7));
					// Add to the table for display
					AddToFaultCodeTable(strCode, strFaultDescription, MessageItem.ICON_MIL_ORANGE);
					nTotalCodesFound++;
					UpdateCodeCountText();
				}
				}
				else {
					AddMessageNoCodesFoundtoTable("Mode 18");
				}
			}
			else {
				AddMessageNoCodesFoundtoTable("Invalid response to read request.");
			}
		}
			nCommandIndex++;				// Move on to the next command
			// While there are Commands send and process response
			if (nCommandIndex < cmdArrayPtr.length)
			{
				txStr = cmdArrayPtr[nCommandIndex].strTxCmd;
				toolStripProgressBar.Value = toolStripProgressBar.Value + (toolStripProgressBar.Maximum / cmdArrayPtr.length);
				if( txStr != "" ) { // If sending a command then send relevant CR etc
					mnTimeout = cmdArrayPtr[nCommandIndex].nTimeout;
					txStr = txStr + "\r";
				}
			}
			else
			{
				SetAppState(eProcessState.Idle);
				toolStripProgressBar.Value = toolStripProgressBar.Maximum;
			}


		return(txStr);
	}


	/********************************************************************************************************
	 Name        :  ProcessRxResetting
	 Description :  Processes Response from ECU and RESETS Commands.
	 ***********************************************************************************************************/
	String ProcessRxResetting(String strRx)
	{
		// Sends clear replies to the same handlers as reading, except that VolvoCan29 uses its own
		// clear handler and RENAULT returns "". bResetAvailable is cleared first, and handlers
		// that decode codes may set it again.
		String strRet = "";
		bResetAvailable = false;
		if(eReadingMethod == eFaultReadingMethod.OBDII) {
			strRet = ProcessRxStdOBDIICommands(strRx);
		}
		else	if (eReadingMethod == eFaultReadingMethod.SAAB) {
			strRet = ProcessRxSaabCommands(strRx);
		}
		else  if (eReadingMethod == eFaultReadingMethod.FiatAlfa) {
			strRet = ProcessRxFiatAlfaCommands(strRx);
		}
		else  if (eReadingMethod == eFaultReadingMethod.FORDSCP) {
			strRet = ProcessRxFordJ1850Commands(strRx);
		}
		else  if (eReadingMethod == eFaultReadingMethod.FORDCAN) {
			strRet = ProcessRxFordCANCommands(strRx);
		}
		else if (eReadingMethod == eFaultReadingMethod.VAG) {
			strRet = ProcessRxVAGCommands(strRx);
		}
		else if (eReadingMethod == eFaultReadingMethod.RENAULT) {
			// No reset handling for Renault
		}
		else if (eReadingMethod == eFaultReadingMethod.VolvoCan29) {
			strRet = ProcessRxVolvoCan29ClrDTCCommands(strRx);
		}
		else if (eReadingMethod == eFaultReadingMethod.SSM) {
			strRet = ProcessRxSubaruSSMCommands(strRx);
		}
		return(strRet);
	}


	/**
	 * Wraps one progress dialog. Show dismisses any current dialog and builds a new one with the
	 * current Text, so changing Text takes effect only on the next Show. Hide dismisses it and
	 * drops the reference.
	 */
	private class ProgressToUser {
		  private ProgressDialog fwDlg = null;
		  private boolean bDlgIsCreated = false;
		  private Context mAppContext = null;
		  public String Text = "";

		public ProgressToUser(Context context) {
			  mAppContext = context;
			  DebugToLog("ProgressToUser constr");
			  bDlgIsCreated = false;
		  }
		  
		  public void Show() {
			  
			DebugToLog("ProgressToUser Show Text = " + Text);  
			if (bDlgIsCreated&&(fwDlg != null)) {
				DebugToLog("fwDlg dismissed 1");
				fwDlg.dismiss();
				fwDlg = null;
				bDlgIsCreated = false;
			}
			
			if(!bDlgIsCreated)
			{
				   DebugToLog("fwDlg creation");
					fwDlg =  ProgressDialog.show(mAppContext, "Communicating...", Text + "..");
					bDlgIsCreated = true;
			}
			else
			{
				if(!fwDlg.isShowing())
				{
					DebugToLog("fwDlg show");
					fwDlg.show();
				}
				
			}
		  }
		  
		  public void Hide() {
				DebugToLog("fwDlg hide");
			   if(fwDlg != null)
			   {
				   fwDlg.dismiss();
				   fwDlg = null;
			   }
			   bDlgIsCreated = false;
			  }
	   };
	   
	   enum StatusLineNum
	   {
		  interface_type, interface_version, basic_comms, ecu_access, obd_protocol
	   };
	   
	void UpdateBatteryVoltage() {
		// A voltage that SetBatteryVoltage threw out is empty and adds no row.
		if(m_InterfaceData.strBatteryVoltage.length() > 0)
			AddMessageToTable( "Battery voltage " + m_InterfaceData.strBatteryVoltage + "V" );
	}
	   
	   /**
	    * The body is empty, so every DebugToLog call produces no output, unlike OutputToLog.
	    */
	   public void DebugToLog(String lpszWhat)
	   {
	   }
	   
	   /* -----------------------------------------------------------------
	    * Function used to test for numeric input.
	   ---------------------------------------------------------------- */
	   boolean charIsNumber(char cChar) {
		   // This accepts '0' to '9' and 'A' to 'F' only, so lowercase hex letters are rejected.
		   return ((cChar >= 48) && (cChar <= 57)) || ((cChar >= 65) && (cChar <= 70));
	   }
	   
	   void ConfigureForDiagnosticsUI(boolean bDisplayDiagnosticsControls) {
      }

	   
	   /* -----------------------------------------------------------------
	    * Routes a received message to the handler of the
	    * current fault reading method.
	   ---------------------------------------------------------------- */

	   String ProcessRx(String strMsg)
	   {
	      // The SSM test sits outside the else-if chain, but a method matches at most one test, so
	      // at most one handler runs. RENAULT and Unknown match none and return "".
	      String strNext = "";
	      
	      if (eReadingMethod == eFaultReadingMethod.OBDII) {
	    	  strNext = ProcessRxStdOBDIICommands(strMsg);
	      } else if (eReadingMethod == eFaultReadingMethod.SAAB) {
	    	  strNext = ProcessRxSaabCommands(strMsg);
	      } else if (eReadingMethod == eFaultReadingMethod.FORDSCP) {
	         strNext = ProcessRxFordJ1850Commands(strMsg);
	      } else if( eReadingMethod == eFaultReadingMethod.FORDCAN)
	      {
	         strNext = ProcessRxFordCANCommands(strMsg);
	      }

	      else if (eReadingMethod == eFaultReadingMethod.VolvoCan29) {
	    	  strNext = ProcessRxVolvoCan29Commands(strMsg);
	      } 
	      
	      else if (eReadingMethod == eFaultReadingMethod.FiatAlfa) {
	    	  strNext = ProcessRxFiatAlfaCommands(strMsg);
	      } 

	      else if (eReadingMethod == eFaultReadingMethod.VAG) {
	    	  strNext = ProcessRxVAGCommands(strMsg);
	      }
	      

	      if (eReadingMethod == eFaultReadingMethod.SSM) {
	    	  strNext = ProcessRxSubaruSSMCommands(strMsg);
	      }

	   	   return(strNext);
	  }

	   // Sends a command and starts the guard timer (timeout in seconds)
	   void SendWithGuardTimer(String strMsg, int nTimeout)
	   {
		   // nTimeout is in seconds. The timer is armed before the send, so a send that
		   // SendCommand drops still ends in TimerExpiredAction.
		   if (bThisClosing) {
			   return;
		   }
		   m_strResponse = "";
		   // Setting fw.Text here does not change a dialog already showing; it shows on the next
		   // fw.Show.
		   timerGuardComms.EnableWith(nTimeout * 1000);
		   try {
			   fw.Text = "Sending " + strMsg + " (" + strRemoteBtAddress + ")\n\r\n\rPlease wait...";
			   Logger.Add("Tx:" + strMsg + "(timeout = " + Integer.toString(nTimeout) + ")");
			   DebugToLog("Tx:" + strMsg + "(timeout = " + Integer.toString(nTimeout) + ")");
			   SendCommand(strMsg);
			   bRxExpected = true;
		   } catch (Exception e) {
			   DebugToLog("SendWithGuardTimer Excpt " + e.getMessage());
		   }
	   }

	   /**
	    * Uses the two-second default.
	    */
	   void SendWithGuardTimer(String strMsg)
	   {
		   SendWithGuardTimer(strMsg, 2);
	   }

	   /**
	    * Same connection check as OBDKeySend. The bytes go out unchanged, with no CR appended.
	    */
	   private void OBDKeySendBinary(byte[] data)
	   {
		   if (m_BtState != eBtState.RfCommConnected && m_BtState != eBtState.WLAN_Connected) {
			   Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
			   return;
		   }
		   if (data.length > 0) {
			   DebugToLog("OBDKeySendBinary: Len: " + Integer.toString(data.length));
			   if (m_BtState == eBtState.RfCommConnected) {
				   mRfcommClient.write(data);
			   } else {
				   mIPSocketClient.write(data);
			   }
		   }
	   }

	   /**
	    * Switches the client to read mode 2 before writing. Unlike SendCommand it neither checks
	    * nor changes m_CommsState, and the caller arms the guard timer.
	    */
	   private void SendCommandBinary(byte[] data)
	   {
		   DebugToLog("SendCommandBinary: Len: " + Integer.toString(data.length));
		   SetCommsReadMode(2);
		   bFurtherRxExpected = true;
		   OBDKeySendBinary(data);
	   }

	   // Handles a complete response and sends the next command, if any
	   void ProcessRxCompleted()
	   {
		   // Called by mBasicHandler for each complete reply; progressDlg must be non-null here.
		   // The guard timer stops before dispatch, and a non-empty result is sent with mnTimeout,
		   // which the handler has just set for that command.
		   progressDlg.dismiss();
		   try {
			   OutputToLog("OBDKey", "ProcessRxCompleted " + m_strResponse);
		   } catch (Exception e) {
			   DebugToLog("OBDKeyRX: failed");
		   }
		   timerGuardComms.Enabled = false;
		   bRxExpected = false;
		   String strNext;
		   if (eAppState == eProcessState.InitialisingComms) {
			   strNext = ProcessRxInitCommands(m_strResponse);
		   } else if (eAppState == eProcessState.ReadingCodes) {
			   strNext = ProcessRx(m_strResponse);
		   } else if (eAppState == eProcessState.Resetting) {
			   strNext = ProcessRxResetting(m_strResponse);
		   } else {
			   strNext = "";
		   }
		   // A null result, from the SSM handler or the VolvoCan29 clear handler, and "" both mean
		   // nothing to send.
		   if (strNext != null && strNext != "") {
			   SendWithGuardTimer(strNext, mnTimeout);
		   }
	   }

	   private void PlayBlip()
	   {
		   playSoundConnecting();
	   }

	   private void PlayCommsFailed()
	   {
		   playSoundConnectFail();
	   }

	   private void PlayCommsOK()
	   {
		   playSoundConnectOK();
	   }

	   /**
	    * With comms closed it only queues the read and connects; ProcessRxInitCommands starts it
	    * again after init. Otherwise it picks the method's table, by firmware for FiatAlfa and
	    * SSM, sends entry 0 and enters ReadingCodes. With no table, as for RENAULT, CANBusTP or an
	    * SSM firmware other than minor 48 or 64, it shows the not-ready box.
	    */
	   private void StartFaultCodeReading()
	   {
		   DebugToLog("StartFaultCodeReading: " + m_CommsState.toString());
		   if (m_CommsState == eCommsState.CommsClosed) {
			   m_PostConnectionFunction = ePostConnection.StartCodeReading;
			   StartOBDKeyConnecting();
			   return;
		   }
		   cmdArrayPtr = null;
		   if (eReadingMethod == eFaultReadingMethod.OBDII) {
			   cmdArrayPtr = cmdOBDIIStdCommands;
		   } else if (eReadingMethod == eFaultReadingMethod.SAAB) {
			   cmdArrayPtr = cmdSaabCommands;
		   } else if (eReadingMethod == eFaultReadingMethod.FORDSCP) {
			   cmdArrayPtr = cmdFordJ1850Commands;
		   } else if (eReadingMethod == eFaultReadingMethod.FiatAlfa) {
			   if (m_AppData.nIFVerMajor == 1 && m_AppData.nIFVerMinor < 64) {
				   cmdArrayPtr = cmdFiatAlfaCommands;
			   } else {
				   cmdArrayPtr = cmdFiatAlfaCommands1pt40;
			   }
		   } else if (eReadingMethod == eFaultReadingMethod.FORDCAN) {
			   cmdArrayPtr = cmdFordCANCommands;
		   } else if (eReadingMethod == eFaultReadingMethod.VolvoCan29) {
			   cmdArrayPtr = cmdVolvoCAN29Commands;
		   } else if (eReadingMethod == eFaultReadingMethod.VAG) {
			   if (eLastVWProt != eVWProtocolTypes.KWP2000 && eLastVWProt != eVWProtocolTypes.KWP20001pt10
					   && eLastVWProt != eVWProtocolTypes.KWP20001pt30) {
				   if (eLastVWProt == eVWProtocolTypes.KW1281) {
					   ModifyVAGKW1281Commands(m_strTargetAddress1);
					   cmdArrayPtr = cmdVAGCommands;
				   }
			   } else {
				   // Any KWP2000 variant is set back to plain KWP2000 first. VWKW2000_PrepareRead
				   // then picks the variant again from the firmware.
				   eLastVWProt = eVWProtocolTypes.KWP2000;
				   VWKW2000_PrepareRead();
			   }
		   } else if (eReadingMethod == eFaultReadingMethod.SSM) {
			   if (m_AppData.nIFVerMajor == 1 && m_AppData.nIFVerMinor == 48) {
				   cmdArrayPtr = cmdSubaruSSMCommands130;
			   } else if (m_AppData.nIFVerMajor == 1 && m_AppData.nIFVerMinor == 64) {
				   cmdArrayPtr = cmdSubaruSSMCommands140;
			   }
		   } else if (eReadingMethod == eFaultReadingMethod.RENAULT) {
			   // no command set for Renault
		   }
		   nCommandIndex = 0;
		   if (cmdArrayPtr != null) {
			   Logger.Add("Started DTC read for " + eReadingMethod.toString());
			   // SetAppState runs after the first send. The reply cannot be handled before this
			   // method returns, because it arrives as a message on this thread.
			   SendWithGuardTimer(cmdArrayPtr[nCommandIndex].strTxCmd + "\r", cmdArrayPtr[nCommandIndex].nTimeout);
			   SetAppState(eProcessState.ReadingCodes);
		   } else {
			   MessageBoxShow("Commands for " + eReadingMethod.toString() + " are not ready yet.",
					   "Check for Updates");
		   }
	   }

	   // Asks the user to confirm clearing; the clear continues in ContinueReset
	   private void StartReset()
	   {
		   if (m_CommsState == eCommsState.CommsClosed) {
			   m_PostConnectionFunction = ePostConnection.StartCodeClearing;
			   StartOBDKeyConnecting();
			   return;
		   }
		   MessageBoxShowYesNo("This will clear the ECU of all stored fault data.\r\n\r\nMore information:\r\nYou have requested to clear the following information from the vehicle ECU:\r\nClear number of diagnostic trouble codes\r\n Clear diagnostic trouble codes\r\n Clear trouble code for freeze frame data\r\n Clear all freeze frame data\r\n Clear status of system monitoring tests\r\n Clear onboard monitoring test results\r\n Clear distance travelled while MIL is activated.",
				   "Clearing ECU Data");
		   m_PostMsgBoxFunction = ePostMessageBox.ResetECU;
	   }

	   /**
	    * Runs after Yes. VolvoCan29 gets only the two erase frames, with no setup commands. For
	    * VAG, Resetting is set before VWKW2000_PrepareClear because that method picks the clear
	    * table from eAppState. The last branch covers FiatAlfa and SSM; SSM reuses its read tables
	    * and sends the reset frame because eAppState is Resetting.
	    */
	   private void ContinueReset()
	   {
		   // Progress restarts at 0 for a clear; a read keeps adding to the previous value.
		   toolStripProgressBar.Value = 0;
		   cmdArrayPtr = null;
		   if (eReadingMethod == eFaultReadingMethod.OBDII) {
			   cmdArrayPtr = cmdOBDIIClrCommands;
		   } else if (eReadingMethod == eFaultReadingMethod.SAAB) {
			   cmdArrayPtr = cmdSaabClrCommands;
		   } else if (eReadingMethod == eFaultReadingMethod.FORDSCP) {
			   cmdArrayPtr = cmdFordJ1850ClrCommands;
		   } else if (eReadingMethod == eFaultReadingMethod.FORDCAN) {
			   cmdArrayPtr = cmdFordCANClrCommands;
		   } else if (eReadingMethod == eFaultReadingMethod.VolvoCan29) {
			   cmdArrayPtr = cmdVolvoCAN29EraseDTCCommands;
		   } else if (eReadingMethod == eFaultReadingMethod.VAG) {
			   SetAppState(eProcessState.Resetting);
			   if (eLastVWProt != eVWProtocolTypes.KWP2000 && eLastVWProt != eVWProtocolTypes.KWP20001pt10
					   && eLastVWProt != eVWProtocolTypes.KWP20001pt30) {
				   if (eLastVWProt == eVWProtocolTypes.KW1281) {
					   ModifyVAGKW1281Commands(m_strTargetAddress1);
					   cmdArrayPtr = cmdVAGClrCommands;
				   }
			   } else {
				   eLastVWProt = eVWProtocolTypes.KWP2000;
				   VWKW2000_PrepareClear();
			   }
		   } else if (eReadingMethod != eFaultReadingMethod.VolvoCan29 && eReadingMethod != eFaultReadingMethod.RENAULT) {
			   if (eReadingMethod == eFaultReadingMethod.FiatAlfa) {
				   if (m_AppData.nIFVerMajor == 1 && m_AppData.nIFVerMinor < 64) {
					   cmdArrayPtr = cmdFiatAlfaCommandsClr;
				   } else {
					   cmdArrayPtr = cmdFiatAlfaCommandsClr1pt40;
				   }
			   } else if (eReadingMethod == eFaultReadingMethod.SSM) {
				   if (m_AppData.nIFVerMajor == 1 && m_AppData.nIFVerMinor == 48) {
					   cmdArrayPtr = cmdSubaruSSMCommands130;
				   } else if (m_AppData.nIFVerMajor == 1 && m_AppData.nIFVerMinor == 64) {
					   cmdArrayPtr = cmdSubaruSSMCommands140;
				   }
			   }
		   }
		   nCommandIndex = 0;
		   if (cmdArrayPtr != null) {
			   Logger.Add("Started DTC clear for " + eReadingMethod.toString());
			   SendWithGuardTimer(cmdArrayPtr[nCommandIndex].strTxCmd + "\r", cmdArrayPtr[nCommandIndex].nTimeout);
			   SetAppState(eProcessState.Resetting);
		   } else {
			   MessageBoxShow("Commands for resetting " + eReadingMethod.toString() + " are not ready. Check for updates.",
					   "");
		   }
	   }

	   private void ExportData() {
	   }
	 
	    private void UserSelectedListItem(MessageItem item) {
	    	
	    }

		
	   // Converts one ASCII hex digit to its value; other characters give 0
	   byte ConvertAsciiToHex(byte nNumber)
	   {
	      // Accepts 0-9, a-f and A-F: 'b' (98) gives 11. Any other character gives 0 instead of an
	      // error.
	      byte nnumber;
	      nnumber = nNumber;

	      if ((nnumber >= 48) && (nnumber <= 57)) {
	    	  nnumber -= 48;
	      } else if((nnumber >= 97) && (nnumber <= 102)) {
	    	  nnumber -= 97;
	    	  nnumber += 10;
	      } else if((nnumber >= 65) && (nnumber <= 70)) {
	    	  nnumber -= 65;
	    	  nnumber += 10;
	      } else {
	    	  nnumber = 0; //Invalid number.
	      }

	      return nnumber;
	   }
}
