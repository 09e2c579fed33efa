/*
 * Looks up the text description for a numeric ECU negative-response code in a fixed table.
 */
package com.garvizo.obdkeyfcr;

public class ReasonCodes 
{
	/**
	 * Every code in the table is distinct, so each lookup can match at most one entry.
	 */
	ReasonCode reasonCodeDatabase[] = 
		{		
			new ReasonCode(0x01, "Unknown"),		
			new ReasonCode(0x10, "General Rejection. The request has been rejected but the ECU does not specify the reason of the rejection."),
	        new ReasonCode(0x11, "Service Not Supported. The requested action will not be taken because the server (ECU) does not support the requested service."),
	        new ReasonCode(0x12, "Sub-Function Not Supported, Invalid Format. The requested action will not be taken because the server (ECU) does not support the request message format."),
    		new ReasonCode(0x21, "Busy. Repeat Request. The server (ECU) is temporarily too busy to perform the requested operation and the requested service will not be started."),
    		new ReasonCode(0x22, "Conditions Not Correct Or Request Sequence Error. The requested action will not be taken because the server (ECU) prerequisite conditions are not met."),
    		new ReasonCode(0x23, "Routine Not Complete Or Service In Progress. The request message was properly received by the server (ECU) and the routine (service), which has been initiated by the request message is already in process, but not yet completed."),
    		new ReasonCode(0x78, "Request Correctly Received. Response Pending"),
    		new ReasonCode(0x80, "Service Not Supported In Active Diagnostic Mode")		

	};
	    
	/**
	 * Scans the table linearly and returns the first matching description. For example, 0x78
	 * returns the response-pending text. The match is on an int, so a signed byte 0x80 passed
	 * directly arrives as -128 and finds nothing.
	 */
	public String GetReasonCodeDesc(int nCode)
	{   
		for(int i=0; i<reasonCodeDatabase.length; i++)
		{
			if(nCode == reasonCodeDatabase[i].nCode) 
				return reasonCodeDatabase[i].strDesc;	 			 		
		}
		
		// Any code not in the table, such as 0x31, gives null, which callers must handle.
		return null;
	}	
}
