/*
 * Plain public fields that start at zero and are read and written directly by whoever holds the
 * instance; nothing here checks their values.
 */
package com.garvizo.obdkeyfcr;

/**
 * Facts about the connected interface and the bus that the command sequences depend on. The
 * version is read from the ATZ reply as hex digits, so "1.40" gives nIFVerMajor 1 and
 * nIFVerMinor 0x40.
 */
public class AppData
{
	public byte nIFVerMajor = 0;
	public byte nIFVerMinor = 0;

	/**
	 * The protocol number that DecodeProtocol takes from the ATDP reply; 6 to 9 are CAN.
	 */
	public int nProtocol = 0;
}
