/*
 * Writes a plain-text trace to a fixed file name in the folder passed in. The first Log or
 * LogBytes call opens the file, truncating any earlier contents, and writes a dated header; each
 * later entry is prefixed with minutes and seconds. CloseLog closes the stream and clears the open
 * flag, so the next write starts a fresh file. OutToFileText, the only public method, writes a
 * single start line and then closes at once.
 */
package com.garvizo.obdkeyfcr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Writes timestamped lines to OBDKeyDiagnostics.Log in the folder it is given. The file is opened
 * on the first write.
 */
public class CommsLogToFile 
{
	 /**
	  * Shared by every write, and stays open between calls until CloseLog.
	  */
	 OutputStream m_logWriter = null;
     private boolean m_bLogOpened = false;
     private File m_LogFolder;

     public CommsLogToFile(File logFolder)
     {
            m_LogFolder = logFolder;
     }
	// Log file stuff
     private static String pad(int c) 
     {
            // Example: 7 gives "07" and 12 gives "12"; only values below 10 get a leading zero.
            if (c >= 10)
                    return String.valueOf(c);
            else
                    return "0" + String.valueOf(c);
     }

     /**
      * Calendar months start at 0, hence the +1. Only hour and minute are zero-padded; month and
      * day are not.
      */
     private String GetDateTimeFmt()
     {
                // Gets date and time
     	Calendar c = Calendar.getInstance();

     	// Format into a string
     	String strDateTime;
     	int nMonth=c.get(Calendar.MONTH);
     	// Calendar gives 0 for the first month, so 0 becomes 1 here; day 5, hour 9 and minute 7
     	// then produce the month-day part "1-5-" and the time part "09:07".
     	nMonth+=1;
     	int nDay=c.get(Calendar.DAY_OF_MONTH);
     	int nYear=c.get(Calendar.YEAR);
     	strDateTime = String.valueOf(nMonth)+"-";
     	strDateTime +=	String.valueOf(nDay)+"-";
     	strDateTime +=	String.valueOf(nYear)+" ";

     	strDateTime += pad(c.get(Calendar.HOUR_OF_DAY)) + ":" + pad(c.get(Calendar.MINUTE));

     	return strDateTime;
     }

     /**
      * Minutes and seconds only, e.g. "04:09". There is no hour, so entries an hour apart show the
      * same time.
      */
     private String GetTimeFmt()
     {
                // Gets minutes and seconds
     	Calendar c = Calendar.getInstance();

     	return  pad(c.get(Calendar.MINUTE)) + ":" + pad(c.get(Calendar.SECOND));
     	
     	
     }



     // Logging routines
     private void OpenLog()
     {
            // FileOutputStream without the append flag truncates an existing file, so each open
            // replaces the previous trace.
            File writefile=new File(m_LogFolder, "OBDKeyDiagnostics.Log");
            m_logWriter=null;
            try
            {
 	                   m_logWriter=new FileOutputStream(writefile);
 	                   // Lines end in \n\r, a line feed followed by a carriage return, the same
 	                   // ending that Log writes.
 	                   String strHeader = "----------------------------\n\r";
 	                   strHeader+= GetDateTimeFmt()+"\n\r";
 	                   strHeader+= "----------------------------\n\r";
 	                   String strBuildInfo = "-----Build 30092010 002-----\n\r";



 	                   m_logWriter.write(strHeader.getBytes());
 	                   m_logWriter.write(strBuildInfo.getBytes());
 	                   m_logWriter.flush();
            }
            catch(Exception e)
            {

                   // The failure is printed and swallowed, which leaves m_logWriter null.
                   e.printStackTrace(System.err);

            }

     }



     /**
      * The open flag is set whether or not OpenLog succeeded. Write errors, including a null
      * stream, are ignored.
      */
     private void Log(String line)
     {
            if (!m_bLogOpened)
            {
                    OpenLog();
                    m_bLogOpened = true;
            }
            try
            {
                    // The time is written with no separator, so an entry reads like "04:09OBDKey
                    // Fault Code Reader started".
                    m_logWriter.write(GetTimeFmt().getBytes());	// Log time portion first
                    m_logWriter.write(line.getBytes());
                    m_logWriter.write("\n\r".getBytes());
                    m_logWriter.flush();
            }
            catch(Exception e)
            {
            }
     }
     /**
      * Writes from sPosn up to but not including nBytesRead, so nBytesRead is an end index, not a
      * count. No newline or flush follows.
      */
     private void LogBytes(byte rxByte[], int sPosn, int nBytesRead)
     {
            if (!m_bLogOpened)
            {
                    OpenLog();
                    m_bLogOpened = true;
            }
            try
            {
                    m_logWriter.write(GetTimeFmt().getBytes());	// Log time portion first
                    // Example: sPosn 2 and nBytesRead 10 write 8 bytes, offsets 2 to 9. An end
                    // below the start gives a negative length, which write rejects and the catch
                    // swallows.
                    m_logWriter.write(rxByte,sPosn,nBytesRead-sPosn);
            }
            catch(Exception e)
            {
            }
     }
     private void LogBytes(byte rxByte[], int nBytesRead)
     {
    	 // Starting at 0 makes nBytesRead a plain byte count here.
    	 LogBytes(rxByte, 0, nBytesRead);
 	}
     /**
      * Does nothing when not open. Clearing the flag means the next write reopens and empties the
      * file.
      */
     private void CloseLog()
     {
            if (m_bLogOpened)
            {
                    try
                    {
                            m_logWriter.close();
                    }
                    catch (Exception e) // a log that never opened has no stream to close
                    {
                            e.printStackTrace();
                    }
                    // Cleared even if close threw, so the next write still reopens the file.
                    m_bLogOpened = false;
            }
     }
	
     /**
      * Writes the trace for this start to the log file: its header, then a line that marks the
      * start. The file is closed again, so the next write starts a new file.
      */
     public void OutToFileText()
     {
            Log("OBDKey Fault Code Reader started");
            CloseLog();
     }
	
}
