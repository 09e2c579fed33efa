/*
 * Shows the supported fault-reading protocols as a list and returns the user's choice to the
 * caller. The starting choice comes from the intent's "FaultReadingMethod" integer, an
 * eFaultReadingMethod ordinal. Tapping a row changes eReadingMethod and refreshes the header text.
 * Pressing OK returns the ordinal with RESULT_OK. Leaving any other way keeps the RESULT_CANCELED
 * set in onCreate.
 */
package com.garvizo.obdkeyfcr;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ProtocolSelectionDlg extends ListActivity 
{
	private static final String ProtocolVAG = "VW Audi Group";
	private static final String ProtocolOBDII = "OBDII";
	private static final String ProtocolFordCAN = "Ford CAN bus (SCP)";
	private static final String ProtocolJ1850PWM = "Ford J1850 (SCP)";
	private static final String ProtocolFiat = "Fiat Alfa";
	private static final String ProtocolRenault = "Renault";
	private static final String ProtocolGM = "GM Engines";	
	private static final String ProtocolVolvo = "Volvo Engines";
	private static final String ProtocolSSM = "Subaru SSM Engines";

	
	private MessagesAdapter mProtocolsAdapter;
	private ArrayList<MessageItem> mProtocols = new ArrayList<MessageItem>();
	/**
	 * Current selection, shared by InitializeUI, the list click handler, strGetProtocol and
	 * OKButtonPressed. It stays Unknown when the intent has no extras.
	 */
	private MainViewActivity.eFaultReadingMethod eReadingMethod = MainViewActivity.eFaultReadingMethod.Unknown;
	
	/**
	 * These three arrays are parallel: index i of each describes the same list row. strGetProtocol
	 * relies on these exact indices, so reordering one array alone mislabels rows and the header.
	 */
	private String strProtocolNames[] = { ProtocolOBDII, ProtocolJ1850PWM, ProtocolFordCAN, ProtocolVAG, 
		ProtocolFiat, ProtocolRenault, ProtocolGM, ProtocolVolvo, ProtocolSSM};

	
	private String strProtocolDescriptions[] = { "Generic OBDII Fault Code reading", "For early Ford and Mazda back to 1996" , 
		"For more recent Ford and Mazdas","For VW Audi group cars (inc. Skoda + Seat)", "For Fiat and Alfa Romeo engines", "For Renault engines",
		"For Vauxhall, Opel, Saab engines", "For recent Volvo engines", "For Subaru SSM based engines"};
	
	private String strProtocolInfo[] = { "Modes 3, 7 and 10", "Mode 18", "Uses CAN bus mode 18", "Uses K Line KW1281 or KW2000 for access to engine, ABS, SRS etc.",
			"Uses K Line KW2000 for access to engine", "Uses K Line KW2000 for access to engine", 
			"Uses K Line KW2000 for access to engine", "Uses CAN bus access to engine", "Uses K Line SSM (4800) access to engine" };
	
	MessageItem miSelected = new MessageItem();
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        try
        {
        	setContentView(R.layout.protocolselectionview);
        }
        catch (Exception ee)
        {
        }
        
		// Set first so that backing out of the dialog without pressing OK reports a cancellation.
		setResult(RESULT_CANCELED);

		InitializeUI();
    }

    /**
     * Reloads the layout and rebuilds the UI after a configuration change. InitializeUI re-reads
     * the intent extra, so eReadingMethod goes back to the value passed at start.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        try
        {
        	setContentView(R.layout.protocolselectionview);
        }
        catch (Exception ee)
        {
        } 
        
        InitializeUI();
    }
    
	public void InitializeUI()
	{
		// Maps the incoming ordinal back to an enum value by comparing it with each supported
		// constant's ordinal. For example, a value equal to VAG.ordinal() selects VAG. An absent
		// key reads as 0, and any value matching none of these falls to OBDII.
		Bundle extras = getIntent().getExtras();
		
		if(extras != null)
		{
			// Current protocol passed into dialog on start-up?
	        int nProtocol = extras.getInt("FaultReadingMethod");
	        
	        if(MainViewActivity.eFaultReadingMethod.FiatAlfa.ordinal() == nProtocol)
	        	eReadingMethod = MainViewActivity.eFaultReadingMethod.FiatAlfa;
	        else
	        if(MainViewActivity.eFaultReadingMethod.FORDCAN.ordinal() == nProtocol)
	        	eReadingMethod = MainViewActivity.eFaultReadingMethod.FORDCAN;
	        else
	        if(MainViewActivity.eFaultReadingMethod.FORDSCP.ordinal() == nProtocol)
	        	eReadingMethod = MainViewActivity.eFaultReadingMethod.FORDSCP;
	        else
	        if(MainViewActivity.eFaultReadingMethod.RENAULT.ordinal() == nProtocol)
	        	eReadingMethod = MainViewActivity.eFaultReadingMethod.RENAULT;
	        else
	        if(MainViewActivity.eFaultReadingMethod.SAAB.ordinal() == nProtocol)
	        	eReadingMethod = MainViewActivity.eFaultReadingMethod.SAAB;  
	        else
	        if(MainViewActivity.eFaultReadingMethod.SSM.ordinal() == nProtocol)
	        	eReadingMethod = MainViewActivity.eFaultReadingMethod.SSM;  	        	
	        else
	        if(MainViewActivity.eFaultReadingMethod.VAG.ordinal() == nProtocol)
	        	eReadingMethod = MainViewActivity.eFaultReadingMethod.VAG;
	        else
	        if(MainViewActivity.eFaultReadingMethod.VolvoCan29.ordinal() == nProtocol)
	        	eReadingMethod = MainViewActivity.eFaultReadingMethod.VolvoCan29;	        	
	        else
	        	eReadingMethod = MainViewActivity.eFaultReadingMethod.OBDII;		        	
		}
		
 	    // The listener is attached again on every call, because setContentView creates a new
 	    // button.
 	    Button btnOK = (Button) findViewById(R.id.buttonok);
		btnOK.setOnClickListener(new View.OnClickListener() 
		{ 			
			public void onClick(View v) 
			{
				OKButtonPressed(v);
			}
		});
		
		// The rows are built only once. InitializeUI also runs after configuration changes, and
		// refilling would duplicate every row.
		if(mProtocols.size() == 0)
		{
			for(int i=0; i<strProtocolNames.length; i++)
			{
				MessageItem item = new MessageItem();
				item.Code = strProtocolNames[i];
				item.Description = strProtocolDescriptions[i];
				item.Status = strProtocolInfo[i];
				item.IconCode = MessageItem.ICON_NONE;
				mProtocols.add(item);
			}  	        
		}

		// A new adapter is made for the new ListView but wraps the same mProtocols list.
		mProtocolsAdapter = new MessagesAdapter(this, R.layout.mainviewmessageitem, mProtocols);
		
		ListView lv = getListView();
		lv.setAdapter(mProtocolsAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {                    
                // The adapter holds MessageItem objects, so the row at the tapped position casts
                // back to the item built above.
                MessageItem mi = (MessageItem) getListView().getItemAtPosition(position);
                
                UserSelectedListItem(mi);
            }
		});
		
		UpdateCurrentProtocolText();
    }    
    
    /**
     * Converts eReadingMethod into the display name by fixed index into strProtocolNames. For
     * example, FORDCAN gives index 2, "Ford CAN bus (SCP)". Unknown and OBDII both fall to index
     * 0, so the header shows OBDII even when no method was passed in.
     */
    private String strGetProtocol()
    {
    	String strProtocol;
    		
        if(eReadingMethod == MainViewActivity.eFaultReadingMethod.FiatAlfa)
        	strProtocol = strProtocolNames[4];
        else
        if(eReadingMethod == MainViewActivity.eFaultReadingMethod.FORDCAN)
        	strProtocol = strProtocolNames[2];
        else
        if(eReadingMethod == MainViewActivity.eFaultReadingMethod.FORDSCP)
        	strProtocol = strProtocolNames[1];
        else
        if(eReadingMethod == MainViewActivity.eFaultReadingMethod.RENAULT)
        	strProtocol = strProtocolNames[5];
        else
        if(eReadingMethod == MainViewActivity.eFaultReadingMethod.SAAB)
        	strProtocol = strProtocolNames[6];  
        else
        if(eReadingMethod == MainViewActivity.eFaultReadingMethod.SSM)
        	strProtocol = strProtocolNames[8];          	
        else
        if(eReadingMethod == MainViewActivity.eFaultReadingMethod.VAG)
        	strProtocol = strProtocolNames[3];
        else
        if(eReadingMethod == MainViewActivity.eFaultReadingMethod.VolvoCan29)
        	strProtocol = strProtocolNames[7];        	
        else
        	strProtocol = strProtocolNames[0];
        
        return strProtocol;
    }
      
    // Update the activity to show currently selected protocol
	private void UpdateCurrentProtocolText()
	{
	    TextView tv = (TextView) findViewById(R.id.title_protocolview);
	    
	    // Skips the update when the layout has no title view, for instance if setContentView
	    // failed above.
	    if(null != tv)
	    	tv.setText("Current protocol is " + strGetProtocol());
    }
    
	// User pressed the OK button
	//
    private void OKButtonPressed(View v)
    {
    	// Refreshes the header just before the dialog closes.
    	UpdateCurrentProtocolText();
    	
    	// The result intent carries the enum ordinal under the same key used for the input, so the
    	// caller decodes it the same way. If nothing was passed in and nothing was tapped, the
    	// ordinal sent back is Unknown's.
    	Intent i = new Intent();
    	
    	// Pass back the selected fault reading method
    	i.putExtra("FaultReadingMethod", eReadingMethod.ordinal());

    	// Issue a result good and then close the dialog
        setResult(RESULT_OK, i);
        // Closing here delivers the result set above to the calling activity.
        this.finish();
    }
    
    // Given the protocol name see which protocol enum the string refers to
    //
    private void SetProtocolCode(String strProtocol)
    {    	
    	// Compares by reference rather than equals. This matches because every list item's Code is
    	// the same String constant held in strProtocolNames. Any other string, including "OBDII"
    	// itself, ends in the OBDII branch.
    	if(strProtocol == ProtocolFiat)
    		eReadingMethod = MainViewActivity.eFaultReadingMethod.FiatAlfa;
    	else
    	if(strProtocol == ProtocolFordCAN)
        	eReadingMethod = MainViewActivity.eFaultReadingMethod.FORDCAN;
        else
        if(strProtocol == ProtocolJ1850PWM)
        	eReadingMethod = MainViewActivity.eFaultReadingMethod.FORDSCP;
        else
        if(strProtocol == ProtocolRenault)
        	eReadingMethod = MainViewActivity.eFaultReadingMethod.RENAULT;
        else
        if(strProtocol == ProtocolGM)
        	eReadingMethod = MainViewActivity.eFaultReadingMethod.SAAB;
        else
        if(strProtocol == ProtocolSSM)
        	eReadingMethod = MainViewActivity.eFaultReadingMethod.SSM;        	
        else
        if(strProtocol == ProtocolVAG)
        	eReadingMethod = MainViewActivity.eFaultReadingMethod.VAG;
        else
        if(strProtocol == ProtocolVolvo)
        	eReadingMethod = MainViewActivity.eFaultReadingMethod.VolvoCan29;        
        else
        	eReadingMethod = MainViewActivity.eFaultReadingMethod.OBDII;      	
    }
 	
    // User selected a protocol from the list of available ones
    private void UserSelectedListItem(MessageItem mi)
    {    
    	// Sets the enum first so the header text computed next reflects the new choice.
    	SetProtocolCode(mi.Code);
    	UpdateCurrentProtocolText();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
