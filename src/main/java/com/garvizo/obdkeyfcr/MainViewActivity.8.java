package com.garvizo.obdkeyfcr;
import android.app.ListActivity;

public class MainViewActivity extends ListActivity implements Runnable {
    private timer timerGuardComms = new timer();

    AppData m_AppData = new AppData();
    InterfaceDetails m_InterfaceData = new InterfaceDetails();

    byte nCurrentOBDIIPidService = 0;
    boolean bResetAvailable = false;
    OBDKeyCommand[] cmdArrayPtr = null;

    static boolean bRxExpected = false;
    int nTotalCodesFound;

    enum eVWProtocolTypes {KW1281, KWP2000, CANBusTP, KWP20001pt10, KWP20001pt30};
    eVWProtocolTypes eLastVWProt;
    private String strVWModuleAddr;
    boolean bFurtherRxExpected = false;

    /**
     * Reads nNumBytes ASCII hex characters from nStartIdx as big-endian bytes, two characters per
     * byte. For example "1A2B" gives 0x1A * 256 + 0x2B = 6699. An odd trailing character is
     * ignored. The substring is taken outside the try, so an out-of-range index throws; any
     * exception while converting gives 0.
     */
    int ConvertByteStringToInt16(String strRaw, int nStartIdx, int nNumBytes) // Number of bytes as printed in ASCII
    {
        int nRetVal;
        byte myBuff[];
        String strSub = strRaw.substring(nStartIdx, nStartIdx + nNumBytes);

        nRetVal = 0;
        try
        {
            myBuff = strSub.getBytes("ASCII");
            for(int nIdx = 0; nIdx < (myBuff.length / 2); nIdx++)
            {
                // Shift the bytes already read up by one before adding the next; the mask keeps
                // each pair in 0..255.
                nRetVal *= 256;
                nRetVal += (((int) ConvertStrToByte(myBuff[(nIdx * 2)], myBuff[(nIdx * 2) + 1])) & 0xFF);
            }
        }
        catch (Exception e)
        {
            nRetVal = 0;
        }

        return(nRetVal);
    }

    /**
     * Parses strIn as hex and renders its low 8 bits most-significant first, so "2A" gives "(2A)
     * 00101010". Higher bits are dropped, and non-hex input throws uncaught.
     */
    String DecodeVWStatusCode(String strIn)
    {
        int nChk = Integer.parseInt(strIn, 16);
        int nBit = 1;
        char[] strOut = new char[]{'0', '0', '0', '0', '0', '0', '0', '0'};

        // Bit 0 ends up as the last character
        for(int i = 7; i >= 0; i--)
        {
            if ( (nChk & nBit) == nBit)
                strOut[i] = '1';
            nBit *= 2;
        }

        return("(" + strIn + ") " + new String(strOut));
    }

    /**
     * Modules other than 01 and 15 get unpadded codes with raw status. 01 and 15 get 5-digit
     * codes, decoded status bits and a running count, and a lone FFFF record stops the parse.
     */
    void DecodeVWCodes(String strIn)
    {
        int nFCPos;
        int nRPos;
        int nFCToRPos;
        int nByteIdx;
        String strCode;
        String strStatus;
        int nCode;
        String strCodeSafe;

        // Each record starts with "FC" and ends with "03\r".
        // In between are 6-digit entries: 4 hex digits of fault code followed by 2 hex digits of status.

        if ( (strVWModuleAddr.compareTo("01") != 0) && (strVWModuleAddr.compareTo("15") != 0) )
        {
            nFCPos = 0;
            while (true)
            {
                nFCPos = strIn.indexOf("FC", nFCPos);
                if (nFCPos == -1)
                    return;
                nRPos = strIn.indexOf("03\r", nFCPos);
                if (nRPos == -1)
                    return;
                nFCToRPos = nFCPos + 2;
                if (nFCToRPos >= nRPos)
                    return;
                strCode = strIn.substring(nFCToRPos, nRPos);

                nByteIdx = 0;
                // Entries are 6 characters each. A record whose length is not a multiple of 6
                // makes the last partial entry's substring throw.
                while (nByteIdx * 6 < strCode.length())
                {
                    // Fault code without leading zeroes
                    strCodeSafe = Integer.toString(ConvertByteStringToInt16(strCode, nByteIdx * 6, 4));
                    // Status code follows the 4-digit fault code
                    strStatus = strCode.substring((nByteIdx * 6) + 4, ((nByteIdx + 1) * 6));
                    AddToFaultCodeTable(strCodeSafe, strStatus, 2);
                    nByteIdx++;
                }
                // Loop around again
                nFCPos = nRPos;
            }
        }
        else
        {
            if ((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 48))
            {
                // Older firmware omits the FC marker, so insert it after each line break
                strIn = StringInsert(strIn, 2, "FC");
                nFCPos = strIn.indexOf("\r");
                while (nFCPos != -1)
                {
                    // Steps past the CR and an optional LF. The first line not starting with a
                    // digit ends the insertion.
                    nByteIdx = nFCPos + 1;
                    // Some firmwares still output <CR><LF> instead of <CR> char for multi-line responses
                    if (strIn.charAt(nByteIdx) == '\n')
                        nByteIdx++;
                    if (!charIsNumber(strIn.charAt(nByteIdx)))
                        break;
                    strIn = StringInsert(strIn, nByteIdx, "FC");
                    // The next CR is searched from the FC just inserted, so each line is marked
                    // once.
                    nFCPos = strIn.indexOf("\r", nByteIdx);
                }
            }
            // Do normal parse
            nFCPos = 0;
            nByteIdx = 0;
            while (true)
            {
                nFCPos = strIn.indexOf("FC", nFCPos);
                if (nFCPos == -1)
                    break;
                nRPos = strIn.indexOf("03\r", nFCPos);
                if (nRPos == -1)
                    break;
                nFCToRPos = nFCPos + 2;
                if (nFCToRPos >= nRPos)
                    break;
                strCode = strIn.substring(nFCToRPos, nRPos);
                // A lone FFFF entry ends the parse
                if ((strCode.length() == 6) && (strCode.substring(0, 4).equals("FFFF")))
                    break;

                nByteIdx = 0;
                while (nByteIdx * 6 < strCode.length())
                {
                    // Fault code padded to 5 digits
                    nCode = ConvertByteStringToInt16(strCode, nByteIdx * 6, 4);
                    // For example 1234 becomes "01234" and 65535 stays "65535".
                    strCodeSafe = String.format("%05d", nCode);
                    // Status code follows the 4-digit fault code
                    strStatus = DecodeVWStatusCode(strCode.substring((nByteIdx * 6) + 4, ((nByteIdx + 1) * 6)));
                    nTotalCodesFound++;

                    // FFFF entries still add to nTotalCodesFound but are reported as a message,
                    // not a code.
                    if (nCode == 0xFFFF)
                    {
                        AddMessageToTable("FFFF code found. Status " + strStatus);
                    }
                    else
                    {
                        AddToFaultCodeTable(strCodeSafe, strStatus, 2);
                    }
                    UpdateCodeCountText();
                    nByteIdx++;
                }
                // Loop around again
                nFCPos = nRPos;
            }
        }

        // Reached only from the 01/15 branch, since the other branch leaves by return. Nonzero
        // when the last parsed record had entries. It keeps the previous record's count when an
        // FFFF record stops the loop.
        bResetAvailable = (nByteIdx != 0);
    }

    /**
     * Codes are decoded from the reset reply only for major 1, minor 64 with sub-version 11 or
     * more. An unparseable sub-version counts as 0. The success message is added in every case.
     */
    void DecodeVWReset(String strIn)
    {
        if ((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor == 64))
        {
            int nVer = 0;
            try
            {
                nVer = Integer.parseInt(m_InterfaceData.strSubVersion, 10);
            }
            catch(Exception e)
            {

            }
            if (nVer >= 11)
            {
                DecodeVWCodes(strIn);
            }
        }

        AddMessageToTable("KW1281 reset command sent OK");
    }

    /**
     * Module 01 only. Data starts 2 characters after the marker; the first record needs more than
     * 2 data characters, the second more than 4.
     */
    void DecodeVWExtraInfo(String strRX)
    {
        int nF6Pos;
        int nRPos;
        int nF6ToRPos;
        String strHexStr;

        if (strVWModuleAddr.compareTo("01") != 0)
            return;

        String strLookFor = "F6";
        // Older firmware omits F6, so records are located by the line break instead
        if ((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 48))
            strLookFor = "\r";

        nF6Pos = strRX.indexOf(strLookFor);
        nRPos = strRX.indexOf("03\r");
        if ( (nF6Pos == -1) || (nRPos == -1) )
            return;
        nF6ToRPos = nF6Pos + 2;

        if ((nF6ToRPos + 2) >= nRPos)
            return;

        strHexStr = ConvertByteStringToStr(strRX.substring(nF6ToRPos, nRPos));
        AddMessageToTable( strHexStr == null ? "Error decoding module info. (1)" : "VW Module Extra Info Part Number (1) : " + strHexStr);

        nRPos += 2; // Skip over the 03 terminator
        nF6Pos = strRX.indexOf(strLookFor, nRPos);
        nF6ToRPos = nF6Pos + 2;
        nRPos = strRX.indexOf("03\r", nF6ToRPos);
        if (nRPos == -1)
            nRPos = strRX.indexOf('>', nF6ToRPos);
        // With no "03" or '>' left, the second record runs to the end, minus the final character.
        if (nRPos == -1)
            nRPos = strRX.length() - 1; // Last record may have no terminator
        // nRPos cannot be -1 here, so this guards only a missing second marker.
        if ( (nF6Pos != -1) && (nRPos != -1) )
        {
            if ((nF6ToRPos + 4) < nRPos)
            {
                strHexStr = ConvertByteStringToStr(strRX.substring(nF6ToRPos, nRPos));

                AddMessageToTable(strHexStr == null ? "Error decoding module info. (2)" : "VW Module Extra Info Part Number (2) : " + strHexStr);
            }
        }
    }


    /**
     * Modules 01 and 15. Up to four F6 records follow in order: three part numbers, then encoding
     * and service code. Each record is read only if the previous one was found. The first record's
     * data starts 4 characters after F6, later ones 2.
     */
    void DecodeVWInfo(String strRX)
    {
        int nF6Pos;
        int nRPos;
        int nF6ToRPos;
        String strHexStr;

        if ( (strVWModuleAddr.compareTo("01") != 0) && (strVWModuleAddr.compareTo("15") != 0) )
            return;

        if ((m_AppData.nIFVerMajor == 1) && (m_AppData.nIFVerMinor < 48))
        {
            // Older firmware omits the F6 marker, so insert it after each line break
            strRX = StringInsert(strRX, 4, "F6");
            nF6Pos = strRX.indexOf("\r");
            while (nF6Pos != -1)
            {
                int nByteIdx = nF6Pos + 1;
                // Some firmwares still output <CR><LF> instead of <CR> char for multi-line responses
                if (strRX.charAt(nByteIdx) == '\n')
                    nByteIdx++;
                if (!charIsNumber(strRX.charAt(nByteIdx)))
                    break;
                strRX = StringInsert(strRX, nByteIdx, "F6");
                nF6Pos = strRX.indexOf("\r", nByteIdx);
            }
        }
        nF6Pos = strRX.indexOf("F6");
        nRPos = strRX.indexOf("03\r");
        if ( (nF6Pos == -1) || (nRPos == -1) )
            return;
        nF6ToRPos = nF6Pos + 4;

        if (nF6ToRPos >= nRPos)
            return;

        strHexStr = ConvertByteStringToStr(strRX.substring(nF6ToRPos, nRPos));

        String strHeader = strHexStr == null ? "Error decoding module part number" : "VW Module Part Number (1) : " + strHexStr;
        DebugToLog(strHeader);
        AddMessageToTable(strHeader);

        nRPos += 2; // Skip over the 03 terminator
        nF6Pos = strRX.indexOf("F6", nRPos);
        nF6ToRPos = nF6Pos + 2;
        nRPos = strRX.indexOf("03\r", nF6ToRPos);
        if ( (nF6Pos != -1) && (nRPos != -1) )
        {
            if ((nF6ToRPos + 4) < nRPos)
            {
                strHexStr = ConvertByteStringToStr(strRX.substring(nF6ToRPos, nRPos));
                AddMessageToTable(strHexStr == null ? "Error decoding module part number (2)" : "VW Module Part Number (2) : " + strHexStr);

                nRPos += 2; // Skip over the 03 terminator
                nF6Pos = strRX.indexOf("F6", nRPos);
                nF6ToRPos = nF6Pos + 2;
                nRPos = strRX.indexOf("03\r", nF6ToRPos);
                if ( (nF6Pos != -1) && (nRPos != -1) )
                {
                    if ((nF6ToRPos + 4) < nRPos)
                    {
                        strHexStr = ConvertByteStringToStr(strRX.substring(nF6ToRPos, nRPos));
                        AddMessageToTable(strHexStr == null ? "Error decoding module part number (3)" : "VW Module Part Number (3) : " + strHexStr);
                        nRPos += 2; // Skip over the 03 terminator

                        nF6Pos = strRX.indexOf("F6", nRPos);
                        nF6ToRPos = nF6Pos + 2;
                        nRPos = strRX.indexOf("03\r", nF6ToRPos);
                        if ( (nF6Pos != -1) && (nRPos != -1) )
                        {
                            if ((nF6ToRPos + 4) < nRPos)
                            {
                                strRX = strRX.substring(nF6ToRPos, nRPos);

                                // First 6 digits hold the encoding, the next 4 the service station code
                                int nBytes = (ConvertByteStringToInt32(strRX, 0, 6)) / 2;
                                int nServiceStamp = ConvertByteStringToInt16(strRX, 6, 4);

                                AddMessageToTable("ECU Encoding : " + Integer.toString(nBytes) + ", service station code : " + String.format("%d", nServiceStamp));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Arms the guard timer and lets the next IsVWRxCompleteForFWVersion call report complete once.
     */
    void SetVWRxResponseCompleteByTimer(int nMSDelay)
    {
        OutputToLog("OBDKey", "SetVWRxResponseCompleteByTimer " + nMSDelay + "mS");
        SetCommsReadMode(0x01);
        bFurtherRxExpected = true; // For one more shot
        timerGuardComms.EnableWith(nMSDelay);
        bRxExpected = true;
    }

    /**
     * Arms a completion timer for KW1281 replies only. AT commands, the KWP2000 variants and CAN
     * are left alone. An unparseable sub-version counts as 0 and gets the 3000 mS path; 11 or more
     * arms nothing.
     */
    void VWDetermineRxByTimeout(String strIn)
    {
        if (strIn.toUpperCase().indexOf("AT") == 0)
            return; // Nothing to do here.

        if ( (eLastVWProt == eVWProtocolTypes.KWP2000) || (eLastVWProt == eVWProtocolTypes.KWP20001pt10) || (eLastVWProt == eVWProtocolTypes.KWP20001pt30) )
            return; // Protocol specific
        if ( (eLastVWProt == eVWProtocolTypes.CANBusTP) )
            return; // Protocol specific

        OutputToLog("OBDKey", "IsVWRxCompleteForFWVersion " + strIn);
        if (m_AppData.nIFVerMajor == 1)
        {
            if (m_AppData.nIFVerMinor == 16)
            {
                // Replies starting "05" wait 3000 mS, others 500 mS.
                if (strIn.indexOf("05") == 0)
                    SetVWRxResponseCompleteByTimer(3000);
                else
                    SetVWRxResponseCompleteByTimer(500);
            }
            if (m_AppData.nIFVerMinor == 48)
            {
                OutputToLog("OBDKey", "Version 1.30");
                SetVWRxResponseCompleteByTimer(3000); // Longest delay anyway
                return;
            }
            if (m_AppData.nIFVerMinor == 64)
            {
                int nVer = 0;
                try
                {
                    nVer = Integer.parseInt(m_InterfaceData.strSubVersion, 10);
                }
                catch(Exception e)
                {

                }

                if (nVer < 8)
                {
                    SetVWRxResponseCompleteByTimer(3000); // Longest delay anyway
                }
                else if (nVer >= 11)
                {
                }
                else // 8 to 10
                {
                    if (strIn.indexOf("05") == 0)
                        SetVWRxResponseCompleteByTimer(3000);
                }
            }
        }
    }


    /**
     * Returns false whenever it arms a timer, true otherwise. A pending one-shot flag is consumed
     * first, so the call after an armed timer reports complete without re-arming.
     */
    boolean IsVWRxCompleteForFWVersion(String strIn)
    {
        if (bFurtherRxExpected)
        {
            OutputToLog("OBDKey", "IsVWRxCompleteForFWVersion bFurtherRxExpected true " + strIn);
            bFurtherRxExpected = false;
            return true;
        }

        OutputToLog("OBDKey", "IsVWRxCompleteForFWVersion " + strIn);
        if (m_AppData.nIFVerMajor == 1)
        {
            if (m_AppData.nIFVerMinor == 16)
            {
                if (strIn.indexOf("05") == 0)
                    SetVWRxResponseCompleteByTimer(3000);
                else
                    SetVWRxResponseCompleteByTimer(500);
                return(false);
            }
            if (m_AppData.nIFVerMinor == 48)
            {
                OutputToLog("OBDKey", "Version 1.30");
                SetVWRxResponseCompleteByTimer(3000); // Longest delay anyway
                return(false);
            }
            if (m_AppData.nIFVerMinor == 64)
            {
                int nVer = 0;
                try
                {
                    nVer = Integer.parseInt(m_InterfaceData.strSubVersion, 10);
                }
                catch(Exception e)
                {

                }

                if (nVer < 8)
                {
                    SetVWRxResponseCompleteByTimer(3000); // Longest delay anyway
                    return(false);
                }
                else if (nVer >= 11)
                {
                    return(true);
                }
                else // 8 to 10
                {
                    if (strIn.indexOf("05") == 0)
                    {
                        SetVWRxResponseCompleteByTimer(3000);
                        return(false);
                    }
                }
            }
        }
        return(true);
    }

    /**
     * Case-insensitive exact match from nOffset; -1 when absent. Once an address is appended the
     * bare command no longer matches, so repeated Modify calls without a Restore change nothing.
     */
    int LocateCommand(int nOffset, OBDKeyCommand[] cmdSet, String strFindThis)
    {
        for (int i = nOffset; i < cmdSet.length; i++)
        {
            if (cmdSet[i].strTxCmd.toUpperCase().compareTo(strFindThis.toUpperCase()) == 0)
            {
                return(i);
            }
        }

        return(-1);
    }

    /**
     * Case-insensitive substring match, so Restore finds commands that already carry an appended
     * address.
     */
    int LocateStartOfCommand(int nOffset, OBDKeyCommand[] cmdSet, String strFindThis)
    {
        for (int i = nOffset; i < cmdSet.length; i++)
        {
            if (cmdSet[i].strTxCmd.toUpperCase().contains(strFindThis.toUpperCase()))
            {
                return(i);
            }
        }

        return(-1);
    }


    void ModifyOBDIICommandsOnCompletion()
    {
        int nCmdSlot;
        OBDKeyCommand[] obdIIArrayPtr = cmdArrayPtr;

        // The command for the current PID service is put back to "0100".
        nCmdSlot = LocateCommand(0, obdIIArrayPtr, "01" + ByteToStringPadded(nCurrentOBDIIPidService));
        if (nCmdSlot != -1)
        {
            obdIIArrayPtr[nCmdSlot].strTxCmd = "0100";
        }
    }

    void ModifyVAGKWP2000CommandsPre1pt40(String strVWFirstRXAddr, String strCurVWModuleAddr)
    {
        int nCmdSlot;
        OBDKeyCommand[] KWP2000Ptr = cmdArrayPtr;

        ModifyVAGKWP2000Commands(strVWFirstRXAddr, strCurVWModuleAddr);

        // Older firmware also needs the atsh80 header addressed
        nCmdSlot = LocateCommand(0, KWP2000Ptr, "atsh80");
        if (nCmdSlot != -1)
        {
            // The slot gets the module address and "F1" appended.
            OBDKeyCommand cmdVal = new OBDKeyCommand(KWP2000Ptr[nCmdSlot].strTxCmd + strCurVWModuleAddr + "F1");
            KWP2000Ptr[nCmdSlot] = cmdVal;
        }
    }


    void ModifyVAGKWP2000Commands(String strVWFirstRXAddr, String strCurVWModuleAddr)
    {
        int nCmdSlot;
        OBDKeyCommand[] KWP2000Ptr = cmdArrayPtr;

        nCmdSlot = LocateCommand(0, KWP2000Ptr, "atiia");
        if (nCmdSlot != -1)
        {
            // Set ECU address here
            OBDKeyCommand cmdVal = new OBDKeyCommand(KWP2000Ptr[nCmdSlot].strTxCmd + strVWFirstRXAddr);
            KWP2000Ptr[nCmdSlot] = cmdVal;
        }

        // Append the module address to the header
        nCmdSlot = LocateCommand(0, KWP2000Ptr, "atsh81");
        if (nCmdSlot != -1)
        {
            OBDKeyCommand cmdVal = new OBDKeyCommand(KWP2000Ptr[nCmdSlot].strTxCmd + strCurVWModuleAddr + "F1");
            KWP2000Ptr[nCmdSlot] = cmdVal;
        }
    }

    /**
     * Byte.parseByte accepts only 00 to 7F here; larger hex values throw. For example "01" has one
     * bit set and is returned unchanged, while "03" has two bits set and becomes "83". A changed
     * address comes back lowercase and unpadded, so "0F" becomes "8f" and "00" becomes "80".
     */
    String AddParityToVwAddress(String strInAddr)
    {
        byte nByte = (byte) Byte.parseByte(strInAddr, 16);
        int nByteBit = 1;
        int nBitsSet = 0;
        for (int i = 0; i < 8; i++)
        {
            if ((nByte & nByteBit) != 0)
                nBitsSet++;
            nByteBit <<= 1;
        }

        // Set bit 7 when the number of set bits is even, giving odd parity
        if ((nBitsSet % 2) == 0)
            return (Integer.toHexString(nByte | (int) 0x80));

        return (strInAddr);
    }

    /**
     * Works on cmdVAGCommands and cmdVAGClrCommands, not cmdArrayPtr. Both lists get the same
     * header.
     */
    void ModifyVAGKW1281Commands(String strCurVWModuleAddr)
    {
        int nCmdSlot;
        OBDKeyCommand[] KW1281Ptr = cmdVAGCommands;

        // Header gets the module address with odd parity appended
        strCurVWModuleAddr = AddParityToVwAddress(strCurVWModuleAddr);

        nCmdSlot = LocateCommand(0, KW1281Ptr, "atsh3214");
        if (nCmdSlot != -1)
        {
            OBDKeyCommand cmdVal = new OBDKeyCommand(KW1281Ptr[nCmdSlot].strTxCmd + strCurVWModuleAddr);
            KW1281Ptr[nCmdSlot] = cmdVal;
        }


        // Modify clear list too
        KW1281Ptr = cmdVAGClrCommands;
        nCmdSlot = LocateCommand(0, KW1281Ptr, "atsh3214");
        if (nCmdSlot != -1)
        {
            OBDKeyCommand cmdVal = new OBDKeyCommand(KW1281Ptr[nCmdSlot].strTxCmd + strCurVWModuleAddr);
            KW1281Ptr[nCmdSlot] = cmdVal;
        }
    }

    void RestoreVAGKW1281Commands()
    {
        int nCmdSlot;
        OBDKeyCommand[] KW1281Ptr = cmdVAGCommands;

        // Restore the bare header command
        nCmdSlot = LocateStartOfCommand(0, KW1281Ptr, "atsh3214");

        if (nCmdSlot != -1)
        {
            KW1281Ptr[nCmdSlot] = new OBDKeyCommand("atsh3214");
        }

        KW1281Ptr = cmdVAGClrCommands;
        nCmdSlot = LocateStartOfCommand(0, KW1281Ptr, "atsh3214");
        if (nCmdSlot != -1)
        {
            KW1281Ptr[nCmdSlot] = new OBDKeyCommand("atsh3214");
        }
    }

    void RestoreVW_KWP2000Commands()
    {
        int nCmdSlot;
        OBDKeyCommand[] KWP2000Ptr = cmdArrayPtr;

        // Restore the bare commands
        nCmdSlot = LocateStartOfCommand(0, KWP2000Ptr, "atiia");
        if (nCmdSlot != -1)
        {
            KWP2000Ptr[nCmdSlot] = new OBDKeyCommand("atiia");
        }

        nCmdSlot = LocateStartOfCommand(0, KWP2000Ptr, "atsh81");
        if (nCmdSlot != -1)
        {
            KWP2000Ptr[nCmdSlot] = new OBDKeyCommand("atsh81");
        }

    }


    void RestoreVW_KWP2000CommandsPre1pt40()
    {
        int nCmdSlot;
        OBDKeyCommand[] KWP2000Ptr = cmdArrayPtr;

        RestoreVW_KWP2000Commands();

        nCmdSlot = LocateStartOfCommand(0, KWP2000Ptr, "atsh80");
        if (nCmdSlot != -1)
        {
            KWP2000Ptr[nCmdSlot] = new OBDKeyCommand("atsh80");
        }
    }

    /**
     * Only the KWP2000 variants and KW1281 are restored. CANBusTP or an unset protocol leaves the
     * lists unchanged.
     */
    void RestoreVWCommands()
    {
        if ( (eLastVWProt == eVWProtocolTypes.KWP20001pt10) || (eLastVWProt == eVWProtocolTypes.KWP20001pt30) )
        {
            RestoreVW_KWP2000CommandsPre1pt40();
            return;
        }
        if (eLastVWProt == eVWProtocolTypes.KWP2000)
        {
            RestoreVW_KWP2000Commands();
            return;
        }
        if (eLastVWProt == eVWProtocolTypes.KW1281)
        {
            RestoreVAGKW1281Commands();
            return;
        }
    }
}
