/*
 * Builds a device picker with two lists: onCreate fills one from the bonded devices plus fixed
 * WLAN and enable-Bluetooth rows, and a BroadcastReceiver fills the other while a discovery scan
 * runs. The scan button calls DoDiscovery, which registers the receiver once, clears the found
 * list and restarts discovery. The receiver adds unbonded devices and, when discovery finishes,
 * restores the title and the scan button. Both lists share one click listener that maps the tapped
 * row's text to a result string and finishes with RESULT_OK. onDestroy cancels discovery and
 * unregisters the receiver if DoDiscovery registered it.
 */
package com.garvizo.obdkeyfcr;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.Set;

/**
 * Lists the paired Bluetooth devices, a WLAN entry and, while Bluetooth is off, an entry that
 * asks for it to be turned on; a scan adds the other devices in range. The chosen row comes back
 * as EXTRA_DEVICE_ADDRESS: a device's address, or WLAN_IP_ADDRESS or BLUETOOTH_ENABLE.
 */
public class DeviceListActivity extends Activity
{
	// Return Intent extra
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	// Returned instead of an address for the WLAN and enable-Bluetooth entries
	public static final String WLAN_IP_ADDRESS = "WLAN";
	public static final String BLUETOOTH_ENABLE = "BT_ENABLE";

	// A device row is the name, a newline and the 17 character address
	private static final int ADDRESS_LENGTH = 17;

	/**
	 * Null when the device has no Bluetooth; every use checks for this, and in that case the scan
	 * button is hidden, so DoDiscovery returns early.
	 */
	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mPairedDevicesArrayAdapter;
	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	/**
	 * Set only by DoDiscovery and cleared in onDestroy, so repeated scans register the receiver
	 * once and onDestroy never unregisters a receiver that was not registered, which would throw.
	 */
	private boolean bReceiverRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.device_list);
		setTitle(R.string.select_device);

		// Leaving the screen any way other than a row tap returns a cancelled result.
		setResult(RESULT_CANCELED);

		// Both lists use the same row layout and the same click listener, so the listener cannot
		// tell which list a tap came from and works only from the row text.
		mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(mPairedDevicesArrayAdapter);
		pairedListView.setOnItemClickListener(mDeviceClickListener);

		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		Button scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DoDiscovery();
			}
		});

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		// This one flag decides whether the paired rows and scan button appear or the enable row
		// does instead.
		boolean bBtOn = (mBtAdapter != null) && mBtAdapter.isEnabled();

		// Paired devices are only offered while Bluetooth is on, as only then can they be reached
		if (bBtOn)
		{
			Set<BluetoothDevice> pairedDevices = null;
			try
			{
				// getBondedDevices can throw SecurityException when the Bluetooth permission is
				// missing; it is swallowed, so pairedDevices stays null and the none-paired row is
				// shown.
				pairedDevices = mBtAdapter.getBondedDevices();
			}
			catch (SecurityException e) { }

			if ((pairedDevices != null) && (pairedDevices.size() > 0))
			{
				for (BluetoothDevice device : pairedDevices)
				{
					mPairedDevicesArrayAdapter.add(DeviceRow(device));
				}
			}
			else
				mPairedDevicesArrayAdapter.add(getString(R.string.none_paired));
		}
		else
		{
			// Nothing to scan with
			scanButton.setVisibility(View.GONE);
		}

		// WLAN is always offered: last after the paired rows when Bluetooth is on, or just before
		// the enable row when it is off.
		mPairedDevicesArrayAdapter.add(getString(R.string.wlan_entry));

		if (!bBtOn)
			mPairedDevicesArrayAdapter.add(getString(R.string.enable_bluetooth));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Make sure we're not doing discovery anymore
		if (mBtAdapter != null)
		{
			try
			{
				// Discovery runs on the whole adapter and would keep running after this screen
				// closes unless it is cancelled here.
				mBtAdapter.cancelDiscovery();
			}
			catch (SecurityException e) { }
		}

		if (bReceiverRegistered)
		{
			unregisterReceiver(mReceiver);
			bReceiverRegistered = false;
		}
	}

	/**
	 * Builds the row as name, newline, address; a missing or unreadable name becomes the
	 * unknown-device string, so every row still ends with the address that the click listener cuts
	 * out.
	 */
	private String DeviceRow(BluetoothDevice device)
	{
		String strName = null;
		try
		{
			strName = device.getName();
		}
		catch (SecurityException e) { }

		if (strName == null)
			strName = getString(R.string.unknown_device);

		return strName + "\n" + device.getAddress();
	}

	/**
	 * Start device discovery with the BluetoothAdapter
	 */
	private void DoDiscovery()
	{
		if (mBtAdapter == null)
			return;

		// The receiver is registered on the first scan only, and stays registered across later
		// scans until onDestroy.
		if (!bReceiverRegistered)
		{
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

			// Newer Android wants the flag on receivers; these broadcasts come from the system
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
			else
				registerReceiver(mReceiver, filter);
			bReceiverRegistered = true;
		}

		// Indicate scanning in the title and turn on the sub-title for new devices
		setTitle(R.string.scanning);
		// The heading appears and scanning is blocked until ACTION_DISCOVERY_FINISHED enables the
		// button again; clearing the list means each scan starts empty, which is what lets the
		// finish handler add the none-found row.
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		findViewById(R.id.button_scan).setEnabled(false);
		mNewDevicesArrayAdapter.clear();

		// A discovery already running is cancelled first, so a second scan starts over; any
		// SecurityException from these calls is swallowed.
		try
		{
			// If we're already discovering, stop it
			if (mBtAdapter.isDiscovering())
				mBtAdapter.cancelDiscovery();

			mBtAdapter.startDiscovery();
		}
		catch (SecurityException e) { }
	}

	// The on-click listener for all rows in the ListViews
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			String strRow = (String) parent.getItemAtPosition(position);
			String strResult;

			// Order matters: the fixed entries are matched first, placeholder rows are ignored and
			// leave the screen open, and any other row of at least 17 characters is a device row
			// whose last 17 characters are the address, e.g. "Key\n00:11:22:33:44:55" gives
			// "00:11:22:33:44:55".
			if (strRow.equals(getString(R.string.wlan_entry)))
				strResult = WLAN_IP_ADDRESS;
			else if (strRow.equals(getString(R.string.enable_bluetooth)))
				strResult = BLUETOOTH_ENABLE;
			else if (strRow.equals(getString(R.string.none_paired)) || strRow.equals(getString(R.string.none_found)))
				return;
			else if (strRow.length() >= ADDRESS_LENGTH)
				// Get the device MAC address, which is the last 17 chars in the row
				strResult = strRow.substring(strRow.length() - ADDRESS_LENGTH);
			else
				return;

			// Cancel discovery because it's costly and we're about to connect
			if (mBtAdapter != null)
			{
				try
				{
					mBtAdapter.cancelDiscovery();
				}
				catch (SecurityException e) { }
			}

			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, strResult);

			// Replaces the cancelled result set in onCreate, so the caller gets RESULT_OK only
			// from a row tap.
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	// The BroadcastReceiver that listens for discovered devices and the end of discovery
	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action))
			{
				// A null device gets no row.
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// The bond state stays BOND_NONE if reading it throws, so that device is still
				// listed as new.
				int nBondState = BluetoothDevice.BOND_NONE;
				try
				{
					if (device != null)
						nBondState = device.getBondState();
				}
				catch (SecurityException e) { }

				// Paired devices are listed already
				if ((device != null) && (nBondState != BluetoothDevice.BOND_BONDED))
				{
					String strRow = DeviceRow(device);
					// Discovery can report the same device more than once; looking up the
					// identical row text keeps it to one row.
					if (mNewDevicesArrayAdapter.getPosition(strRow) < 0)
						mNewDevicesArrayAdapter.add(strRow);
				}
			}
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
			{
				setTitle(R.string.select_device);
				findViewById(R.id.button_scan).setEnabled(true);

				// The none-found row is ignored by the click listener and is cleared again by the
				// next DoDiscovery.
				if (mNewDevicesArrayAdapter.getCount() == 0)
					mNewDevicesArrayAdapter.add(getString(R.string.none_found));
			}
		}
	};
}
