/*
 * Edits an IPv4 address and port. onCreate splits the incoming IP_ADDRESS on dots into four fields
 * and shows PORT_NUMBER. The OK listener joins the four trimmed fields with dots and returns them
 * with the parsed port, falling back to the incoming port kept in m_PortNumber.
 */
package com.garvizo.obdkeyfcr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Shows the OBDKey's IP address in four number fields and its port in a fifth, both given as
 * IP_ADDRESS and PORT_NUMBER. OK returns them under the same keys, the fields joined with ".".
 */
public class IPAddressListActivity extends Activity
{
	public static final String IP_ADDRESS = "ip_address";
	public static final String PORT_NUMBER = "port_number";

	private EditText[] edAddressParts = new EditText[4];
	private EditText edPort;
	/**
	 * Holds the incoming port so that OK can return it when the port field cannot be parsed.
	 */
	private int m_PortNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ipaddress);

		// Leaving the screen any way other than OK returns a cancelled result.
		setResult(RESULT_CANCELED);

		edAddressParts[0] = (EditText) findViewById(R.id.ip_addr_0);
		edAddressParts[1] = (EditText) findViewById(R.id.ip_addr_1);
		edAddressParts[2] = (EditText) findViewById(R.id.ip_addr_2);
		edAddressParts[3] = (EditText) findViewById(R.id.ip_addr_3);
		edPort = (EditText) findViewById(R.id.ip_port);

		String strAddr = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			strAddr = extras.getString(IP_ADDRESS);
			// getInt gives 0 when no port extra was passed, and that 0 is then shown and kept as
			// the fallback.
			m_PortNumber = extras.getInt(PORT_NUMBER);
		}

		// Fill the fields in order with as many parts as the address has
		if (strAddr != null)
		{
			String[] strParts = strAddr.trim().split("\\.");
			for (int i = 0; (i < strParts.length) && (i < edAddressParts.length); i++)
				edAddressParts[i].setText(strParts[i].trim());
		}

		edPort.setText(Integer.toString(m_PortNumber));

		Button butOK = (Button) findViewById(R.id.buttonOK);
		butOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// No range or digit check is made, and empty fields still add their dots, e.g.
				// fields 192, 168, blank and 5 give "192.168..5".
				String strAddr = edAddressParts[0].getText().toString().trim();
				for (int i = 1; i < edAddressParts.length; i++)
					strAddr += "." + edAddressParts[i].getText().toString().trim();

				// A blank or unreadable port keeps the one that was given
				int nPort = m_PortNumber;
				try
				{
					// Text such as "abc", a blank field or a value outside the int range throws
					// NumberFormatException and keeps nPort at m_PortNumber.
					nPort = Integer.parseInt(edPort.getText().toString().trim());
				}
				catch (NumberFormatException e) { }

				Intent returnIntent = new Intent();
				returnIntent.putExtra(IP_ADDRESS, strAddr);
				returnIntent.putExtra(PORT_NUMBER, nPort);
				setResult(RESULT_OK, returnIntent);

				IPAddressListActivity.this.finish();
			}
		});
	}
}
