package com.garvizo.obdkeyfcr;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;

import java.util.ArrayList;

public class MainViewActivity extends ListActivity implements Runnable
{
	private MessagesAdapter mMessagesAdapter = null;
	private ArrayList<MessageItem> mMessages = new ArrayList<MessageItem>();
	
	DTC_BuiltInDataBase dtcData = new DTC_BuiltInDataBase();
	AppData m_AppData = new AppData();
	public enum eFaultReadingMethod {Unknown,VAG,OBDII,SSM,SAAB,RENAULT,FORDSCP,FORDCAN,FiatAlfa,VolvoCan29}
	public eFaultReadingMethod eReadingMethod = eFaultReadingMethod.OBDII;
	boolean MesageBoxResult=false;
	
	public enum ePostMessageBox {None,ClearTable,ResetECU}
	private ePostMessageBox m_PostMsgBoxFunction = ePostMessageBox.None;

	
	int nTotalCodesFound;
	void ScrollToBottomOfCodesTable()
	{
		// Selects the position just past the last row, so that newly added rows come into view.
		if(mMessages!=null)getListView().setSelection(mMessages.size());
		if(mMessagesAdapter!=null)mMessagesAdapter.notifyDataSetChanged();
	}
	
	String ExtractKWP2000StatusCode(String strCode)
	{
		// The cast keeps only the low byte of the parsed value. A non-hex string throws
		// NumberFormatException.
		byte code = (byte)Integer.parseInt(strCode, 16) ;
		
			//if pending fault;
			if((code & 0x01)!=0)
			{
				//If pending fault present
				strCode=strCode+", pending fault is present";
			}
			// Phrases are appended in bit order from 0x01 up. For example, "28" gives "28, test is
			// inhibited by other DTC, DTC validated and stored in non volatile memory".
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
     * Returns the non-zero 4-character hex words as they are, with no DTC conversion. Returns null
     * if there are none.
     */
    private String [] ExtractVolvoSequentialCodes(String strResp)
    {
	 	String strTemp;
 		String strFullCode;
 		int nCodesFound=0;
 		// storage array for up to 64 codes.
         String[] strCodes = new String[64];
 			
 		for(int i=0;i<64;i++)	
 		{
 			if(i*4+4 > strResp.length())break;
 			
 			//Read the values as four characters at a time.
 			strTemp=strResp.substring((int)i*4, (int)i*4+4);
 			
 			if(!strTemp.equals(("0000")))
 			{
 				try
	 				{
	 				Integer.parseInt(strTemp, 16);
	 				}
                 catch (Exception e) {break;} 
                 catch (Throwable th) { throw th;}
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
			strFullCode = strCodes[i];
			FaultCodes[i] = strFullCode;
		}//for(int i=0;i<nCodesFound;i++)	
	 		
		return FaultCodes;
    	
    }
	
	/**
	 * Returns null when the count byte is zero or no valid code is read.
	 */
	String [] ExtractKWP2000Codes(String strResp)
	{
		//Extract no of codes received so we can extract the full codes in one go.
		String strCodes = strResp.substring(0, 2);
		int nNumCodes = Integer.parseInt(strCodes, 16) ;
		if(nNumCodes==0)return null;
		String[] FaultCodes = null;
		int nCodesFound=0;
		
		
		// Each entry is "XX YY SS " (two code bytes and a status byte), 9 characters apart, after
		// the count byte and its separator. For example, "01 01 33 2F" gives FirstBits[0] + "0133"
		// + "2F".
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
			//One single code takes 9 characters: two code bytes and one status byte, space separated
			if((int)i*9+5> strCodes.length() )break;
			strTemp=strCodes.substring((int)i*9, (int)i*9+2);
			strFullCode=strCodes.substring((int)i*9+3, (int)i*9+3+2);
			strFullCode = strTemp+strFullCode;
			strTemp=strCodes.substring((int)i*9+6, (int)i*9+6+2);
			
			// A "0000" entry ends the scan. So does a non-hex entry, and the codes already read
			// are kept.
			if(!strFullCode.equals(("0000")))
			{
				
				
				try
				{
					Integer.parseInt(strFullCode, 16);
				}
				catch (Exception e) {break;} 
				catch (Throwable th) { throw th;}
				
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
        char a = (char)0x50;
  	    char b = (char)0x43 ;
  	    char c = (char)0x42 ;
  	    char d = (char)0x55 ;
  	    
  	    char FirstBits[] = {a,b,c,d};
  	    
	    
		//Iterate through the found codes and compute DTCs out of them.
		for (int i = 0; i<nCodesFound; i++)
        {
			
			int codehex = Integer.parseInt(strRXDebugCodes[i], 16);
	    	
	    	
	    	// The code word is split as 2 + 2 + 4 + 4 + 4 bits, so only the second digit is
	    	// limited to 0-3. For example, "0133" becomes FirstBits[0] followed by "0133".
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
        	// Integer.toHexString gives lowercase digits, so nibbles 10-15 appear as a-f in the
        	// code text.
        	String strSecondBits = Integer.toHexString(secondDec);
        	String strThirdBits = Integer.toHexString(thirdDec);
        	String strFourthBits = Integer.toHexString(fourthDec);
        	String strFifthBits = Integer.toHexString(fifthDec);
        	
        	
        	// The two status characters are appended straight after the five DTC characters, with
        	// no separator.
        	FaultCodes[i]=strFirstBits + strSecondBits +strThirdBits +strFourthBits+ strFifthBits + strStatusCodes[i];
        	OutputToLog("OBDKey","DTC Code "+strFirstBits +strSecondBits +strThirdBits +strFourthBits+ strFifthBits+". Status :"+strStatusCodes[i]);
        }//for(int i=0;i<nCodesFound;i++)	

		return FaultCodes;
	
    	
	}
	
	private void MessageBoxShow(String strMsg,String strTitle)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle(strTitle);
        
        
        String strMessage = strMsg;
        
   	   // Add the button
   	   builder.setMessage(strMessage)
   	   
   	   .setPositiveButton("OK", new DialogInterface.OnClickListener()
 	          {
                public void onClick(DialogInterface dialog, int id)
 	            {
                	// The OK button only records the result. No pending action is run from this
                	// dialog.
                	MesageBoxResult = true;
                	
   	            }
   	          });
   	   
   	    // The dialog cannot be cancelled, so only a button press closes it.
   	    builder.setCancelable(false);
   	    
   	   AlertDialog md = builder.create();
	    md.show();
	}
	
	private void HandleMsgBoxComplete()
	{
		// The action must be set before the dialog is shown. The buttons only call this method
		// afterwards.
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
                	// The result must be set before HandleMsgBoxComplete reads it.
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
	
	private String StringInsert(String strOld,int nWhatPos,String strNewBit)
	{
		String strNew;
		// Positions out of range throw StringIndexOutOfBoundsException.
		strNew=strOld.substring(0,nWhatPos)+strNewBit+strOld.substring(nWhatPos, strOld.length());
		return strNew;
	}
	
	private String StringRemove(String strOld,int nRemoveFrom,int nRemoveCount)
	{
		String strNew;	
		strNew = strOld.substring(0, nRemoveFrom);
		// nRemoveFrom + nRemoveCount must not exceed the string length.
		strNew = strNew.concat(strOld.substring(nRemoveFrom+nRemoveCount,strOld.length()));
		return strNew;
	}
	
	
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
				// This protocol takes its header from characters 16-19 of the response, so a
				// shorter response is returned unchanged.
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
		
		// A header at index 2 is taken to mean the rows already carry OBD data after a 3-character
		// prefix.
		if(nFirstHeaderDist == 2)nFirstOBDDataPos=1;
		int nHeaderCount = 0;
		
		if(nFirstHeaderDist==-1)
		{
			return strOldFormat;
		}
		
		
		int nNextHeaderPos = nFirstHeaderDist+1;
		
		
		// The search restarts one character past each hit, so overlapping matches are counted too.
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
			// The single-row case returns without the trailing ">" that the multi-row path adds.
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
				nEOLPos = nEOLPos+(nHeaderLen+2);
				// The first row gets the header plus "00" in front and "00" at its end, so that it
				// has the same layout as the header rows. nEOLPos is moved past both insertions.
				strTempOldFormat=StringInsert(strOldFormat,0,strFirstHeader + "00");
				strTempOldFormat=StringInsert(strTempOldFormat,nEOLPos,"00");
				nEOLPos+=2;
				nHeaderCount++;
				
			}
			
			//Find the row length at which the rows start with a header,
			//then extract the OBD data from those rows.
			int nRowLength=nEOLPos;
			int nStart=0;
			int b;
			boolean bBreakOut=false;
			int nTotalRows = (int)((((int)(nRowLength / 2))/2));
			int nHeadersFound = 0;
			//checks every row length up to the whole length of the first row.
			for (b=nHeaderLen;b<=nTotalRows;b++)
			{
				for (nHeadersFound=0;nHeadersFound<nHeaderCount;nHeadersFound++)
				{
					nStart = b * (nHeadersFound * 2);
					strTempNewFormat=strTempOldFormat.substring(nStart,nStart+nHeaderLen);
					//Check that it finds another data string with header, if not rid out.
					if(strTempNewFormat.indexOf(strFirstHeader)==-1)
					{
						break;
					}
					DebugToLog(strTempNewFormat);
					
					DebugToLog(strTempOldFormat.substring(nStart,nStart+b));
					
					//Break out if the next read would take reader past the end of the input
					if((b*((nHeadersFound+1)*2))+2>=nRowLength)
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
			
			for (int a=0;a<nHeadersFound;a++)
			{
				nStart = b * (a * 2);
				String strRow=strTempOldFormat.substring(nStart,b * 2+nStart);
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
		// The delimiter type is chosen once. If any CRLF exists, a lone CR is never removed.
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
			
			// This removes each line break together with the nRespOffset characters after it (the
			// next row's prefix). With an offset of 2, "43AAAA\r\nC3BBBB" becomes "AAAABBBB".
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
	
	String ConditionResponse(AppData dataBuffer,String strOutput,int nRespOffset)
	{
		// Responses from interface version 1.16 go through their own conversion before being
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
			if(dataBuffer.nProtocol==6 || dataBuffer.nProtocol==8)
			{
				strOutput = ConvertFromCAN11ToELM327(strOutput);
				OutputToLog("OBDKey","Modified Can11 Rx "+ strOutput);
				
				// Drops the first two characters. With nRespOffset of 2, the end index equals the
				// length.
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
	
	String [] ExtractStdOBDCodes(String strResp,boolean bPending)
	{
		String strTemp;
		int nNumCodes;
        String[] FaultCodes=null;
        String[] strCodes = new String[64];
		OutputToLog("OBDKey","ExtractStdOBDCodes entry as "+ strResp);
		int nCodesFound=0;
		boolean bisProtoCAN=false;
		
		// Spaces must be removed before conditioning, so that codes fall on 4-character
		// boundaries.
		strResp = strResp.replace(" ", "");
		
		
		OutputToLog("OBDKey","strResp Spaces removed "+ strResp);
		
		String strRawResp = strResp;
		strResp = ConditionResponse(m_AppData,strResp,2);
		
		OutputToLog("OBDKey","ExtractStdOBDCodes Rx "+ strRawResp);
		OutputToLog("OBDKey","Conditioned as Rx "+ strResp);

		

		bisProtoCAN=(m_AppData.nProtocol>=6 && m_AppData.nProtocol<=9)?true:false;
		
		// CAN responses (protocols 6-9) start with a code-count byte. Other protocols get their
		// count from length / 4.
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
			catch (Throwable th) {throw th;}

			if(nNumCodes==0)return null;
			strResp = strResp.substring(2, strResp.length());
			
		}
		else
		{
			nNumCodes = strResp.length() / 4;
		}
		
		
		if(eReadingMethod==eFaultReadingMethod.FORDSCP)
		{
			// Stay within the total number of codes found earlier.
			if(nNumCodes>nTotalCodesFound && nTotalCodesFound>0 )nNumCodes=nTotalCodesFound;
		}

 		
 			for(int i=0;i<nNumCodes;i++)	
 			{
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
	                catch (Throwable th) { throw th;}
 				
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
	 			
		char a = (char)0x50;
  	    char b = (char)0x43 ;
  	    char c = (char)0x42 ;
  	    char d = (char)0x55 ;
  	    
  	    char FirstBits[] = {a,b,c,d};
	    
		//Iterate through the found codes and compute DTCs out of them.
		for (int i = 0; i<FaultCodes.length; i++)
        {

			int codehex = Integer.parseInt(strCodes[i], 16);
	    	
	    	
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
        	
        	
        	
        	FaultCodes[i]= strFirstBits+strSecondBits +strThirdBits +strFourthBits +strFifthBits;
			}//for(int i=0;i<FaultCodes.length;i++)	
		    
        
        return FaultCodes;
        
    	
    }
	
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
	    	// Only the run of adjacent entries that starts at the first match is collected.
	    	// Matches further on are not reached.
	    	while(nCodesFound != 0)
	    	{
	    		if(dtcData.dtcDatabase.get(a).strManufacturer=="")strTemp="";
	    		else strTemp=" ("+dtcData.dtcDatabase.get(a).strManufacturer+") "; 
	    		
	    		if( strDesc != null)
	    		{
	    			// Alternatives are numbered from 1. The first match has no number.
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

        // No matching entry leaves nCurrAlternative at -1, so the generic text is returned.
        if(nCodesFound==0 && nCurrAlternative==-1)strDesc="Please see appropriate service manual for manufacturer defined trouble codes.";
    	
        return strDesc;
       
		
	}
	private String GetDescription (String FaultCode)
    {
		
		boolean bIsManDefinedCode=false;
		// Any code not containing "P0" gets the manufacturer advisory appended.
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
    		// When nothing matches strCode, VAG codes are looked up again by strExtraInfo.
    		if(eReadingMethod==eFaultReadingMethod.VAG)
    		{
    			strDesc=GetDescriptionVW(FaultCode);
    		}
    		else
    		{
    			strDesc="Please see appropriate service manual for manufacturer defined trouble codes.";
    		}
    		
    	}
    	return strDesc;
        
      
    }
	
	void AddMessageNoCodesFoundtoTable(String strMsg)
	{
		MessageItem msgItem = new MessageItem();
		
		if(strMsg!=null)
			msgItem.Description=strMsg+": No codes found";
		else
			msgItem.Description="No codes found";
		
		msgItem.Code = null;
		msgItem.Status = null;
		// No-codes rows and readiness rows use icon 0, and plain messages use icon 5.
		msgItem.IconCode=0;
		
		mMessages.add(msgItem);
		ScrollToBottomOfCodesTable();
	}
	
	void AddMessageToTable(String strMsg)
	{
		// A null message adds no row.
		if(strMsg=="" || strMsg ==null)return;
		MessageItem msgItem = new MessageItem();
		msgItem.Code = null;
		if(strMsg!=null)msgItem.Description=strMsg;
		msgItem.Status = null;
		msgItem.IconCode=5;
		
		mMessages.add(msgItem);
		ScrollToBottomOfCodesTable();		
	}
	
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
	 
	 void UpdateToConMonRow(String ConMonTest,boolean isSupported,boolean isCompleted)
	 {
		 // Unsupported tests add no row.
		 if (isSupported==true)
		 {
				String strCompletionStatus = "Completed";
				if(!isCompleted)strCompletionStatus = "Not completed";		 
				//Add the row only if OBDKey said it's supported test
				MessageItem msgItem = new MessageItem();
				msgItem.Code = null;
				msgItem.Description=ConMonTest;
				msgItem.Status = strCompletionStatus;
				msgItem.IconCode=0;
				
				mMessages.add(msgItem);
				ScrollToBottomOfCodesTable();
		 }
	 }
    
	
}
