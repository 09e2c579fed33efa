/*
 * Inflates the adapters layout, and only when the starting intent carries an "AdapterInfo" string
 * does it replace the text of text_obdkey_info; with no extra, the layout's own text stays as it
 * is.
 */
package com.garvizo.obdkeyfcr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the connected OBDKey's details, passed in as "AdapterInfo" once the interface has been
 * read, or else the general text about the OBDKey adapters.
 */
public class AdaptersDlg extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adapters);

        String strAdapterInfo = getIntent().getStringExtra("AdapterInfo");
        if (strAdapterInfo != null)
        {
            TextView tvInfo = (TextView) findViewById(R.id.text_obdkey_info);
            tvInfo.setText(strAdapterInfo);
        }
    }
}
