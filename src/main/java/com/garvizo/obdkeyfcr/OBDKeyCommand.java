/*
 * Holds one command for an OBD adapter: either a text command or, through the byte-array
 * constructor, a binary payload flagged by bBinary, plus a timeout, a response terminator and an
 * optional expected reply string.
 */
package com.garvizo.obdkeyfcr;

public class OBDKeyCommand
{
	public String 	strTxCmd;
	public int 		nTimeout;
	public char		chTerminator;
	
	byte[]			byteTxarray;
	
	boolean			bBinary = false;
	
	public String strRxCmdExpected = "";	// command string expected back from device
	
	/**
	 * Only this constructor sets chTerminator to '>'; the others take it as a parameter or leave
	 * it at the char default of zero.
	 */
	public OBDKeyCommand()
	{
		strTxCmd="";
		nTimeout = 2;
		chTerminator = '>';
	}
	public OBDKeyCommand(String strCmd)
	{
		strTxCmd = strCmd;
		nTimeout = 2;
	}
	public OBDKeyCommand(String strCmd, int timeout)
	{
		strTxCmd = strCmd;
		nTimeout = timeout;
	}
    public OBDKeyCommand(String strCmd, int timeout, char terminator)
	{
		strTxCmd = strCmd;
		nTimeout = timeout;
		chTerminator = terminator;
	}
    public OBDKeyCommand(String strCmd, int timeout, char terminator, String RxCmdExpected)
	{
		strTxCmd = strCmd;
		nTimeout = timeout;
		chTerminator = terminator;
		strRxCmdExpected = RxCmdExpected;
	}
	public OBDKeyCommand(byte[] byteStrCmd)
	{
		bBinary = true;
		// Copy the array
		byteTxarray = new byte[byteStrCmd.length];
		for(int i=0;i<byteStrCmd.length;i++)
			byteTxarray[i] = byteStrCmd[i];
		
		nTimeout = 2;
	}
	
}; // OBDKeyCommand
