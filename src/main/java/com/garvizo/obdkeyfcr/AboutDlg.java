/*
 * Inflates R.layout.about and keeps no state, so Back closes it through the default Activity
 * handling.
 */
package com.garvizo.obdkeyfcr;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's name, what it does and who makes it. Back closes it.
 */
public class AboutDlg extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
