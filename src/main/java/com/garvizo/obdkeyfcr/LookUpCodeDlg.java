/*
 * Activity that shows a prompt for a fault code and returns it upper-cased as the extra
 * "UserFaultCode" with RESULT_OK. Cancel, or a code shorter than three characters after trimming,
 * finishes with the RESULT_CANCELED set at the start.
 */
package com.garvizo.obdkeyfcr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

public class LookUpCodeDlg extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainview);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        setResult(RESULT_CANCELED);

        // Back and touches outside the dialog cannot dismiss it, so the activity is left through
        // one of its two buttons.
        alert.setCancelable(false);
        alert.setView(input);
        alert.setMessage("Enter code to look for (e.g. P0123)");
        alert.setTitle("User Fault Code");

        alert.setPositiveButton("Look Up", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                String strFaultCodeUser = input.getText().toString().trim();
                // A code such as "P0" is too short and ends as a cancel; "p0123" is returned as
                // "P0123".
                if (strFaultCodeUser.length() < 3)
                {   LookUpCodeDlg.this.finish();
                    return;
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("UserFaultCode", strFaultCodeUser.toUpperCase());
                setResult(RESULT_OK, returnIntent);
                LookUpCodeDlg.this.finish();

            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                LookUpCodeDlg.this.finish();
                return;
            }
        });

        alert.show();

    }
}
