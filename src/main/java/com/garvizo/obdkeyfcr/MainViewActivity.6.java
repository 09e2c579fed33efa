package com.garvizo.obdkeyfcr;

import android.app.ListActivity;

public class MainViewActivity extends ListActivity implements Runnable {

	// Toolstrip Status Bar Variables - Progress Bar
	private class tsProgressBar {
		public int Maximum;
		public int Value;
		
		void tsProgressBar() {
			;
		}
	};
	
	private tsProgressBar toolStripProgressBar	= new tsProgressBar();
	
	ReasonCodes dbReasonCodes = new ReasonCodes();

	// Reset notification variables
	String strThisEngineIdentifier = "";
	/**
	 * Start of the PID range for the current supported-PIDs request. It starts at 0 and rises in
	 * steps of 32.
	 */
	byte nCurrentOBDIIPidService = 0;

	// Engine protocol stuff
	public enum eProtocol {
		Unknown, EliseCAN1Meg, KWP1281, ISO9141kw0808, ISO9141kw9494, ISO14230KWPslow, ISO14230KWPfast, SAEJ1850PWM, SAEJ1850VPWM, CAN11_250K, CAN11_500K, CAN29_250K, CAN29_500K, ISO4800SSM
	}

	public eProtocol eProt = eProtocol.Unknown;

	// Program state description for app
	public enum eProcessState {
		Idle, InitialisingComms, ReadingCodes, Resetting;
	}

	public eProcessState eAppState = eProcessState.Idle;

	/**
	 * Position in cmdArrayPtr of the command whose reply is handled next.
	 */
	int nCommandIndex = 0;
	OBDKeyCommand[] cmdArrayPtr = null;
	/**
	 * Replaced by the timeout of each command as it is sent.
	 */
	private int mnTimeout = 4;

	// Running count of fault codes found
	int nTotalCodesFound;

	/**
	 * Takes the four data bytes of a Mode 1 supported-PIDs reply and appends them to
	 * strThisEngineIdentifier. Returns true only when another range must be requested.
	 */
	boolean GetEngineIdentFromResponse(String strF) {
		// Returns True if response includes next packet request, otherwise
		// False
		// Gets the PID support IDs and updates the command to send to ECU next

		boolean bNextPacketRequired = false;
		byte n1stByte = 0;
		byte n2ndByte = 0;
		byte n3rdByte = 0;
		byte n4thByte = 0;
		int nIndexPtr;

		nIndexPtr = strF.indexOf("41 " + ByteToStringPadded(nCurrentOBDIIPidService));

		if (nIndexPtr == -1 || strF.length() < 23) {
			// Not returned an Engine Identifier or it's short
			AddMessageToTable("Unknown Mode 1 response to get PIDs supported request");
			return false;
		}

		try {
			// The bytes sit at offsets 6, 9, 12 and 15 after "41 XX ", as space-separated hex
			// pairs. The length check is on the whole string, not from the match, so a short tail
			// ends up in the catch below.
			n1stByte = (byte) Integer.parseInt(strF.substring(nIndexPtr + 6, nIndexPtr + 8), 16);
			n2ndByte = (byte) Integer.parseInt(strF.substring(nIndexPtr + 9, nIndexPtr + 11), 16);
			n3rdByte = (byte) Integer.parseInt(strF.substring(nIndexPtr + 12, nIndexPtr + 14), 16);
			n4thByte = (byte) Integer.parseInt(strF.substring(nIndexPtr + 15, nIndexPtr + 17), 16);
		} catch (Exception e) {
			AddMessageToTable("Malformed Mode 1 response to get PIDs supported request");
			return false;
		}

		strThisEngineIdentifier = strThisEngineIdentifier + ByteToStringPadded(n1stByte) + ByteToStringPadded(n2ndByte) + ByteToStringPadded(n3rdByte)
				+ ByteToStringPadded(n4thByte);

		// The lowest bit of the last byte flags support for the first PID of the next range.
		// Example: "41 00 BE 3F A8 13" ends in 0x13 with bit 0 set, so "0120" is asked next.
		if (((n4thByte & 0x01) != 0)) {
			// Check if next Pid range is supported by ECU
			bNextPacketRequired = true;
			// Each supported-PID request covers 32 PIDs, so the service steps 0x00, 0x20, 0x40 and
			// so on. The branch above only matches an echo of the current value.
			nCurrentOBDIIPidService += 32;
		}

		return bNextPacketRequired;
	}

	/**
	 * Decodes the four bytes of a Mode 1 PID 01 reply. Byte A holds the MIL and DTC count. Byte B
	 * holds the continuous monitors. Bytes C and D hold supported and incomplete flags for the
	 * other monitors.
	 */
	void UpdateContinuousMonitors(String strF) {
		int nIndexPtr;
		byte[] abyteA = new byte[4];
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

		nIndexPtr = strF.indexOf("41 01");

		if (nIndexPtr == -1 || strF.length() < 23) {
			// Not returned a MIL status response or it's short
			AddMessageToTable("Unknown Mode 1 response to MIL and continuous monitors request");
			return;
		}

		try {
			abyteA[0] = (byte) Integer.parseInt(strF.substring(nIndexPtr + 6, nIndexPtr + 8), 16);
			abyteA[1] = (byte) Integer.parseInt(strF.substring(nIndexPtr + 9, nIndexPtr + 11), 16);
			abyteA[2] = (byte) Integer.parseInt(strF.substring(nIndexPtr + 12, nIndexPtr + 14), 16);
			abyteA[3] = (byte) Integer.parseInt(strF.substring(nIndexPtr + 15, nIndexPtr + 17), 16);
		} catch (Exception e) {
			AddMessageToTable("Malformed Mode 1 response to MIL and continuous monitors request");
			return;
		}

		// Most significant byte
		n1stByte = abyteA[0];
		n2ndByte = abyteA[1];
		n3rdByte = abyteA[2];
		n4thByte = abyteA[3];

		// byte A - MIL status and number of DTCs
		if ((n1stByte & 0x80) != 0)
			bMILLightOn = true;

		// Example: byte A 0x83 gives MIL on and 3 codes.
		nFaultCodeCount = (n1stByte & 0x7F);

		strOut = ((bMILLightOn == true) ? "MIL reported as " + "on. " : "MIL reported as " + "off. ");
		strOut = strOut + "OBDII (MIL causing) DTC count reported as " + Integer.toString(nFaultCodeCount);

		AddMessageToTable(strOut);

		// Next byte - Continuous monitors supported and their status
		if ((n2ndByte & 0x01) == 0x01) {
			bMisFireMonSupported = true;
			// In byte B, bits 0 to 2 mark a monitor as supported and bits 4 to 6 mark it
			// incomplete. A clear bit means the test has run.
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

		// A bit set in byte C means supported. The same bit clear in byte D means complete.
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
	String ProcessRxStdOBDIICommands(String strF)
	{
		// strF starts with the command that was sent, followed by the ECU reply, and that prefix
		// picks the handler. Returns the next command with a carriage return, or "" when the list
		// is done.
		String[] sCodeArrayPtr;

		String strSendCmd = "";
		int nIndex = 0;
		boolean bUseISO15765_4 = false;

		// CAN protocols are ISO 15765-4, and the code extractor is told which reply format to
		// expect.
		if (eProt == eProtocol.CAN11_250K || eProt == eProtocol.CAN11_500K || eProt == eProtocol.CAN29_250K || eProt == eProtocol.CAN29_500K)
			bUseISO15765_4 = true;

		if (strF.indexOf("03") == 0) // Mode 3 command sent, request stored OBDII codes
		{
			if (strF.indexOf("NO DATA") == -1) {
				if ((nIndex = strF.indexOf("43")) != -1) {
					sCodeArrayPtr = ExtractStdOBDCodes(strF.substring(nIndex), bUseISO15765_4);

					if (sCodeArrayPtr != null) {
						AddMessageToTable("OBDII (Stored) Codes Found " + Integer.toString(sCodeArrayPtr.length));

						for (int nCodeInstance = 0; nCodeInstance < sCodeArrayPtr.length; nCodeInstance++) {
							AddToFaultCodeTable(sCodeArrayPtr[nCodeInstance], "OBD-II Stored", 2);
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
		else if( strF.toUpperCase().indexOf("ATRV") == 0 )
		{
			UpdateBatteryVoltageFromResponse( strF );
		}
		else if (strF.indexOf("07") == 0) // Mode 07 command sent, request pending OBDII codes (Univeral proposed standard code)
		{
			if (strF.indexOf("NO DATA") == -1) {
				if ((nIndex = strF.indexOf("47")) != -1) {
					sCodeArrayPtr = ExtractStdOBDCodes(strF.substring(nIndex), bUseISO15765_4);

					if (sCodeArrayPtr != null) {
						AddMessageToTable("OBDII (Pending) Codes Found " + Integer.toString(sCodeArrayPtr.length));

						for (int nCodeInstance = 0; nCodeInstance < sCodeArrayPtr.length; nCodeInstance++) {
							AddToFaultCodeTable(sCodeArrayPtr[nCodeInstance], "OBD-II Pending", 3);
							nTotalCodesFound++;
							UpdateCodeCountText();
						}
					} else
						AddMessageNoCodesFoundtoTable("OBD-II Pending");
				} else
					AddMessageToTable("No OBDII (Pending) Codes Found ");
			} else
				AddMessageToTable("No OBDII (Pending) Codes Found ");
		} else if (strF.indexOf("0A") == 0) // Mode 10 command sent, request permanent OBDII codes
		{
			if (strF.indexOf("NO DATA") == -1) {
				if ((nIndex = strF.indexOf("4A")) != -1) {
					sCodeArrayPtr = ExtractStdOBDCodes(strF, bUseISO15765_4);

					if (sCodeArrayPtr != null) {
						AddMessageToTable("OBDII (Permanent) Codes Found " + Integer.toString(sCodeArrayPtr.length));

						for (int nCodeInstance = 0; nCodeInstance < sCodeArrayPtr.length; nCodeInstance++) {
							AddToFaultCodeTable(sCodeArrayPtr[nCodeInstance], "OBD-II Permanent", 4);
							nTotalCodesFound++;
							UpdateCodeCountText();
						}
					} else
						AddMessageNoCodesFoundtoTable("OBD-II Permanent");
				} else
					AddMessageToTable("No OBDII (Permanent) Codes Found");
			} else
				AddMessageToTable("No OBDII (Permanent) Codes Found");

			// The total is checked only after the Mode 0A reply, so it covers whatever the stored
			// and pending reads added before.
			if (nTotalCodesFound == 0) {
				MessageBoxShow("No OBD-II fault codes, pending, stored or permanent, were found.", "No codes found");
			}

		} else if (strF.indexOf("0101") == 0) // Mode 01 command sent, request MIL light on and continuous monitors
		{
			if (eAppState != eProcessState.Resetting)
				UpdateContinuousMonitors(strF);
		} else if (strF.indexOf("01" + ByteToStringPadded(nCurrentOBDIIPidService)) == 0) // Mode 01 command sent, request supported PIDs
		{
			if (strF.indexOf("41 " + ByteToStringPadded(nCurrentOBDIIPidService)) == -1) {
				MessageBoxShow("No OBD-II ECU responded. Check ignition is on or try another protocol.", "No OBDII System Responded");
				AddMessageToTable("OBDII ECU System not found. Make sure ignition is on, or try another protocol.");

				PlayCommsFailed();

				// No ECU answered the supported-PIDs request, so jump to two before the end; the
				// increment below then leaves only the last command to send. Example: with 10
				// commands the index becomes 8, then 9.
				nCommandIndex = cmdArrayPtr.length - 2;
			} else if (GetEngineIdentFromResponse(strF)) // GetPIDsSupportedFrom $20 to $80
			{
				// Amend the next command to support PIDs for next range
				cmdArrayPtr[nCommandIndex].strTxCmd = "01" + ByteToStringPadded(nCurrentOBDIIPidService);

				nCommandIndex--;
			}
		} else if (strF.indexOf("04") == 0) // Mode 04 command sent, request reset to fault codes and other adaptions
		{
			// A negative response is "7F 04" followed by a reason byte. An unreadable reason is
			// reported as 0.
			if (strF.indexOf("7F 04") != -1) { // Negative response, get reason code
				int reasonCode = 0;

				try {
					nIndex = strF.indexOf("7F 04");

					String strReason = strF.substring(nIndex + 6, nIndex + 8);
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
		} else if (strF.indexOf("ATDP") == 0) // Protocol used
		{
			DecodeProtocol(strF);

			if (strF.contains("Elise CAN 1Meg")) {
				eProt = eProtocol.EliseCAN1Meg;
				AddMessageToTable("Protocol in use is Elise CAN 1 Mb/s");
			} else if (strF.contains("KWP1281")) {
				eProt = eProtocol.KWP1281;
				AddMessageToTable("Protocol in use is VAG - KWP1281");
			} else if (strF.contains("ISO 9141-2 keywords 08 08")) {
				eProt = eProtocol.ISO9141kw0808;
				AddMessageToTable("Protocol in use is ISO 9141-2 keywords 08 08");
			} else if (strF.contains("ISO 9141-2 keywords 94 94")) {
				eProt = eProtocol.ISO9141kw9494;
				AddMessageToTable("Protocol in use is ISO 9141-2 keywords 94 94");
			} else if (strF.contains("ISO 14230-4 KWP slow init") || strF.contains("ISO 14230-4 (KWP 5BAUD)")) {
				eProt = eProtocol.ISO14230KWPslow;
				AddMessageToTable("Protocol in use is ISO 14230-4 KWP2000");
			} else if (strF.contains("ISO 14230-4 KWP fast init") || strF.contains("ISO 14230-4 (KWP FAST)")) {
				eProt = eProtocol.ISO14230KWPfast;
				AddMessageToTable("Protocol in use is ISO 14230-4 KWP2000 Fast");
			} else if (strF.contains("ISO 9141-2")) {
				eProt = eProtocol.ISO9141kw0808;
				AddMessageToTable("Protocol in use is ISO 9141-2");
			} else if (strF.contains("SAE J1850 PWM")) {
				eProt = eProtocol.SAEJ1850PWM;
				AddMessageToTable("Protocol in use is SAE J1850 PWM - Ford/Mazda");
			} else if (strF.contains("SAE J1850 VPW")) {
				eProt = eProtocol.SAEJ1850VPWM;
				AddMessageToTable("Protocol in use is SAE J1850 VPW");
			} else if (strF.contains("ISO 15765-4 CAN 11 bit ID, 250K Speed") || strF.contains("ISO 15765-4 (CAN 11/250)")) {
				eProt = eProtocol.CAN11_250K;
				AddMessageToTable("Protocol in use is ISO 15765-4 CAN 11 bit ID, 250Kb/s");
			} else if (strF.contains("ISO 15765-4 CAN 11 bit ID, 500K Speed") || strF.contains("ISO 15765-4 (CAN 11/500)")) {
				eProt = eProtocol.CAN11_500K;
				AddMessageToTable("Protocol in use is ISO 15765-4 CAN 11 bit ID, 500Kb/s");
			} else if (strF.contains("ISO 15765-4 CAN 29 bit ID, 250K Speed") || strF.contains("ISO 15765-4 (CAN 29/250)")) {
				eProt = eProtocol.CAN29_250K;
				AddMessageToTable("Protocol in use is ISO 15765-4 CAN 29 bit ID, 250Kb/s");
			} else if (strF.contains("ISO 15765-4 CAN 29 bit ID, 500K Speed") || strF.contains("ISO 15765-4 (CAN 29/500)")) {
				eProt = eProtocol.CAN29_500K;
				AddMessageToTable("Protocol in use is ISO 15765-4 CAN 29 bit ID, 500Kb/s");
			} else if (strF.contains("ISO@4800(used in SSM, Subaru)")) {
				eProt = eProtocol.ISO4800SSM;
				AddMessageToTable("Protocol in use is ISO@4800(used in SSM, Subaru)");
			} else {
				eProt = eProtocol.Unknown;
				AddMessageToTable("Non OBD-II standard protocol may be in use");
			}
		} else if( strF.contains("011C") )
		{
			if((nIndex = strF.indexOf("41 1C")) != -1 ) 
			{					
				String code = strF.substring( nIndex + 6, nIndex + 8 );
				String str;
				
				// PID 1C reports the OBD standard the vehicle meets. Unlisted values are shown as
				// the raw hex.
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

		// Always advances past the command just handled. The branches above that set or decrement
		// the index rely on this.
		nCommandIndex++;

		if (nCommandIndex < cmdArrayPtr.length) {
			if (toolStripProgressBar.Value < toolStripProgressBar.Maximum)
				toolStripProgressBar.Value += (toolStripProgressBar.Maximum / cmdArrayPtr.length);

			strSendCmd = cmdArrayPtr[nCommandIndex].strTxCmd;

			if (strSendCmd != "") {
				// The timeout is taken only from a command that has text to send.
				this.mnTimeout = cmdArrayPtr[nCommandIndex].nTimeout;
				strSendCmd = strSendCmd + "\r";
			}
		} else {
			// Last command sent, comms are complete, bring the application Idle
			toolStripProgressBar.Value = toolStripProgressBar.Maximum;

			ModifyOBDIICommandsOnCompletion();

			SetAppState(eProcessState.Idle);
		}

		return strSendCmd;
	}
	
	/**
	 * Removes every space, one at a time. Other whitespace is kept, and a string without spaces is
	 * returned as is.
	 */
	String RemoveSpacesFromString( String strF ) 
	{
		int nPos = 0;
		
		while (nPos != -1) 
		{
			nPos = strF.indexOf(' ');
			
			if( nPos == -1 )
				break;
			else
				strF = StringRemove( strF, nPos, 1 );
		}

		return strF;
	}
}
