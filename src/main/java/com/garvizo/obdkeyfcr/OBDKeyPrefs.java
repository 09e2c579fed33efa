/*
 * Holds adapter preference bytes and the enumerations for language, OBD protocol and adapter
 * hardware version.
 */
package com.garvizo.obdkeyfcr;

public class OBDKeyPrefs 
{
	public byte Port;
	public byte Query;
	
	public static enum eLanguage
	{
		English,
		French,
		German,
		Dutch,
		Spanish,
		Italian,
		Greek,
		

	}
	
	/**
	 * Stores the enum ordinal as a byte, so English is 0 and reordering eLanguage changes what a
	 * stored value means.
	 */
	public byte Language = (byte)eLanguage.English.ordinal();	// default to English

	public static enum eOBDProtocol
	{
		PROTOCOL_NO_PROTOCOL, 
		PROTOCOL_ISO9141,
		PROTOCOL_ISO9141_2, 
		PROTOCOL_KWP2000Slow,  
		PROTOCOL_KWP2000Fast,
		PROTOCOL_J1850PWM,
		PROTOCOL_J1850VPWM,
		PROTOCOL_CAN11_250,
		PROTOCOL_CAN11_500,
		PROTOCOL_CAN29_250,
		PROTOCOL_CAN29_500
	};
	
    public static enum eHardwareVersion
	{
    	e_HwVerUnknown,
    	e_HwVer1pt1h,	// 1.1H
    	e_HwVer1pt1,	// 1.1
    	e_HwVer1pt3,	// 1.3
    	e_HwVer1pt4		// 1.4
	}
	
	

};
