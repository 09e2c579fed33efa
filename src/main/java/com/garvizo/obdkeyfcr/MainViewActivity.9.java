package com.garvizo.obdkeyfcr;

import android.app.ListActivity;

public class MainViewActivity extends ListActivity implements Runnable {


	// Keeps track of DTCs found so far
	int nTotalCodesFound;

	private String m_strResponse = "";	  	// Holds responses from the port
	private byte[] m_RxData = new byte[4086];  					// Data Received
	private int mRxCount = 0;        							// Rx Data Length
	private tsProgressBar toolStripProgressBar = new tsProgressBar();
	private timer timerGuardComms = new timer();  // Timer for guarding comms that need response within a time window or restart
	LogWriter Logger = new LogWriter();
	/**
	 * The selected method picks which ProcessRx handler interprets each response.
	 */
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
	public eFaultReadingMethod eReadingMethod = eFaultReadingMethod.OBDII;


    public enum eProcessState {
        Idle,
        InitialisingComms,
        ReadingCodes,
        Resetting
    }
	public eProcessState eAppState = eProcessState.Idle;

	boolean bResetAvailable = false;

	int nCommandIndex = 0;				// Index into to current parsing commands
	OBDKeyCommand[] cmdArrayPtr = null;
	private int mnTimeout = 4;

	/////////////////////////////////////// Subaru SSM Specifics //////////////////////////////////////
	private byte[] cmdSSM_ECU_ID;
	private byte[] cmdSSM_ECU_Reset;
	private byte[][] cmdSSMReadDTCArray;
	private boolean m_bSSM_MYIs99_00;
	private int  m_nSSM_DTCIndex;
	private int m_nSSM_DTCMax;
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
	private SubaruDB subaruDb;
	int m_nSMM_DTCCount;
	private int nSSMSupportedLen;
	//////////////////////////////////////////////////////////////////////////////////////////////////

	private class tsProgressBar
	{
		public int Maximum;
		public int Value;
		void tsProgressBar()
		{

		}
	}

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
		String txStr = "";
		if (strRx.toUpperCase().indexOf("ATZ") == 0) {  // Reset
			int nPos = strRx.indexOf("OK");

		} else	if (strRx.toUpperCase().indexOf("ATRV") == 0) {  // Read board Voltage
			UpdateBatteryVoltageFromResponse(strRx);
		} else	if (strRx.toUpperCase().indexOf("ATSP0") == 0) {//-------------------------------------------------------------
			int nPos;
			nPos = strRx.indexOf("OK");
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

			nPos2 = strRx.indexOf("C1");

			if (nPos2 == -1) {
				MessageBoxShow("No KWP2000 based ECU responded. Check ignition is on or try another protocol.", "No KWP2000 ECU Responded");
				AddMessageToTable("Unable to contact VW ECU Using KWP2000");
				PlayCommsFailed();
				// Set to length-2 so the increment at the end of this method lands on the final
				// command only.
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
						// Each entry from ExtractKWP2000Codes is read as a 5-character code
						// followed by a 2-character status, so it must be at least 7 characters
						// long.
						strCode = fault.substring(0, 5);
						String strDebug = fault.substring(5, 7);
						String strFaultDescription = ExtractKWP2000StatusCode(strDebug);
						AddToFaultCodeTable(strCode, strFaultDescription, 2);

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
			// Only a short reply containing NO DATA counts as no ECU. A reply of 20 or more
			// characters is decoded even if NO DATA appears in it.
			if ((strRx.indexOf("NO DATA") != -1) && strRx.length() < 20)
			{
				MessageBoxShow("No VAG ECU responded. Check ignition is on or try another protocol.", "No VAG ECU Responded");
				AddMessageToTable("Unable to contact KW1281 based ECU");
				PlayCommsFailed();
				// As at the KWP2000 failure, only the final command in the array is still sent.
				nCommandIndex = cmdArrayPtr.length-2;
			}
			else {
				// Decode the ECU info
			    DecodeVWInfo(strRx);
			    PlayCommsOK();
			}
		}
		else if (strRx.indexOf("00") == 0){
			// An incomplete frame returns "" without advancing nCommandIndex, so the same step
			// waits for the rest of the data.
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
                // Fault frames are decoded only while reading codes. In any other state they just
                // advance the command sequence.
                if(eAppState == eProcessState.ReadingCodes) {
                    DecodeVWCodes(strRx);
                    PlayCommsOK();
                }
			}
			else
				return "";
		}

        nCommandIndex++;				// Move on to the next command
        if (nCommandIndex < cmdArrayPtr.length)
        {
            txStr = cmdArrayPtr[nCommandIndex].strTxCmd;
            // Integer division drops the remainder. With Maximum 100 and 7 commands each step adds
            // 14 and tops out at 98, so the bar is set to Maximum explicitly when the list ends.
            toolStripProgressBar.Value = toolStripProgressBar.Value + (toolStripProgressBar.Maximum / cmdArrayPtr.length);
            if( txStr != "" ) { // If sending a command then send relevant CR etc
                // The timeout is taken from the command only when a command is actually sent.
                mnTimeout = cmdArrayPtr[nCommandIndex].nTimeout;
                txStr = txStr + "\r";
            }
            // The receive timeout is set up for every step, including steps that send nothing.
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

	private void DecodeSSM_Reset(byte[] pData, int nLenData)
	{
		// Byte 5 is read after the header strip in ProcessCompleteSSMFrame, and 0x40 there is
		// taken as a completed reset.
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
		String engine_ecu_codes[] = {"","",""};
		String String1;
		int nPos1,nPos2;

		// The code string must contain two ':' characters. With fewer, nPos1 or nPos2 is -1 and
		// substring throws.
		nPos1 = strCode.indexOf(':',0);
        String1 = strCode.substring(0, nPos1);
		nPos2 = strCode.indexOf(':',nPos1+1);
		engine_ecu_codes[0] = String1;

		String1 = strCode.substring(nPos1 + 1, nPos2);
		engine_ecu_codes[1] = String1;

		String1 = strCode.substring(nPos2 + 1, strCode.length());
		engine_ecu_codes[2] = String1;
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
		String strCode;
		// The starting ID is byte 8 of the command just sent, masked to read it as 0 to 255.
		int nID = cmdSSMReadDTCArray[m_nSSM_DTCIndex][8]&255;
		// The last byte is the checksum and is excluded. nID advances for zero bytes too, so each
		// byte stays paired with its own ID.
		for(int n = 5; n < nLenData-1;n++) {
			if(pData[n] != 0x00) {
				String values[] = subaruDb.GetSSM_DTCs(nID,pData[n],m_bSSM_MYIs99_00);
                if((values)!=null) {
					for (String value1 : values) {
						m_nSMM_DTCCount++;
						strCode = value1;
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
		// Index 0 means the first pass. A supported length of 31 or less uses commands 0 and 1
		// (max 2). A longer one jumps to index 2 and reads up to 12, or up to 17 when the ID
		// mentions MY04 or MY05.
		if(m_nSSM_DTCIndex == 0) { // First time through set the range of DTC read commands depending on the ECU (MY99-00 or later)
			if (nSSMSupportedLen <= 31) {
				m_bSSM_MYIs99_00 = true;
				m_nSSM_DTCMax = 2;
			} else {
				m_bSSM_MYIs99_00 = false;
				m_nSSM_DTCIndex = 2;
				if ((subaruDb.ConnectedECU.strIdDescription.indexOf("MY04") != -1) || (subaruDb.ConnectedECU.strIdDescription.indexOf("MY05") != -1)) {
					m_nSSM_DTCMax = 18;
				} else {
					m_nSSM_DTCMax = 13;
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

		byte[] cmd = cmdSSMReadDTCArray[m_nSSM_DTCIndex];
		// The guard timer is armed before every binary send so that a missing reply is still
		// caught.
		timerGuardComms.EnableWith(2000);
		SendCommandBinary(cmd);
	}

	private void SSMProcessState()
	{
		DebugToLog("SSMProcessState: eSSM "+eSSM.toString());
		switch (eSSM) {
			case ECUResetFailed:
			case ECUResetComplete:
				m_strResponse = "";
				break;
			case DTCReading:
				// This moves to the next DTC read command before it is sent.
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

        private boolean ProcessCompleteSSMFrame(byte[] pData, int nLenData)
		{
			boolean bOK = true;

			// Only a frame whose bytes 1 and 2 are 0x10 and 0xF0 has its header stripped. The
			// header is five bytes plus the count in byte 3. For example, byte 3 = 2 gives nSkip =
			// 7, so byte 7 moves to index 0. nLenData is local, so mRxCount in the caller keeps
			// the unstripped length.
			if (pData[1] == (byte)0x10 && pData[2] == (byte)0xF0) // Response --> Good Packet
			{
				// Skip Header Bytes 0xxx 0xxx  0xxx  Data...
				int nSkip = 5+pData[3]; // Data Length Byte
				for (int n = nSkip; n < nLenData; n++) {
					pData[n - nSkip] = pData[n];
				}
				nLenData = nLenData - nSkip;
			}

		    // For stripped frames this switch reads byte 4 of the shifted data, not of the
		    // original header.
		    switch (pData[4]) {

			    case (byte)0xe8:
				    if(eSSM == eSSMState.DTCReading){
					    DecodeSSM_DTCs(pData,nLenData);
				    }
				    break;
			    case (byte)0xff:
					// SubaruDB is created on the first ECU ID reply. DTC reading only starts after
					// the EcuAccessOK set below, so GetSSM_DTCs and ConnectedECU are never reached
					// before this.
					if (subaruDb == null)
						subaruDb = new SubaruDB();
					// The stripped length of the ECU ID reply is kept. ProcessSSM_DTC_Reading uses
					// it to choose between the MY99-00 command set and the later one.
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

			// Only the 0xff ECU ID reply reaches the early true return; every other frame returns
			// false.
			return !bOK;
		}


		String ProcessRxSubaruSSMCommands(String strRx) {
		int nPos;
		String txStr = "";
		OutputToLog("OBDKey", "ProcessRxSubaruSSMCommands " + strRx);

		// Frames are only decoded once an ECU access attempt has started and has not failed.
		if (eSSM != eSSMState.Unknown && eSSM != eSSMState.EcuAccessFailed) {

            // SSM replies are binary, so they are decoded from m_RxData and mRxCount rather than
            // from strRx.
            ProcessCompleteSSMFrame(m_RxData,mRxCount);
			SSMProcessState();
			if (eSSM == eSSMState.EcuAccessOK ) { // Do Nothing, Continue Waiting For DTCs
			} else if (eSSM == eSSMState.DTCReading ) {
				// Do Nothing, Continue Waiting all DTC Reads have been issued
                return null;
			} else if (eSSM == eSSMState.DTCReadingComplete) {
				SetCommsReadMode(0);
				// Set to length-3 so the increment below lands on length-2, leaving the last two
				// commands of the array to run.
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
			// This needs "OK" after the start of the response, not at index 0.
			if (strRx.indexOf("OK") > 0) {
				m_strResponse = "";
				// The receive count is cleared so the binary ECU ID reply is collected from the
				// start of the buffer.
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
			if(strRx.indexOf("62 02 00") == -1)
			{
				MessageBoxShow("No Ford Canbus ECU responded. Check ignition is on or try another protocol.", "No Ford Canbus ECU Responded");
				AddMessageToTable("Unable to contact Ford Canbus ECU");
				PlayCommsFailed();
				// Same as the VAG failure path: only the final command in the array is still sent.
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
				// CAN formatting is removed so the text can be parsed with the same KWP2000 code
				// extractor as VAG.
				strRx = RemoveCANFormatting(strRx);
				// Just Buffer the Code Part of the Response
				String[] faultArray = ExtractKWP2000Codes(strRx);

				if(faultArray != null) {
					AddMessageToTable("Ford (CAN) Codes Found " + Integer.toString(faultArray.length));
// Extract Codes from the string
				for(String fault : faultArray) {
					String strCode = fault.substring(0, 5);
					String strDebug = fault.substring(5, 7);
					String strFaultDescription = ExtractKWP2000StatusCode(strDebug);
					// Add to the table for display
					AddToFaultCodeTable(strCode, strFaultDescription, 2);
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
		String strRet = "";
		// The reset flag is cleared on every response handled while resetting, before dispatching
		// to the protocol handler.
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

}
