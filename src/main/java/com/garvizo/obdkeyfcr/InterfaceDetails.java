/*
 * Holds the details read back from an adapter and fills them by parsing its raw text replies:
 * version, subversion, interface type, the counters and last protocol kept in flash, the serial
 * number and the battery voltage. Each Set method looks for a fixed marker in its reply and slices
 * characters at fixed offsets from it, so a reply that does not follow that layout makes substring
 * or parse calls throw. SetFlashData must run before SetBatteryVoltage, because only SetFlashData
 * sets bIsBatteryVoltageValid, and SetBatteryVoltage checks that flag first.
 */
package com.garvizo.obdkeyfcr;

public class InterfaceDetails
{
    public String strVersion;
    public String strSubVersion;
    public boolean bIsSubVersionValid;
    public String strInterfaceType;

    public boolean bIsFlashDataValid;
    public int nPowerOnCounts;
    public int nSuccessfulECUAccesses;
    public int nProtocolFails;
    public String strLastGoodProtocol;
    public String strSerialNumber;

    public String strBatteryVoltage;
    public boolean bIsBatteryVoltageValid;

    /**
     * Every string starts empty rather than null, and every flag starts false.
     */
    public InterfaceDetails()
    {
        strVersion = "";
        strSubVersion = "";
        bIsSubVersionValid = false;
        strInterfaceType = "";
        bIsFlashDataValid = false;
        nPowerOnCounts = 0;
        nSuccessfulECUAccesses = 0;
        nProtocolFails = 0;
        strLastGoodProtocol = "";
        strSerialNumber = "";
        strBatteryVoltage = "";
        bIsBatteryVoltageValid = false;
    }

    public void SetVersionMajor(String strVersionRead)
    {
        // The version is cleared first, so a reply without the marker leaves it empty.
        strVersion = "";
        int nIdx = strVersionRead.indexOf("BDKey");
        if (-1 == nIdx)
            return;
        // The slice starts six characters after the start of the marker and runs to the first
        // carriage return after it; for "OBDKey 1.40\r" the marker is at 1, so the slice is
        // characters 7 to 10, "1.40". The reply must contain that carriage return.
        strVersion = strVersionRead.substring(nIdx-1+7, strVersionRead.indexOf("\r", nIdx-1+1));
    }

    public void SetInterfaceType(String strIfTypeRead)
    {
        int nIdx = -1;
        // A reply containing "?" leaves the previous type untouched.
        if (-1 != (nIdx = strIfTypeRead.indexOf("?")))
            return;

        // The codes are checked in this order and the first one found anywhere in the reply wins,
        // so "0102" gives Bluetooth; no match clears the type.
        if (-1 != (nIdx = strIfTypeRead.indexOf("01")))
            strInterfaceType = "Bluetooth";
        else if (-1 != (nIdx = strIfTypeRead.indexOf("02")))
            strInterfaceType = "USB";
        else if (-1 != (nIdx = strIfTypeRead.indexOf("03")))
            strInterfaceType = "WLAN";
        else
            strInterfaceType = "";
    }

    public void SetSubVersion(String strSubVersionRead)
    {
        bIsSubVersionValid = false;

        // The subversion is the five characters starting at the first "00", so the reply needs at
        // least five characters from there; without "00" it falls back to "00000" and stays
        // invalid.
        int nIdx = strSubVersionRead.indexOf("00");
        if (-1 != nIdx)
        {   strSubVersion = strSubVersionRead.substring(nIdx, nIdx+5);
            bIsSubVersionValid = true;
        }
        else
            strSubVersion = "00000";
    }

    public void SetFlashData(String strRawFlashData)
    {
        // Each byte after the marker is two hex digits, and bytes sit three characters apart, so
        // the first four start at offsets 4, 7, 10 and 13.
        int nIdx = strRawFlashData.indexOf("00: ");
        // All flash results are reset before parsing, but bIsBatteryVoltageValid is not, so
        // without the marker it keeps its earlier value.
        bIsFlashDataValid = false;
        nPowerOnCounts = 0;
        nSuccessfulECUAccesses = 0;
        nProtocolFails = 0;
        strLastGoodProtocol = "";
        strSerialNumber = "";
        if (-1 != nIdx)
        {
            bIsFlashDataValid = true;

            nPowerOnCounts = Integer.parseInt(strRawFlashData.substring(nIdx+4, nIdx+6), 16);
            // A byte of FF (255) becomes 0 and F1 (241) becomes 200; any other byte is its own
            // value, e.g. "1A" gives 26. The next two counters use the same mapping.
            if (nPowerOnCounts == 255)
                nPowerOnCounts = 0;
            else if (nPowerOnCounts == 241)
                nPowerOnCounts = 200;

            nSuccessfulECUAccesses = Integer.parseInt(strRawFlashData.substring(nIdx+7, nIdx+9), 16);
            if (nSuccessfulECUAccesses == 255)
                nSuccessfulECUAccesses = 0;
            else if (nSuccessfulECUAccesses == 241)
                nSuccessfulECUAccesses = 200;


            nProtocolFails = Integer.parseInt(strRawFlashData.substring(nIdx+10, nIdx+12), 16);
            if (nProtocolFails == 255)
                nProtocolFails = 0;
            else if (nProtocolFails == 241)
                nProtocolFails = 200;

            String strProtocol = strRawFlashData.substring(nIdx+13, nIdx+15);
            // The protocol byte is compared exactly, so the order of the branches does not matter;
            // any other code, including "00", gets the non-standard label.
            if (0 == strProtocol.compareTo("01"))
                strLastGoodProtocol = "SAE J1850 PWM - Ford/Mazda";
            else if (0 == strProtocol.compareTo("02"))
                strLastGoodProtocol = "SAE J1850 VPW";
            else if (0 == strProtocol.compareTo("03"))
                strLastGoodProtocol = "ISO 9141-2";
            else if (0 == strProtocol.compareTo("04"))
                strLastGoodProtocol = "ISO 14230-4 (KWP 5BAUD)";
            else if (0 == strProtocol.compareTo("05"))
                strLastGoodProtocol = "ISO 14230-4 KWP2000 Fast";
            else if (0 == strProtocol.compareTo("08"))
                strLastGoodProtocol = "ISO 15765-4 CAN 11 bit ID, 250Kb/s";
            else if (0 == strProtocol.compareTo("06"))
                strLastGoodProtocol = "ISO 15765-4 CAN 11 bit ID, 500Kb/s";
            else if (0 == strProtocol.compareTo("09"))
                strLastGoodProtocol = "ISO 15765-4 CAN 29 bit ID, 250Kb/s";
            else if (0 == strProtocol.compareTo("07"))
                strLastGoodProtocol = "ISO 15765-4 CAN 29 bit ID, 500Kb/s";
            else
                strLastGoodProtocol = "Non OBD-II standard protocol";

            // The serial joins two bytes without the space between them, e.g. "12 AB" gives
            // "12AB"; two FF bytes read as "None".
            strSerialNumber = strRawFlashData.substring(nIdx+22, nIdx+24) + strRawFlashData.substring(nIdx+25, nIdx+27);
            if (0 == strSerialNumber.compareTo("FFFF"))
                strSerialNumber = "None";

            // Only this byte decides whether SetBatteryVoltage will parse a reading: FF disables
            // it, anything else enables it.
            String strBatVoltage = strRawFlashData.substring(nIdx+38, nIdx+40);
            if (0 == strBatVoltage.compareTo("FF"))
                    bIsBatteryVoltageValid = false;
            else
                    bIsBatteryVoltageValid = true;
        }
    }

    public void SetBatteryVoltage(String strRawVoltage)
    {
        // Cleared first, so the voltage stays empty whenever the flag is false or the reply has no
        // usable reading.
        strBatteryVoltage = "";

        if (! bIsBatteryVoltageValid)
            return;

        int nIdx;
        // The reading ends at the second "V" in the reply, so a reply with fewer than two has no
        // voltage. A four-character slice that is not a number makes parseFloat throw.
        nIdx = strRawVoltage.indexOf("V");
        nIdx = strRawVoltage.indexOf("V", nIdx+1);
        if (-1 != nIdx)
        {
            // Below 10 V the four characters start with the line end, which trim drops.
            strBatteryVoltage = strRawVoltage.substring(nIdx-4, nIdx).trim();
            bIsBatteryVoltageValid = true;

            // The reading is in volts and must be 8 to 16. For example, "12.6" is kept, while
            // "17.2" clears the voltage.
            float fBatVolt = Float.parseFloat(strBatteryVoltage);
            if (fBatVolt > 16 || fBatVolt < 8 )
            {
                strBatteryVoltage = "";
                bIsBatteryVoltageValid = false;
            }
        }
    }
}
