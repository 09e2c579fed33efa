/*
 * Collects log text in memory: Open appends a dashed separator, Add appends text unchanged, and
 * Close does nothing.
 */
package com.garvizo.obdkeyfcr;

public class LogWriter
{
    StringBuilder sb;
    static int g_nLastMsRecorded;
    public LogWriter()
    {   sb = new StringBuilder();
    }
    public void Open()
    {   sb.append("----------------------------");
        sb.append("----------------------------");
}
    public void Add(String strText)
    {   sb.append(strText);
    }
    public void Close()
    {
    }
}
