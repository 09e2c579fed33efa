package com.garvizo.obdkeyfcr;
import android.app.ListActivity;

/**
 * Each ProcessRx handler takes the response to cmdArrayPtr[nCommandIndex], advances the index and
 * returns the next command with a trailing CR. Once the array is used up it returns "" and sets
 * the state to Idle.
 */
public class MainViewActivity extends ListActivity implements Runnable{
	
	/*						CLASS DEFINITIONS 			  			*/
	
	public enum eProcessState{
		Idle,
		InitialisingComms,
		ReadingCodes,
		Resetting
	}
	
	/**
	 * Holds the progress values. Handlers step Value toward Maximum and set it to Maximum when the
	 * array is done.
	 */
	private class tsProgressBar{
		public int Maximum;
		public int Value;
		
		void tsProgressBar() {}
	}
	
	/*						END OF CLASS DEFINITIONS  			 */
	
	/*						GLOBAL DETAILS 						 */
	private tsProgressBar               toolStripProgressBar = new tsProgressBar();
	AppData							m_AppData = new AppData();
	LogWriter                       Logger = new LogWriter();
	public eProcessState            eAppState = eProcessState.Idle;
	boolean                         bResetAvailable=false;
	/*						END OF GLOBAL DETAILS 				 */
	
	/*							VOLVO SPECIFIC 						     */
	
	int										nCommandIndex=0;
	OBDKeyCommand[]							cmdArrayPtr=null;

	/*						END OF VOLVO SPECIFIC 		           */

	private int                             mnTimeout = 4;
	int                                     nTotalCodesFound=0;
	
	
	String ProcessRxVolvoCan29ClrDTCCommands(String msgString)
	{
		String strTxString=null;
		
		// Every response here sets the 15 timeout, even when nothing is sent.
		mnTimeout=15;
		
		/***************************************************************/
		// START OF SEQUENTIAL DTC COMMANDS CAN 29
		/***************************************************************/
		
		// Clear fault codes, or retrieve battery voltage
		
			if(msgString.indexOf("EE 11 ") != -1)
			{	
				// Only a response containing "EE 11 " produces a command. Every other response
				// returns null, and nothing is transmitted.
				strTxString="CB11AF1100000000\r";
			}
			else if(msgString.toUpperCase().indexOf("ATRV") == 0)
			{					
				UpdateBatteryVoltageFromResponse(msgString);
			}
			else if(msgString.indexOf("EF 11 ") != -1)
			{	
				AddMessageToTable("Cleared OK");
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

	
    
    String RemoveUnwantedChars(String originalString)
    {
    	// Trim any segment between two carriage returns that is longer than 25 characters
		
		int nPrevIndex = originalString.indexOf((char)0x0D);
		int nIndex = originalString.indexOf((char)0x0D,nPrevIndex+1);
		int nTmpIndex=0;
		while(nIndex != -1)
		{
			nTmpIndex = nIndex - nPrevIndex;
			// Example: CRs at 0 and 30 give a gap of 30. StringRemove gets start 25 and length 5,
			// so 25 characters stay before the CR. With fewer than two CRs, the string comes back
			// unchanged.
			if(nTmpIndex > 25)
			{
				nTmpIndex -= 25; // keep at most 25 characters per segment
				nTmpIndex = nIndex - nTmpIndex;
				originalString = StringRemove(originalString,nTmpIndex,nIndex - nTmpIndex);
			}
			
			nPrevIndex = nIndex;
			nIndex = originalString.indexOf((char)0x0D,nIndex+1);
		}
		
		return originalString;
    }

    String DecodeVolvoID(String inString)
    {
    	// keep everything before the first "20" and convert the rest from hex byte pairs to ASCII
    	int nP=inString.indexOf("20");
    	// The input has to contain "20". Everything from it on is read as hex pairs, so "12342041"
    	// keeps "1234" and converts 20 and 41 into two characters.
    	inString = inString.substring(0, nP) + ConvertByteStringToStr(inString.substring(nP, inString.length()));
		
		return inString;
    }

    
    /*					************************************************						*/
    /*					*********  START OF PROCESS RESP FOR CODES  *****************        */
    /*					************************************************						*/
    
	String ProcessRxVolvoCan29Commands(String msgString)
	{
		String strRx;
		
		/***************************************************************/
		// START OF SEQUENTIAL DTC COMMANDS CAN 29
		/***************************************************************/
		
		if(nCommandIndex < 10)
		{
			// Responses to the first ten commands only refresh the code count. Index 10 is taken
			// as the ID response and index 11 as the fault code response.
			UpdateCodeCountText();
			msgString.indexOf("OK");
			strRx = msgString;
		}
		else if(nCommandIndex == 10)
		{
			// ECU identification response
			if(msgString.indexOf("F9 F0 ") != -1)
			{
				String strID = RemoveSpacesFromString(msgString);
				OutputToLog("OBDKey", "Volvo Controller ID: "+strID);
				Logger.Add("Volvo Controller ID: "+strID);
				String strTmp = RemoveUnwantedChars(strID);
				String strDiagPart = null;
				// strip the prompt and the frame header that follows each carriage return
				for(strRx = StringRemove(strTmp, strTmp.indexOf("\r\r>"), 3); strRx.indexOf('\r') != -1; strRx = StringRemove(strRx, strRx.indexOf('\r'), 11)) {}
				// nP points just past "F9F0". The hardware part is the 16 hex digits after it. The
				// diagnostic part runs from there to the first "00" at or after that point.
				// Example: "F9F0" at 10 gives hardware 14..29 and diagnostic from 30.
				int nP = strRx.indexOf("F9F0")+4;
				if(strRx.length() > nP + 20)
				{
					nP += 16;
					String strHwPart = strRx.substring(strRx.indexOf("F9F0")+4, strRx.indexOf("F9F0")+4+16);
					int nEnd = strRx.indexOf("00", strRx.indexOf("F9F0")+20);
					if(nEnd != -1)
						strDiagPart = strRx.substring(nP, nEnd);
					String strHwPartDecoded = DecodeVolvoID(strHwPart);
					AddMessageToTable("Volvo ECU Diagnostic Part Number "+DecodeVolvoID(strDiagPart));
					AddMessageToTable("Volvo ECU Hardware Part Number "+strHwPartDecoded);
				}
			}
			else
			{
				AddMessageNoCodesFoundtoTable("Volvo module did not respond");
				// After the increment, the index is past the end of the array, so the end branch
				// sets Idle and nothing more is sent.
				nCommandIndex=cmdArrayPtr.length; // nothing more to do go to exit section
				strRx = msgString;
			}
		}
		else if((nCommandIndex == 11) && (msgString.indexOf("EE 11 ") != -1))
		{
			// Fault code response
			String strTmp = RemoveUnwantedChars(RemoveSpacesFromString(msgString));
			// This drops the three-character "\r\r>" prompt, then removes each remaining CR
			// together with the 10 characters after it.
			for(strRx = StringRemove(strTmp, strTmp.indexOf("\r\r>"), 3); strRx.indexOf('\r') != -1; strRx = StringRemove(strRx, strRx.indexOf('\r'), 11)) {}
			int nP = strRx.indexOf("EE11");
			OutputToLog("OBDKey", "Volvo Fault Codes: "+strRx);
			Logger.Add("Volvo Fault Codes: "+strRx);
			// Spaces are already gone here, so "EE11" is 4 characters and the codes start right
			// after it.
			String[] strFaultCodeArray = ExtractVolvoSequentialCodes(strRx.substring(nP+4));
			
			if(strFaultCodeArray != null)
			{
				for(String code: strFaultCodeArray)
				{
					AddToFaultCodeTable(code, "Volvo code", 2);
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
		
		if(strRx.toUpperCase().indexOf("ATRV") == 0)
		{
			UpdateBatteryVoltageFromResponse(msgString);
		}
		
		nCommandIndex++;
		
		String strTxString="";
		
		// get another cmd from array and send it
		if(nCommandIndex < (this.cmdArrayPtr.length))
		{
			// Integer division: Maximum 100 over 7 commands adds 14 per step. The remainder is
			// made up only when the end branch sets Value to Maximum.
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
		String strTxString;
		
		/***************************************************************/
		// START OF SEQUENTIAL DTC COMMANDS
		/***************************************************************/
		
		if(msgString.contains("ATSP5"))
		{
			msgString.indexOf("OK");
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
				
				// After the shared increment below, length - 2 becomes length - 1. So only the
				// last command in the array is sent next, and everything before it is skipped.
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
			int nStartPos = msgString.indexOf("58");
			
			// Get first code
			if(nStartPos != -1)
			{
				// nStartPos + 3 skips "58" and the space after it.
				OutputToLog("OBDKey", "Fiat Fault Codes: "+msgString);
				Logger.Add("Fiat Fault Codes: "+msgString);
				
				//Split these strings from one long string to an array.
				String[] strFaultCodeArray = ExtractKWP2000Codes(msgString.substring(nStartPos+3));

				if(strFaultCodeArray != null)
				{
					for(String code: strFaultCodeArray)
					{
						// Each entry must be at least 7 characters: a five-character code followed
						// by a two-character status.
						String strFaultCode = code.substring(0,5);
						String strStatus = ExtractKWP2000StatusCode(code.substring(5,7));
						AddToFaultCodeTable(strFaultCode, strStatus ,2);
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
		String strTxString;
		
		if(msgString.indexOf("ATSP5") == 0)
		{
			msgString.indexOf("OK");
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
			// A "81" response without "C1", or with "ERROR", counts as no ECU.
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
			// A "3E" response must contain "7E", or it counts as no ECU.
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
				
				String strPartNumber = ConvertByteStringToStr(msgString.substring(msgString.indexOf("5A80")+4, msgString.length()));
				OutputToLog("OBDKey","Saab strPartNumber: " + strPartNumber);
				// Only the text before the first space in the converted bytes is shown as the VIN.
				AddMessageToTable("VIN :"+strPartNumber.substring(0,strPartNumber.indexOf(' ')));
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
						AddToFaultCodeTable(strFaultCode, strStatus,2);
						
						OutputToLog("OBDKey", "DTC Code explained " + strFaultCode + ". Status :" + strStatus);
						nTotalCodesFound++;
						UpdateCodeCountText();
						
					}
				}
				else
				{
					// Unlike the Fiat path, the sequence carries on after an empty code list.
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
		String strTxString;
		boolean bFailed=false;
		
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
			int nStartPos = cmdAndRspInput.indexOf("62 02 00");
			
			if(nStartPos != -1)
			{
				// "62 02 00 " is 9 characters, so the next two characters are the hex code count.
				String mystring = cmdAndRspInput.substring(nStartPos+9,(nStartPos+9+2));
			
				byte nCodesFound = 0;
		
				try {
					// The count is cast to byte, so 0x80 and above become negative and fall into
					// the no-codes branch. A parse failure leaves 0, which does the same.
					nCodesFound = (byte)Integer.parseInt(mystring,16);
				} catch (Exception e) {
				}
				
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
		   if(nStartPos != -1)
		   {
			   m_AppData.nProtocol=1;
			   
			   //Split these strings from one long string to an array.
			   String[] strFaultCodeArray = ExtractStdOBDCodes(cmdAndRspInput.substring(nStartPos),false);
		   
			   if(strFaultCodeArray != null)
			   {
			   		// Firmware below 1.48 counts codes in this loop instead of from the 220200
			   		// count, so they are never added twice.
			   		int nCodesFound=0;
			   		
				   for(String Value: strFaultCodeArray)
				   {
					   AddToFaultCodeTable(Value, "Ford code", 2);
						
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
			if(cmdAndRspInput.indexOf("54") != -1)
				this.AddMessageToTable("Issued Ford J1850 Code Reset OK");
		}
		
		// This is only reached when the 220200 response lacks "62 02 00". The jump happens before
		// the increment, so the last command is sent next.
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
		// Firmware below 1.48 returns the data unchanged.
		if((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 48))
			return strData;
		
		int nStart = strData.indexOf(strFrameCode)+1;
		
		// The first occurrence stays and later ones are removed. Example: "A1xA1yA1" with "A1"
		// becomes "A1xy". If the code is absent, the string comes back as is.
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
		if((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 48))
			return originalString;
		
		String strTmp="";
		
		String CRNUL = "\r";
		String CRLFNUL = "\r\n";
		
		// work out whether lines end in CR or CRLF
		int nStrOptionToSearch = ((originalString.indexOf(CRLFNUL) == -1) ? CRNUL : CRLFNUL).length() + 2;
		
		// nStrOptionToSearch is 3 for CR endings and 4 for CRLF endings. That is the line
		// terminator plus the two-digit line number in front of each ':'.
		int nP1=0;
		int nP = originalString.indexOf(':', 0);
		originalString.indexOf('\r', 0);
		
		// join the data between the line number prefixes ("01:", "02:" ...)
		while(nP != -1)
		{
			// Example with CR endings: "HDR\r01:AA\r02:BB\r\r>" builds "HDR", then "AA", and the
			// tail adds "BB", giving "HDRAABB".
			strTmp += originalString.substring(nP1, nP - nStrOptionToSearch);
			nP1 = nP + 1;
			
			nP = originalString.indexOf(':', nP1);
		}
		
		// The last n characters are dropped from the final segment, so the trailing terminator and
		// prompt must be present.
		originalString = strTmp + originalString.substring(nP1, originalString.length() - nStrOptionToSearch);
		
	return originalString;
	}
	
	/**
	 * Combines the two digit values as high * 16 + low. '4','1' gives 0x41. 'F','F' wraps to -1
	 * because the result is a signed byte.
	 */
	byte ConvertStrToByte(byte bMSD, byte bLSD)
	{
		byte byReturnValue;
		byReturnValue = (byte)((byte)( ConvertAsciiToHex(bMSD)*(byte)16) + (byte)ConvertAsciiToHex(bLSD));
		return byReturnValue;
	}
	
	/**
	 * Reads hex digit pairs. With an odd length, the last character is ignored. Any exception
	 * returns null.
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
	 * Big-endian: "01F4" gives 500. The & 0xFF undoes the byte sign. Beyond eight hex digits, only
	 * the low 32 bits remain. The substring is taken outside the try, so bad bounds reach the
	 * caller.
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
	            nVal = (nVal * 256) + (int)(bTmp & 0x00FF);
	        }

		} catch (Exception e) {
			nVal=0;
		}
		
        return nVal;
	}
	
	
}
