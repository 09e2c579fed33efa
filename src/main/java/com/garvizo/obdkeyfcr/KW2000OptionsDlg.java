/*
 * Dialog activity that asks for two addresses and returns them upper-cased as the extras
 * "UserAddr1" and "UserAddr2" with RESULT_OK when OK is pressed. Every other way out leaves the
 * RESULT_CANCELED set in onCreate.
 */
package com.garvizo.obdkeyfcr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class KW2000OptionsDlg extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        try
        {   setContentView(R.layout.kw2000options);
        }
        catch(Exception e)
        {
        }
        // Set before any input, so leaving with Back or with a too-short first address reports a
        // cancel.
        setResult(RESULT_CANCELED);

        Button butOK = (Button) findViewById(R.id.kw2_ok);
        final EditText edSelectedAddress1 = (EditText)findViewById(R.id.kw2000_addr1);
        final EditText edSelectedAddress2 = (EditText)findViewById(R.id.kw2000_addr2);

        butOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String strAddressUser1 = edSelectedAddress1.getText().toString().trim();
                String strAddressUser2 = edSelectedAddress2.getText().toString().trim();
                // When both fields are empty, their hints serve as default addresses; if only one
                // is filled, the other is sent as entered, possibly empty.
                if (0 == strAddressUser1.length() && 0 == strAddressUser2.length())
                {
                    strAddressUser1 = edSelectedAddress1.getHint().toString().trim();
                    strAddressUser2 = edSelectedAddress2.getHint().toString().trim();
                }
                // A first address shorter than two characters, e.g. "A", finishes without a
                // result, so the caller sees a cancel.
                if (strAddressUser1.length() < 2)
                {   KW2000OptionsDlg.this.finish();
                    return;
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("UserAddr1", strAddressUser1.toUpperCase());
                returnIntent.putExtra("UserAddr2", strAddressUser2.toUpperCase());
                setResult(RESULT_OK, returnIntent);

                KW2000OptionsDlg.this.finish();
            }
        });
    }
}
