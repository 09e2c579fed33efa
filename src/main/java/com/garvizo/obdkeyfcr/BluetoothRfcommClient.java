/*
 * Keeps one serial-profile Bluetooth link to the adapter and turns its incoming bytes into handler
 * messages. connect() cancels any earlier threads, posts STATE_CONNECTING and starts a
 * ConnectThread. When that socket connects, connected() replaces the thread with a ConnectedThread
 * and posts STATE_CONNECTED; a failed attempt or a lost link drops back to STATE_NONE with a
 * toast. Every callback passes the thread that made it, so reports from a thread that stop() or a
 * newer connect() has already replaced are ignored. write() empties the shared reply buffer before
 * each send, and the reader posts that buffer once nReadMode judges the reply complete.
 */
package com.garvizo.obdkeyfcr;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Opens an RFCOMM (serial port profile) connection to a Bluetooth device on a connect thread,
 * then a connected thread accumulates received bytes and posts them to the handler according to
 * the read mode. Handler codes used are 1 for a state change (arg1 holds the state), 4 for the
 * device name, 5 for toast text, 3 to echo written bytes, and 2, 21 and 22 for received data.
 */
public class BluetoothRfcommClient
{
	// Serial port profile
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// Constants that indicate the current connection state
	public static final int STATE_NONE = 0;			// we're doing nothing
	/**
	 * There is no state 1 here; these numbers go out as arg1 of MESSAGE_STATE_CHANGE, so receivers
	 * compare against them directly.
	 */
	public static final int STATE_CONNECTING = 2;	// now initiating an outgoing connection
	public static final int STATE_CONNECTED = 3;	// now connected to a remote device

	private final Handler mHandler;
	/**
	 * At most one of each thread is held, and these fields change only under this object's lock; a
	 * thread that is no longer held here has its later reports dropped.
	 */
	private ConnectThread	 mConnectThread;
	private ConnectedThread mConnectedThread;
	private int 			 mState;

	/**
	 * 0 waits for a '>' at the end of a read, 1 forwards every chunk, and 2 waits for complete
	 * Subaru frames.
	 */
	volatile int nReadMode = 0;

	/**
	 * One connection attempt. cancel() can arrive from another thread at any point in run(), so
	 * the socket and the cancelled flag are volatile, and whichever side sees the other's step
	 * closes the socket.
	 */
	private class ConnectThread extends Thread
	{
		private final BluetoothDevice mmDevice;
		private volatile BluetoothSocket mmSocket;
		private volatile boolean mmCancelled = false;

		public ConnectThread(BluetoothDevice device)
		{
			mmDevice = device;
			mmSocket = null;
		}

		public void run()
		{
			setName("ConnectThread");

			try
			{
				// Discovery slows a connection down, so always cancel it first
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (adapter != null)
					adapter.cancelDiscovery();

				mmSocket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);

				// Covers a cancel() that ran before the socket existed: its CloseSocket found
				// null, so the socket made just now is closed here instead of connected.
				if (mmCancelled)
				{
					CloseSocket();
					return;
				}

				// Blocks until connected or failed
				mmSocket.connect();
			}
			catch (IOException | SecurityException e)
			{
				e.printStackTrace();
				CloseSocket();

				// A cancelled attempt is not reported as a failure
				if (!mmCancelled)
					connectionFailed(this);
				return;
			}

			// Hands the socket to the client. If this attempt was replaced while connect()
			// blocked, connected() cancels this thread, which closes the socket.
			connected(this, mmSocket, mmDevice);
		}

		public void cancel()
		{
			// Set before the close, so the IOException that the close causes in connect() is not
			// reported as a failure.
			mmCancelled = true;
			CloseSocket();
		}

		private void CloseSocket()
		{
			// No socket if the attempt never got that far
			BluetoothSocket socket = mmSocket;
			if (socket == null)
				return;

			try
			{
				socket.close();
			}
			catch (IOException e)
			{

			}
		}
	}

	private class ConnectedThread extends Thread
	{
		/**
		 * True from construction until cancel(). run() loops while it holds, and checks it to tell
		 * its own cancellation apart from a real loss.
		 */
		private volatile boolean mRun = false;

		// This is our local socket and its input and output to/from the other end
		//
		private final BluetoothSocket mmSocket;
		private InputStream mmInStream;
		private OutputStream mmOutStream;

		// Used to accumulate a RX comms frame for decoding
		int nBytesRxSoFar = 0;
		/**
		 * Holds the reply to one request; write() resets it. More than 1024 bytes for a single
		 * request throws.
		 */
		byte[] bufferRxAcc  = new byte[1024];

		public ConnectedThread(BluetoothSocket socket)
		{
			mmSocket = socket;

			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			try
			{
				tmpIn = mmSocket.getInputStream();
				tmpOut = mmSocket.getOutputStream();
			}
			catch (IOException e) { }

			mmInStream = tmpIn;
			mmOutStream = tmpOut;
			// Set in the constructor, before start(), so a cancel() that lands before run() begins
			// still keeps the loop from starting.
			mRun = true;
		}

		/**
		 * Returns the length byte at offset 3 once at least four bytes are in, else 0. Java bytes
		 * are signed, so lengths of 0x80 and above come back negative and fail the > 0 test in
		 * run().
		 */
		private byte GetSubRespLength()
		{
			byte bSubRspLength = 0;

			// Below four bytes, offset 3 still holds the 0xAA fill from write(), so 0 is returned
			// instead of reading the fill as a length.
			if(nBytesRxSoFar >= 4)
				bSubRspLength = bufferRxAcc[3];

			return bSubRspLength;
		}

		/**
		 * A frame's size is its length byte + 5, and offsets 1 and 2 must hold 0x10 and 0xF0.
		 * Returns true only once a second frame has fully arrived after the first.
		 */
		private boolean AllSubaruFrameIn()
		{
			// The first frame is its length byte + 5 bytes long: with a length byte of 6 it covers
			// offsets 0 to 10, so fewer than 11 bytes means it is still arriving.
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
					// The second frame starts at 5 + the first length, and its own length byte
					// sits 3 further on. Example: a first length of 6 puts the second frame at
					// offset 11 and its length at 14; if that length is 2, the reply is complete
					// at 11 + 7 = 18 bytes.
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
			setName("ConnectedThread");

			if ((mmInStream == null) || (mmOutStream == null))
			{
				connectionLost(this);
				return;
			}

			byte[] bufferRx = new byte[1024];

			while (mRun)
			{
				try
				{
					// Blocks until at least one byte arrives, the stream ends or an error occurs;
					// a close from cancel() ends the wait with an IOException.
					int nBytesRx = mmInStream.read(bufferRx);

					// The other end closed the connection
					if(nBytesRx < 0)
					{
						connectionLost(this);
						break;
					}

					// Appends the chunk after the bytes already held. Example: with 10 held and 5
					// read, the new bytes go to offsets 10 to 14 and the count becomes 15.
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

					// A zero-length read changes nothing and posts nothing; the '>' test below
					// also needs at least one byte at nBytesRx - 1.
					if(0 != nBytesRx)
					{
						// The count is added before the tests, so arg1 of each message is the
						// whole reply length so far. The modes are tried in order, and mode 2 asks
						// GetSubRespLength first, so AllSubaruFrameIn only runs once a positive
						// length byte is in place.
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
					// A read ended by cancel() is not a lost connection
					if (mRun)
						connectionLost(this);
					break;
				}
			}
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
					// Posted only after the stream write returns, so a failed write posts nothing;
					// the handler receives the caller's array itself.
					mHandler.obtainMessage(MainViewActivity.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
				}
				catch (IOException e)
				{

				}
			}
		}

		public void cancel()
		{
			// Cleared before the close, so the IOException that the close causes in run() is not
			// reported as a lost link.
			mRun = false;

			try
			{
				// Closing the socket unblocks a pending read on a real link
				mmSocket.close();
			}
			catch (IOException e)
			{

			}

			// A stream that does not end with its socket (as a piped one) stops waiting on this
			interrupt();
		}
	}

	public BluetoothRfcommClient(Context context, Handler handler)
	{
		mState = STATE_NONE;
		mHandler = handler;
	}

	/**
	 * Set the current state of the connection
	 * @param state  An integer defining the current connection state
	 */
	private synchronized void setState(int state)
	{
		// Give the new state to the Handler so the UI Activity can update
		mState = state;
		mHandler.obtainMessage(MainViewActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/**
	 * Return the current connection state. */
	public synchronized int getState()
	{
		return mState;
	}

	/**
	 * Stop any connect or connected thread. There is no listening state: the client waits in
	 * STATE_NONE for connect(), and a client already there reports nothing.
	 */
	public synchronized void start()
	{
		CancelThreads();

		// Posts STATE_NONE only on a real change, unlike stop(), which always posts it.
		if (mState != STATE_NONE)
			setState(STATE_NONE);
	}

	/**
	 * Start the ConnectThread to initiate a connection to a remote device.
	 * @param device  The BluetoothDevice to connect
	 */
	public synchronized void connect(BluetoothDevice device)
	{
		// Cancel any thread attempting to make a connection or holding one
		CancelThreads();

		// Start the thread to connect with the given device
		setState(STATE_CONNECTING);
		// The thread starts after STATE_CONNECTING is posted, so that message is queued before any
		// later state change or toast the thread causes.
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
	}

	/**
	 * Start the ConnectedThread once the connect thread's socket is connected.
	 */
	private synchronized void connected(ConnectThread from, BluetoothSocket socket, BluetoothDevice device)
	{
		// stop() or a newer connect() has dropped this attempt meanwhile
		if (mConnectThread != from)
		{
			from.cancel();
			return;
		}
		// Cleared so that a later CancelThreads does not cancel this ConnectThread, whose cancel()
		// would close the socket now owned by the ConnectedThread.
		mConnectThread = null;

		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		// Send the name of the connected device back to the UI Activity
		String strName = null;
		try
		{
			// getName can throw SecurityException when Bluetooth permission is missing, and it may
			// return null; in either case the hardware address is shown instead.
			strName = device.getName();
		}
		catch (SecurityException e) { }

		if (strName == null)
			strName = device.getAddress();

		Message msg = mHandler.obtainMessage(MainViewActivity.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(MainViewActivity.DEVICE_NAME, strName);
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		// Set last, so write() reaches the new ConnectedThread only once the device-name message
		// is already queued.
		setState(STATE_CONNECTED);
	}

	/**
	 * Stop all threads
	 */
	public synchronized void stop()
	{
		CancelThreads();

		setState(STATE_NONE);
	}

	/**
	 * Callers hold the lock. Each thread is cancelled and then dropped from its field, so any
	 * report it makes afterwards fails the identity check and is ignored.
	 */
	private void CancelThreads()
	{
		if (mConnectThread != null)
		{
			mConnectThread.cancel();
			mConnectThread = null;
		}

		if (mConnectedThread != null)
		{
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	/**
	 * Write to the ConnectedThread in an unsynchronized manner
	 * @param out The bytes to write
	 * @see ConnectedThread#write(byte[])
	 */
	public void write(byte[] out)
	{
		// Create temporary object
		ConnectedThread r;
		// Synchronize a copy of the ConnectedThread
		synchronized (this)
		{
			// Returns silently unless connected; the write itself happens outside the lock.
			if (mState != STATE_CONNECTED) return;
			// Copied under the lock, so the write uses the thread that is current at that moment
			// even if stop() or connect() swaps it while the bytes go out.
			r = mConnectedThread;
		}

		// Perform the write unsynchronized
		r.write(out);
	}

	/**
	 * Indicate that the connection attempt failed and notify the UI Activity.
	 */
	private void connectionFailed(ConnectThread from)
	{
		synchronized (this)
		{
			// Only the current attempt reports
			if (mConnectThread != from)
				return;
			mConnectThread = null;
			setState(STATE_NONE);
		}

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
	private void connectionLost(ConnectedThread from)
	{
		synchronized (this)
		{
			// Only the current link reports
			if (mConnectedThread != from)
				return;
			mConnectedThread = null;
			setState(STATE_NONE);
		}

		// Cancelled outside the lock. This clears mRun and closes the socket, which ends run() if
		// it has not already ended.
		from.cancel();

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
		// nReadMode is volatile, so the reader sees the new mode on its next chunk; set it before
		// the write whose reply it is meant to govern.
		nReadMode = iMode;
	}
}
