package com.garvizo.obdkeyfcr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * Opens a TCP connection on its own thread, accumulates received bytes and posts them to the
 * handler according to the read mode. Handler codes used are 7 for a state change (arg1 holds the
 * state), 5 for toast text, 3 to echo written bytes, and 2, 21 and 22 for received data.
 */
public class SocketClient 
{
    // Constants that indicate the current connection state
	
    public static final int IP_STATE_NONE = 0;       // we're doing nothing
    public static final int IP_SOCKET_READY = 2;     // socket connection ready
    public static final int IP_STATE_CONNECTING = 3; // now initiating an outgoing connection
    public static final int IP_STATE_CONNECTED = 4;  // now connected to a remote device
	
	private String m_strIPAddress = "255.255.255.255";
	private int m_PortNumber = 255;
	
	private final Handler mHandler;
	private SocketThread 	 mSocketThread;
	private int 			 mState;
	
	/**
	 * 0 waits for a '>' at the end of a read, 1 forwards every chunk, and 2 waits for complete
	 * Subaru frames.
	 */
	int nReadMode = 0;
	
	private class SocketThread extends Thread 
	{
		private boolean mRun = false;
		private final String mmStrIPAddr;
		private final int mmIntPort;
		
		// This is our local socket and its input and output to/from the other end
		//
        private Socket mmSocket;		
		private InputStream mmInStream;
		private OutputStream mmOutStream;

		// Used to accumulate a RX comms frame for decoding
		int nBytesRxSoFar = 0;
		/**
		 * Holds the reply to one request; write() resets it. More than 1024 bytes for a single
		 * request throws.
		 */
		byte[] bufferRxAcc  = new byte[1024];
		
		public SocketThread(String strIPAddr, int port)
		{
    		mmStrIPAddr = strIPAddr;
    		mmIntPort = port;
    		mmSocket = null;
    		mRun = false;
		}

		/**
		 * Returns the length byte at offset 3 once at least four bytes are in, else 0. Java bytes
		 * are signed, so lengths of 0x80 and above come back negative and fail the > 0 test in
		 * run().
		 */
		private byte GetSubRespLength()
		{
			byte bSubRspLength = 0;
			
			if(nBytesRxSoFar >= 4)
				bSubRspLength = bufferRxAcc[3];	
			
			return bSubRspLength;
		}
		
		/**
		 * A frame's size is its length byte + 5, and offsets 1 and 2 must hold 0x10 and 0xF0.
		 * Returns true only once a second frame has fully arrived after the first. Example: length
		 * 2 gives a 7-byte first frame; if byte 10, the second length, is 4, the second frame is 9
		 * bytes and 16 bytes are needed.
		 */
		private boolean AllSubaruFrameIn()
		{
			if((bufferRxAcc[3] + 5) > nBytesRxSoFar)
				return false;
			
			if((bufferRxAcc[1] != (byte)0x10) || (bufferRxAcc[2] != (byte)0xF0))
				return false;
			
			// Do we need to find a second subaru response?
			if(nBytesRxSoFar > (5 + bufferRxAcc[3]))
			{
				// Do we have enough of the second response frame to see how big it is?
				if(nBytesRxSoFar >= ((5 + bufferRxAcc[3]) + 4))
				{			
					return nBytesRxSoFar >= ((5 + bufferRxAcc[3]) + (5 + bufferRxAcc[5 + bufferRxAcc[3] + 3]));	
				}
				else
					return false;
			}
			else
				return false;			
		}

		public void run()
		{
     		setName("ConnectThread");
        		
    		mRun = true;
    		mmSocket = null;
    		
         	InputStream tmpIn = null;
        	OutputStream tmpOut = null;
        	
    		try 
    		{
				mmSocket  = new Socket(mmStrIPAddr, mmIntPort);				
			} 
    		catch (IOException e1) 
    		{
				e1.printStackTrace();
				connectionFailed();
			} 
        
    		if (mmSocket != null)
    		{
    			setState(IP_STATE_CONNECTED);   	   			
    			
    	   		try
    	   		{        			
    	   			tmpIn = mmSocket.getInputStream();
    	   			tmpOut = mmSocket.getOutputStream(); 
    	   		} 
    	   		catch (IOException e) { }
    	   			        
    	   		mmInStream = tmpIn;       		
    	   		mmOutStream = tmpOut;    	   			
    	   	        
    	   		byte[] bufferRx = new byte[1024];
    	   		
    	   		while (mRun)
    	   		{
    	   			try 
    	   			{
    	   				int nBytesRx = mmInStream.read(bufferRx);  
    	   				
    	   				// The other end closed the connection
    	   				if(nBytesRx < 0)
    	   				{
    	   					connectionLost();
    	   					break;
    	   				}
    	   				
    	   				for(int i=0; i<nBytesRx; i++)
    	        		{
    	        			if((nBytesRxSoFar + i) < bufferRxAcc.length)
    	        				bufferRxAcc[nBytesRxSoFar+i] = bufferRx[i];
    	        			else
    	        			{	       		        			
		       					// Only IOException is caught below, so this ends the thread.
		       					throw new RuntimeException("Too much data from ECU");
    	        			}     	        			
    	        		}    	        			    			
    	        		
    	   				if(0 != nBytesRx)
    	   				{
    	   					nBytesRxSoFar += nBytesRx;
    	   					
    	   					// Only the last byte of the newest chunk is tested, so a '>' followed
    	   					// by more bytes in the same read does not trigger.
    	   					if ((0 == nReadMode) && (bufferRx[nBytesRx-1] == '>')) // Note 8 bit ASCII is assumed
		        			{	        
    	   			        	// The accumulator array itself is posted, not a copy. arg1 gives
    	   			        	// the valid length, and the next write() overwrites the contents.
    	   			        	mHandler.obtainMessage(MainViewActivity.MESSAGE_READ, nBytesRxSoFar, -1, bufferRxAcc).sendToTarget();	
    	   					}    	    	   			     
    	   					else
    	   						if(1 == nReadMode)
    	   						{		        							        			
    	   							// Pass on everything received so far
		        						mHandler.obtainMessage(MainViewActivity.MESSAGE_READ_MODE1, nBytesRxSoFar, -1, bufferRxAcc).sendToTarget();	
    	   							}
    	   						else
    	   							if((2 == nReadMode) && (GetSubRespLength() > 0) && AllSubaruFrameIn())
    	   							{
        	   							// We have got all of the subaru response frame
    	   								mHandler.obtainMessage(MainViewActivity.MESSAGE_READ_MODE2, nBytesRxSoFar, -1, bufferRxAcc).sendToTarget();	
    	   							}    	   							
    	   				}        				
    	   			} 
    	   			catch (IOException e) 
    	   			{
    	   				connectionLost();
    	   				break;
    	   			}
    	   		}    		
    		}
		}

		public void Stop()
		{
			mRun = false;
		}
        
    	public void write(byte[] buffer) 
    	{
    		// If connected then write to the socket    		
    		if(mmSocket.isConnected())
    		{
    			try 
    			{
    				// Reset before sending so the reply accumulates from offset 0. The 0xAA fill
    				// keeps bytes from an earlier reply out of the header checks.
    				nBytesRxSoFar = 0;
    				Arrays.fill(bufferRxAcc, (byte)0xAA);
    				
    				mmOutStream.write(buffer);
    	    			mHandler.obtainMessage(MainViewActivity.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
    			} 
    			catch (IOException e) 
    			{

    			}
    		}
    	}

		public void cancel() 
		{
			// No socket if the connection was never made
			if(mmSocket == null)
				return;
			
			try 
			{
				// Closing the socket unblocks a pending read, which then reports the connection as
				// lost.
				mmSocket.close();
			} 
			catch (IOException e) 
			{

			}
		}
	}
	
    public SocketClient(Context context, Handler handler, String strIPAddr, int port) 
    {       
    	mState = IP_STATE_NONE;
        mHandler = handler;
        m_strIPAddress = strIPAddr;
        m_PortNumber = port;
    }
    
    /**
     * Set the current state of the socket client
     * @param state  An integer defining the current connection state
     */
    private synchronized void setState(int state) 
    {
        // Give the new state to the Handler so the UI Activity can update
    	mState = state;
        mHandler.obtainMessage(MainViewActivity.MESSAGE_STATE_CHANGE_IP, state, -1).sendToTarget();
    }
    
    /**
     * Return the current connection state. */
    public synchronized int getState() 
    {
        return mState;
    }

    /**
     * Stop any existing socket thread and mark the client as ready. */
    public synchronized void start() 
    { 	   
        // Cancel any thread attempting to make a connection
        if (mSocketThread != null) 
        {
        	mSocketThread.Stop();
        	mSocketThread.cancel();
        	mSocketThread = null;        
        }        

        setState(IP_SOCKET_READY);

    }

    /**
     * Start the SocketThread to initiate a connection to the configured address and port.
     */
    public synchronized void connect() 
    {
    	// Cancel any thread attempting to make a connection
    	if (mState == IP_STATE_CONNECTING || mState == IP_STATE_CONNECTED) 
    	{
    		// An existing thread is torn down only in the connecting or connected states.
    		if (mSocketThread != null) 
    		{
    			mSocketThread.Stop();
    			mSocketThread.cancel(); 
    			mSocketThread = null;
    		}        
    	}
    	
        // Start the thread to connect with the given device
        mSocketThread = new SocketThread(m_strIPAddress, m_PortNumber);
        mSocketThread.start();
        setState(IP_STATE_CONNECTING);
        	
    }

    /**
     * Stop all threads
     */
    public synchronized void stop() 
    {
    	if (mSocketThread != null) 
    	{
           	mSocketThread.Stop();
    		mSocketThread.cancel(); 
    		mSocketThread = null;
       	}
    	
        setState(IP_STATE_NONE);
    }

    /**
     * Write to the SocketThread in an unsynchronized manner
     * @param out The bytes to write
     * @see SocketThread#write(byte[])
     */
    public void write(byte[] out) 
    {
    	// Create temporary object
    	SocketThread r;
    	// Synchronize a copy of the SocketThread
        synchronized (this) 
        {
            // Returns silently unless connected; the write itself happens outside the lock.
            if (mState != IP_STATE_CONNECTED) return;
            r = mSocketThread;
        }
        
        // Perform the write unsynchronized
        r.write(out);
    }

    /**
     * Indicate that the connection attempt failed and notify the UI Activity.
     */
    private void connectionFailed() 
    {
        setState(IP_STATE_NONE);

        // Send a failure message back to the Activity
        Message msg = mHandler.obtainMessage(MainViewActivity.MESSAGE_TOAST);

        Bundle bundle = new Bundle();
        bundle.putString(MainViewActivity.TOAST, "Unable to connect to OBDKey");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    
    /**
     * Indicate that the connection was lost and notify the UI Activity.
     */
    private void connectionLost() 
    {
        setState(IP_STATE_NONE);
        // Send a failure message back to the Activity
        Message msg = mHandler.obtainMessage(MainViewActivity.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(MainViewActivity.TOAST, "OBDKey connection lost");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    
    // Set the mode so that the message handler appropriate to the mode of operation is triggered
    public void ReadMode(int iMode)
    {
    	nReadMode = iMode;
    }    
}
