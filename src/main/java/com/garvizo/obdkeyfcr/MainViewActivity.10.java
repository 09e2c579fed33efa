package com.garvizo.obdkeyfcr;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class MainViewActivity extends ListActivity implements Runnable {
	
	/**
	 * This flag is static, so every instance of the activity shares it.
	 */
	static boolean bRxExpected;
	
	private eCommsState m_CommsState = eCommsState.CommsIdle;
	private eBtState m_BtState = eBtState.NotDetected;   
	private ePostConnection m_PostConnectionFunction = ePostConnection.None;
	private ePostMessageBox m_PostMsgBoxFunction = ePostMessageBox.None;
	
	private boolean bThisClosing = false;
	
	private BluetoothRfcommClient mRfcommClient = null;
	private SocketClient mIPSocketClient = null;
	private String strRemoteBtAddress = "";
	private String m_strResponse = "";

	private ProgressDialog progressDlg;

	private tsProgressBar toolStripProgressBar = new tsProgressBar();
	private timer timerGuardComms = new timer();
	
	private ProgressToUser fw;

	int nCommandIndex = 0;
	OBDKeyCommand[] cmdArrayPtr = null;

	/**
	 * The Ford CAN read and clear sets differ only in the fifth command. Both end with ATZ.
	 */
	OBDKeyCommand[] cmdFordCANCommands = {new OBDKeyCommand("ATRV"), new OBDKeyCommand("atsp6"),
			new OBDKeyCommand("atsh07E0"), new OBDKeyCommand("220200"), new OBDKeyCommand("1800FF00"),
			new OBDKeyCommand("ATZ")};
	OBDKeyCommand[] cmdFordCANClrCommands = {new OBDKeyCommand("ATRV"), new OBDKeyCommand("atsp6"),
			new OBDKeyCommand("atsh07E0"), new OBDKeyCommand("220200"), new OBDKeyCommand("14FF00"),
			new OBDKeyCommand("ATZ")};
	OBDKeyCommand[] cmdSubaruSSMCommands130 = {new OBDKeyCommand("ATZ"), new OBDKeyCommand("ATSPC"),
			new OBDKeyCommand("ATSP0"), new OBDKeyCommand("ATZ")};
	OBDKeyCommand[] cmdSubaruSSMCommands140 = {new OBDKeyCommand("ATZ"), new OBDKeyCommand("ATSPS"),
			new OBDKeyCommand("ATSP0"), new OBDKeyCommand("ATZ")};

	// Guard timer timeout in seconds for commands sent after a response
	private int mnTimeout = 4;
	eVWProtocolTypes eLastVWProt;
	boolean bFurtherRxExpected;
	String m_strTargetAddress1;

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
			// Any existing dialog is dismissed first, so a fresh dialog is created and shows the
			// current Text.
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
			   // This may be called when no dialog exists. It then only resets the flag.
			   if(fwDlg != null)
			   {
				   fwDlg.dismiss();
				   fwDlg = null;
			   }
			   bDlgIsCreated = false;
			  }
	   };

	    private class tsProgressBar{
			  public int Maximum;
			  public int Value;

			  void tsProgressBar() {
			  }
	   };
	   
	private class timer {
		  public long StartTime = System.currentTimeMillis();
		  public int Interval = 0;
		  public boolean Enabled = false;	  
		  public void EnableWith(int interval){		  
			   DebugToLog("Timer enabled with " + interval);
			   // The start time is reset on every enable. Interval is in milliseconds.
			   StartTime = System.currentTimeMillis();
			   Interval = interval;
			   Enabled = true;
		  }

		  void timer() {
		  }
	};
	
		public enum eCommsState{
			CommsIdle,
			CommsClosed,
			CommsOpening,
			CommsOpen,
			CommsWaitingForTerminator,
			CommsGotResponse,
			CommsHandledResponse,
			CommsClosing
		};
		
		public enum eBtState
		{
			NotDetected,
			Detected,
			Off,
			On,
			RfCommNone,
			RfCommNoDevice,
			RfCommDeviceConnReq,
			RfCommConnecting,
			RfCommFailed,
			RfCommAlreadyConnected,
			RfCommConnected,
			WLAN_Chosen,
			WLAN_Connecting,
			WLAN_Connected,
			WLAN_CommFailed
		};
		
		public enum ePostMessageBox
	   {
		   None,
		   ClearTable,
		   ResetECU
	   };
		
		public enum ePostConnection
	   {
		   None,
		   StartCodeReading,
		   StartCodeClearing
	   };
	   
	   AppData m_AppData = new AppData();
	   
	   public enum eFaultReadingMethod
	   {
		   Unknown, VAG, OBDII, SSM, SAAB, RENAULT, FORDSCP, FORDCAN, FiatAlfa, VolvoCan29
	   };
	   
	   public enum eProtocol
	   {
		Unknown,
		EliseCAN1Meg,
		KWP1281,
		ISO9141kw0808,
		ISO9141kw9494,
		ISO14230KWPslow,
		ISO14230KWPfast,
		SAEJ1850PWM,
		SAEJ1850VPWM,
		CAN11_250K,
		CAN11_500K,
		CAN29_250K,
		CAN29_500K,
		ISO4800SSM
	   };
	   
	   enum StatusLineNum
	   {
		  interface_type, interface_version, basic_comms, ecu_access, obd_protocol
	   };

	   enum eVWProtocolTypes
	   {
		  KW1281, KWP2000, CANBusTP, KWP20001pt10, KWP20001pt30
	   };
	   
	   LogWriter Logger = new LogWriter();

	   public eFaultReadingMethod eReadingMethod = eFaultReadingMethod.OBDII;
	   public eProcessState eAppState = eProcessState.Idle;
	   
	void UpdateBatteryVoltage() {
		// TODO - implement battery voltage
	}
	   
	   public void DebugToLog(String lpszWhat)
	   {
	   }
	   
	   public enum eProcessState
	   {
		   Idle,
		   InitialisingComms,
		   ReadingCodes,
		   Resetting
	   }
	   
	   /* -----------------------------------------------------------------
	    * Function used to test for numeric input.
	   ---------------------------------------------------------------- */
	   boolean charIsNumber(char temp) {
		   // This accepts character codes 48 ('0') to 70 ('F') only, so lowercase hex letters are
		   // rejected.
		   return (temp >= 48) && (temp <= 70);
	   }
	   
	   void ConfigureForDiagnosticsUI(boolean bDisplayDiagnosticsControls) {
      }

	   
	   /* -----------------------------------------------------------------
	    * Routes a received message to the handler of the
	    * current fault reading method.
	   ---------------------------------------------------------------- */

	   String ProcessRx(String strMsg)
	   {
	      String strTicked = "";
	      
	      // Only one method can match. SSM is tested in a separate if, which gives the same
	      // result. Unknown and RENAULT leave the result empty, so nothing further is sent.
	      if (eReadingMethod == eFaultReadingMethod.OBDII) {
	    	  strTicked = ProcessRxStdOBDIICommands(strMsg);
	      } else if (eReadingMethod == eFaultReadingMethod.SAAB) {
	    	  strTicked = ProcessRxSaabCommands(strMsg);
	      } else if (eReadingMethod == eFaultReadingMethod.FORDSCP) {
	         strTicked = ProcessRxFordJ1850Commands(strMsg);
	      } else if( eReadingMethod == eFaultReadingMethod.FORDCAN)
	      {
	         strTicked = ProcessRxFordCANCommands(strMsg);
	      }

	      else if (eReadingMethod == eFaultReadingMethod.VolvoCan29) {
	    	  strTicked = ProcessRxVolvoCan29Commands(strMsg);
	      } 
	      
	      else if (eReadingMethod == eFaultReadingMethod.FiatAlfa) {
	    	  strTicked = ProcessRxFiatAlfaCommands(strMsg);
	      } 

	      else if (eReadingMethod == eFaultReadingMethod.VAG) {
	    	  strTicked = ProcessRxVAGCommands(strMsg);
	      }
	      

	      if (eReadingMethod == eFaultReadingMethod.SSM) {
	    	  strTicked = ProcessRxSubaruSSMCommands(strMsg);
	      }

	   	   return(strTicked);
	  }

	   // Sends a command and starts the guard timer (timeout in seconds)
	   void SendWithGuardTimer(String strMsg, int nTimeout)
	   {
		   // Once closing, nothing is sent and the guard timer is not restarted.
		   if (bThisClosing) {
			   return;
		   }
		   // The old response is cleared before sending, so the next reply is collected from
		   // empty.
		   m_strResponse = "";
		   // The timer starts before the write, so the timeout also covers the time spent sending.
		   // With 4 seconds the interval is 4000 ms.
		   timerGuardComms.EnableWith(nTimeout * 1000);
		   try {
			   fw.Text = "Sending " + strMsg + " (" + strRemoteBtAddress + ")\n\r\n\rPlease wait...";
			   Logger.Add("Tx:" + strMsg + "(timeout = " + Integer.toString(nTimeout) + ")");
			   DebugToLog("Tx:" + strMsg + "(timeout = " + Integer.toString(nTimeout) + ")");
			   SendCommand(strMsg);
			   // This is set only if SendCommand returned without throwing. After an exception the
			   // timer still runs, but no reply is flagged as expected.
			   bRxExpected = true;
		   } catch (Exception e) {
			   DebugToLog("SendWithGuardTimer Excpt " + e.getMessage());
		   }
	   }

	   void SendWithGuardTimer(String strMsg)
	   {
		   // The default guard time is 2 seconds.
		   SendWithGuardTimer(strMsg, 2);
	   }

	   private void OBDKeySendBinary(byte[] data)
	   {
		   // Data is sent only over an open RFCOMM or WLAN link. Otherwise the user gets a toast
		   // and the data is dropped.
		   if (m_BtState != eBtState.RfCommConnected && m_BtState != eBtState.WLAN_Connected) {
			   Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
			   return;
		   }
		   // An empty array sends nothing.
		   if (data.length > 0) {
			   DebugToLog("OBDKeySendBinary: Len: " + Integer.toString(data.length));
			   if (m_BtState == eBtState.RfCommConnected) {
				   mRfcommClient.write(data);
			   } else {
				   mIPSocketClient.write(data);
			   }
		   }
	   }

	   private void SendCommandBinary(byte[] data)
	   {
		   DebugToLog("SendCommandBinary: Len: " + Integer.toString(data.length));
		   // Read mode and bFurtherRxExpected are set before the write, so they are already in
		   // place when the reply arrives.
		   SetCommsReadMode(2);
		   bFurtherRxExpected = true;
		   OBDKeySendBinary(data);
	   }

	   // Handles a complete response and sends the next command, if any
	   void ProcessRxCompleted()
	   {
		   progressDlg.dismiss();
		   try {
			   OutputToLog("OBDKey", "ProcessRxCompleted " + m_strResponse);
		   } catch (Exception e) {
			   DebugToLog("OBDKeyRX: failed");
		   }
		   // The timer and bRxExpected are cleared before the handlers run, because a handler that
		   // returns a next command leads to SendWithGuardTimer, which sets both again. Clearing
		   // them afterwards would cancel that new wait.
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
			   // In any other state the response is only logged and dropped.
			   strNext = "";
		   }
		   // A null or empty result from the handler ends the sequence, and nothing more is sent.
		   if (strNext != null && strNext != "") {
			   // Follow-up commands use mnTimeout (4 s), not the nTimeout of the command array
			   // entry.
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

	   private void StartFaultCodeReading()
	   {
		   DebugToLog("StartFaultCodeReading: " + m_CommsState.toString());
		   // With comms closed, the request is recorded in m_PostConnectionFunction and connecting
		   // starts. Nothing is sent here.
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
			   // For 1.x interfaces with a minor version below 64, the older Fiat/Alfa set is
			   // used. Every other version gets the 1pt40 set.
			   if (m_AppData.nIFVerMajor == 1 && m_AppData.nIFVerMinor < 64) {
				   cmdArrayPtr = cmdFiatAlfaCommands;
			   } else {
				   cmdArrayPtr = cmdFiatAlfaCommands1pt40;
			   }
		   } else if (eReadingMethod == eFaultReadingMethod.FORDCAN) {
			   cmdArrayPtr = cmdFordCANCommands;
		   } else if (eReadingMethod == eFaultReadingMethod.VolvoCan29) {
			   // Volvo CAN29 assigns no array, so the "not ready" message follows.
			   fw.Hide();
		   } else if (eReadingMethod == eFaultReadingMethod.VAG) {
			   if (eLastVWProt != eVWProtocolTypes.KWP2000 && eLastVWProt != eVWProtocolTypes.KWP20001pt10
					   && eLastVWProt != eVWProtocolTypes.KWP20001pt30) {
				   if (eLastVWProt == eVWProtocolTypes.KW1281) {
					   ModifyVAGKW1281Commands(m_strTargetAddress1);
					   cmdArrayPtr = cmdVAGCommands;
				   }
			   } else {
				   // All KWP2000 variants are folded into KWP2000 and prepared by
				   // VWKW2000_PrepareRead rather than by an array.
				   eLastVWProt = eVWProtocolTypes.KWP2000;
				   VWKW2000_PrepareRead();
			   }
		   } else if (eReadingMethod == eFaultReadingMethod.SSM) {
			   // SSM matches exact versions only: 48 is 0x30 and 64 is 0x40, matching the 130 and
			   // 140 suffixes of the array names. Any other version leaves cmdArrayPtr null.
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
			   SendWithGuardTimer(cmdArrayPtr[nCommandIndex].strTxCmd + "\r", cmdArrayPtr[nCommandIndex].nTimeout);
			   // The state is set after the first send. ProcessRxCompleted uses it to pick the
			   // handler for the reply.
			   SetAppState(eProcessState.ReadingCodes);
		   } else {
			   MessageBoxShow("Commands for " + eReadingMethod.toString() + " are not ready yet.",
					   "Check for Updates");
		   }
	   }

	   // Asks the user to confirm clearing; the clear continues in ContinueReset
	   private void StartReset()
	   {
		   // As with reading, a closed link connects first and records that clearing should
		   // follow.
		   if (m_CommsState == eCommsState.CommsClosed) {
			   m_PostConnectionFunction = ePostConnection.StartCodeClearing;
			   StartOBDKeyConnecting();
			   return;
		   }
		   MessageBoxShowYesNo("This will clear the ECU of all stored fault data.\r\n\r\nMore information:\r\nYou have requested to clear the following information from the vehicle ECU:\r\nClear number of diagnostic trouble codes\r\n Clear diagnostic trouble codes\r\n Clear trouble code for freeze frame data\r\n Clear all freeze frame data\r\n Clear status of system monitoring tests\r\n Clear onboard monitoring test results\r\n Clear distance travelled while MIL is activated.",
				   "Clearing ECU Data");
		   m_PostMsgBoxFunction = ePostMessageBox.ResetECU;
	   }

	   private void ContinueReset()
	   {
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
		   } else if (eReadingMethod == eFaultReadingMethod.VAG) {
			   // VAG enters Resetting here because the KWP2000 path prepares the clear without an
			   // array.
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
				   // SSM clearing uses the same arrays as SSM reading.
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
			   // The first command is sent with its own per-entry timeout.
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
		
		public enum eSSMState {Unknown, EcuAccess, EcuAccessOK, EcuAccessFailed, DTCReading, DTCReadingComplete, ECUReset, ECUResetFailed, ECUResetComplete };

		
	   // Converts one ASCII hex digit to its value; other characters give 0
	   byte ConvertAsciiToHex(byte nNumber)
	   {
	      byte temp = 0;
	      byte nnumber;
	      nnumber = nNumber;

	      // For example, '7' (55) gives 7, 'a' (97) gives 10 and 'F' (70) gives 15. The result is
	      // always in the range 0 to 15.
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

	      temp = nnumber;
	      return temp;
	   } }
