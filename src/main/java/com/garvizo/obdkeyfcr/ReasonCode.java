/*
 * Pairs a numeric response code with its text description.
 */
package com.garvizo.obdkeyfcr;

public class ReasonCode 
{
	public int nCode;
	public String strDesc;
	
	public ReasonCode(int code, String desc)
	{
	   	    nCode = code;
	   	    strDesc = desc;
	}
}
