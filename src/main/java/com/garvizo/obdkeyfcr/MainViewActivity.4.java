package com.garvizo.obdkeyfcr;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;




/**
 * Main screen that drives the OBDKey link over Bluetooth RFCOMM or WLAN, and runs a
 * once-per-second guard-timer loop as its Runnable.
 */
public class MainViewActivity extends ListActivity implements Runnable  {

	private ProgressDialog progressDlg;
	
	
	public enum eCommsState {
		CommsIdle				,
				
		CommsClosed				,
		CommsOpening			,
		CommsOpen				,
		CommsWaitingForTerminator,
		CommsGotResponse		,
		CommsHandledResponse	,
		CommsClosing						
	};

	public enum eBtState {
		NotDetected		,
		Detected			,
		Off				,
		On				,

		RfCommNone		,
		RfCommNoDevice	,
		RfCommDeviceConnReq	,
		RfCommConnecting	,
		RfCommFailed	,
		RfCommAlreadyConnected,
		RfCommConnected	,
		
		WLAN_Chosen		,
		WLAN_Connecting	,
		WLAN_Connected	,		
		WLAN_CommFailed
	};
	
	public enum eSSMState {
		Unknown			,
		
		EcuAccess		,
		EcuAccessOK	,
		EcuAccessFailed,
		DTCReading		,
		DTCReadingComplete,
		ECUReset		,
		ECUResetFailed	,
		ECUResetComplete
	};
	
	public enum eProcessState {
		Idle			,
		InitialisingComms,
		ReadingCodes	,
		Resetting		
	}; 

	/**
	 * The picker result in onActivityResult (request 3) is matched against these ordinals, so
	 * reordering the constants changes what each list index selects.
	 */
	public enum eFaultReadingMethod {
		Unknown				,
		VAG					,
		OBDII				,
		SSM					,
		SAAB				,
		RENAULT				,
		FORDSCP				,
		FORDCAN				,
		FiatAlfa			,
		VolvoCan29	
	};


	public eSSMState	eSSM;
	
	public enum ePostConnection {
		None					,
		StartCodeReading 		,
		StartCodeClearing	
	}; 

	private class tsProgressBar {
		public int Maximum;
		public int Value;

		void tsProgressBar() {}
	}


	private eCommsState m_CommsState					= eCommsState.CommsIdle;
	private eBtState m_BtState							= eBtState.NotDetected;
	private ePostConnection m_PostConnectionFunction	= ePostConnection.None;
	
	private BluetoothAdapter mBluetoothAdapter 			= null;

	private BluetoothRfcommClient mRfcommClient 		= null;

	private SocketClient mIPSocketClient 				= null;
	
	
	private String strRemoteBtAddress = "";
	
	private String			m_strResponse		= "";
	private byte[]	m_RxData = new byte[4086];
	private int mRxCount = 0;

	private tsProgressBar toolStripProgressBar = new tsProgressBar();
	private timer timerGuardComms = new timer();

	
	AppData m_AppData = new AppData();
	
	InterfaceDetails m_InterfaceData = new InterfaceDetails();

	
	String strThisEngineIdentifier = "";
	byte nCurrentOBDIIPidService = 0;
	
	public eFaultReadingMethod	eReadingMethod = eFaultReadingMethod.OBDII;
	public eProcessState eAppState = eProcessState.Idle;
	int	nCommandIndex = 0;
	OBDKeyCommand cmdArrayPtr[] = null;
	boolean bOBDkeyRespondedOK = false;
	
	/**
	 * Static, so the flag is shared by every instance of this activity.
	 */
	static boolean bRxExpected = false;

	
	private int mnTimeout = 4;

	private ProgressToUser fw;


	
	
	void ProcessConnectionProgress() {
		OutputToLog("OBDKey","ProcessConnectionProgress. m_BtState =  " + m_BtState.toString());						
		// An existing socket client here means a second WLAN attempt; it is stopped and reported
		// as a failure instead of opening the address picker again.
		if(m_BtState == eBtState.WLAN_Chosen ) {
			
			if(mIPSocketClient!=null) {
				mIPSocketClient.stop();
				playSoundConnectFail();
				
			}
			else {
				ShowUserStatus("IP address");
				playSoundConnectOK();
				Intent serverIntent = new Intent(this, IPAddressListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(IPAddressListActivity.PORT_NUMBER, LoadPrefs_ConnectionIPPort());
				bundle.putString(IPAddressListActivity.IP_ADDRESS, LoadPrefs_ConnectionIPAddress());
				serverIntent.putExtras(bundle);		
				startActivityForResult(serverIntent, 8);
				if(progressDlg!=null)
					progressDlg.dismiss();
			}
			return;
		}
		
		
		// With Bluetooth disabled the device list is shown (request 1); choosing its enable entry
		// leads to ReqBtEnabled.
		if ( (m_BtState == eBtState.Detected)||(m_BtState == eBtState.Off) ) {
			if (!mBluetoothAdapter.isEnabled()) {
				m_BtState = eBtState.Off;
				
				if(progressDlg!= null)
					if(progressDlg.isShowing())
					{
						progressDlg.dismiss();
					}	
				
				
				
				Intent serverIntent = new Intent(this, DeviceListActivity.class);
				startActivityForResult(serverIntent, 1);
				
				return;
				
			}
			else m_BtState = eBtState.On;
		}
		
		if ( m_BtState == eBtState.On )	{
			mRfcommClient = new BluetoothRfcommClient( this, mCommsHandler );

			// state 0: client has no connection yet
			if(mRfcommClient.getState() == 0 )
				m_BtState = eBtState.RfCommNone;
					
		}
		
		
		
		if(m_BtState == eBtState.RfCommNone) 
		{
			mRfcommClient.start( );
			
			BTStartRfCommConnection();
			return;
		}
		
		if(m_BtState == eBtState.RfCommNoDevice) 
		{
			ShowUserStatus("No OBDKey interface was found");
			
			if(progressDlg!=null) {
				playSoundConnectFail();
				progressDlg.dismiss();
			}
			m_CommsState = eCommsState.CommsClosed;
			return;			
		}			
		
		// Connecting and connection-requested states just wait; a later call picks up the outcome.
		if(m_BtState == eBtState.RfCommConnecting)
		{
			return;
		}			
		
		if(m_BtState == eBtState.RfCommDeviceConnReq)
		{
			return;
		}

		// No return: the state becomes RfCommNone, which none of the later checks match.
		if(m_BtState == eBtState.WLAN_CommFailed) 
		{
			ShowUserStatus("No WLAN Connection");
			if(progressDlg!=null) {
				playSoundConnectFail();
				progressDlg.dismiss();
			}
			m_BtState = eBtState.RfCommNone;
			m_CommsState = eCommsState.CommsClosed;
		}
		if(m_BtState == eBtState.RfCommFailed) 
		{
			CheckBtEnabledState();

			if(progressDlg!=null) {
				playSoundConnectFail();
				progressDlg.dismiss();
			}
			m_CommsState = eCommsState.CommsClosed;
			return;
		}			

		// An existing link skips connecting and goes straight to interface initialisation.
		if(m_BtState == eBtState.RfCommAlreadyConnected) 
		{
			m_BtState = eBtState.RfCommConnected;
			InitCommsToOBDKey();
			mRxCount = 0;
			return;
		}

		if((m_BtState == eBtState.RfCommConnected )||(m_BtState == eBtState.WLAN_Connected)) 
		{
			mRxCount = 0;
			m_CommsState = eCommsState.CommsOpen ;
		}
	}

	
	private void OBDKeySend(String a) {
		
		DebugToLog("OBDKeySend: " + a + " " + m_BtState.toString());						
		
		
		// Outside the two connected states nothing is sent and the user gets a toast.
		if( (m_BtState != eBtState.RfCommConnected )&&(m_BtState != eBtState.WLAN_Connected ) ){
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
			return;
		}

		if (a.length() > 0) {
			OutputToLog("OBDKey","Tx: "+ a );						

			// String.getBytes uses the platform default charset.
			byte[] send = a.getBytes();

			if( m_BtState == eBtState.RfCommConnected ) mRfcommClient.write(send);
			else mIPSocketClient.write(send);

		}
	} 	 


	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes: 1 device list, 2 Bluetooth enable, 3 reading method, 4 VW protocol, 5
        // KW1281 address, 6 fault code lookup, 7 VW KW2000 addresses, 8 IP address.
        switch (requestCode) {

        case 8:
        	if(resultCode == Activity.RESULT_OK) {

        		String strAddr = data.getExtras().getString(IPAddressListActivity.IP_ADDRESS);	
        		int portNumber = data.getExtras().getInt(IPAddressListActivity.PORT_NUMBER);	
        		
        		OutputToLog("OBDKey",strAddr );
        		
        		playSoundConnectOK();
        		
        		mIPSocketClient = new SocketClient( this, mCommsHandler, strAddr, portNumber );
 
        		if( mIPSocketClient.getState() == 0 )
        			m_BtState = eBtState.RfCommNone;

        		mIPSocketClient.start( );
				mIPSocketClient.connect();
				// The address and port are saved only after start and connect have been called.
				SaveConnectionIPToPrefs(strAddr,portNumber);
				
        	}
        	else
        	{
        		m_BtState = eBtState.RfCommNoDevice;
        		Toast.makeText(getApplicationContext(), "No device chosen", Toast.LENGTH_LONG).show();
        		finish();
        	}
        	break;

        case 7:
        	if(resultCode == Activity.RESULT_OK) {
        		String strAddr1 = data.getExtras().getString("UserAddr1");	
        		String strAddr2 = data.getExtras().getString("UserAddr2");	
        		VWKW2000_Addr_SelectionDlgCompleted(strAddr1,strAddr2);

        	}
        	break;


        	
        	
        case 6:
        	if(resultCode == Activity.RESULT_OK) {
        		String FaultCode = data.getExtras().getString("UserFaultCode");	

        		LookUpCode(FaultCode);


        	}
        	break;


        	
        case 5:
        	if(resultCode == Activity.RESULT_OK) {
        		int nAddrIndex = data.getExtras().getInt("UserChoseIndex");	
        		KW1281_Addr_SelectionDlgCompleted(nAddrIndex);

        	}
        	break;
        	
        	
        	
        	
        case 4:
        	if(resultCode == Activity.RESULT_OK) {
        		int nListIndex = data.getExtras().getInt("UserChoseIndex");	
        		
        		VWProtocolSelectionDlgCompleted(nListIndex);

        	}
        	break;
        	
        	
        	
        	
        case 3:
		        	
		if(resultCode == Activity.RESULT_OK) {
        	
			int nListIndex = data.getExtras().getInt("FaultReadingMethod");	
        		

			// Any index matching none of these ordinals, including Unknown and OBDII, selects
			// OBDII.
			if ( (eFaultReadingMethod.FiatAlfa.ordinal()          == nListIndex))
	        {
	        	eReadingMethod = eFaultReadingMethod.FiatAlfa;
	        }
	        else
  	        if ( eFaultReadingMethod.FORDCAN.ordinal()              == nListIndex)
  	        {    			
  	        	eReadingMethod	= eFaultReadingMethod.FORDCAN;			
  	        }
  	        else 
 	        if ( eFaultReadingMethod.FORDSCP.ordinal()              == nListIndex)
 	        {    			
 	        	eReadingMethod	= eFaultReadingMethod.FORDSCP;			
 	        }
 	        else 
 	        if ( eFaultReadingMethod.RENAULT.ordinal()              == nListIndex)
 	        {    			
 	        	eReadingMethod = eFaultReadingMethod.RENAULT;			
 	        	}
 	        else 
 	        if ( eFaultReadingMethod.SAAB.ordinal()              == nListIndex)
 	        {    			
 	        	eReadingMethod	= eFaultReadingMethod.SAAB;			
 	        }
 	        else 
 	        if ( eFaultReadingMethod.SSM.ordinal()                  == nListIndex)
 	        {    			
 	        	eReadingMethod	= eFaultReadingMethod.SSM;				}
 	        else 
 	        if ( eFaultReadingMethod.VAG.ordinal()                  == nListIndex)
	        {    			
 	        	eReadingMethod	= eFaultReadingMethod.VAG;				 
 	        }
 	        else 
 	        if ( eFaultReadingMethod.VolvoCan29.ordinal()           == nListIndex)
 	        {    			
 	        	eReadingMethod	= eFaultReadingMethod.VolvoCan29;		
 	        }
 	        else 
 	        {
 	        	eReadingMethod	= eFaultReadingMethod.OBDII;			
 	        }            


						
 	        ProtocolSelectionDlgCompleted();
		}
        break;
        	
        case 2:
        	
        	if(resultCode == Activity.RESULT_OK) {
        		m_BtState = eBtState.On;
        		ProcessConnectionProgress();

        	}
        	else
        	{
        		m_BtState = eBtState.Off;
        		Toast.makeText(getApplicationContext(), "Bluetooth was not enabled", Toast.LENGTH_LONG).show();
        		if(progressDlg!=null) {
        			playSoundConnectFail();
        			progressDlg.dismiss();
        		}

        	}
        	break;
        case 1:
        	if(resultCode == Activity.RESULT_OK) {

        		String strAddr = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);					
        		// The device list returns marker strings instead of an address for the WLAN and
        		// Bluetooth-enable entries.
        		if(strAddr.compareTo( DeviceListActivity.WLAN_IP_ADDRESS ) == 0) {
        			m_BtState = eBtState.WLAN_Chosen;	
        		}
        		else if	(strAddr.compareTo( DeviceListActivity.BLUETOOTH_ENABLE ) == 0)	{
        			m_BtState = eBtState.Off;
        			ReqBtEnabled();        			
        			Toast.makeText(getApplicationContext(), "Turn on Bluetooth", Toast.LENGTH_LONG).show();
        			finish();
        			return;
        				      			
        		}		
        		else {

            		strRemoteBtAddress = strAddr;	
            		BluetoothDevice remoteDev = mBluetoothAdapter.getRemoteDevice(strRemoteBtAddress);
            		mRfcommClient.connect(remoteDev);
            		m_BtState = eBtState.RfCommDeviceConnReq;
        		}
        		ProcessConnectionProgress();

        	}
        	else
        	{
        		m_BtState = eBtState.RfCommNoDevice;
         		Toast.makeText(getApplicationContext(), "No device chosen", Toast.LENGTH_LONG).show();
         		finish();
        	}
        	break;
        }

        
    }

    
    
	private String LoadPrefs_ConnectionIPAddress(){
		SharedPreferences settings = getSharedPreferences("OBDKeyPrefs", 0);
	    // These defaults apply only until SaveConnectionIPToPrefs has stored a value.
	    String strAddr = settings.getString("ip_address","192.168.0.74");
		return strAddr;
	}
	
	private int LoadPrefs_ConnectionIPPort(){
		SharedPreferences settings = getSharedPreferences("OBDKeyPrefs", 0);
	    int portNumber = settings.getInt("ip_port_number",23);
	    return portNumber;
	}
	
	private void SaveConnectionIPToPrefs(String strAddr, int portNumber) {
	      SharedPreferences settings = getSharedPreferences("OBDKeyPrefs", 0);
	      
		SharedPreferences.Editor editor = settings.edit();
		// clear() wipes every key in OBDKeyPrefs, so after commit only the IP address and port
		// remain.
		editor.clear();
	      editor.putString("ip_address", strAddr);
	      editor.putInt("ip_port_number", portNumber);	
	      editor.commit();
		
	}
	

	private void ShowUserStatus( String a ) {

		// Falls back to a toast when the progress dialog is already showing or unavailable
		boolean bDlgOK = true;
		
		try
		{
			// A null progressDlg throws here and the catch routes the text to a toast.
			if (!progressDlg.isShowing())
			{	
				progressDlg = ProgressDialog.show(this, "Connecting...", a + "..", true,false);
				bDlgOK = false;
			}
		}
		catch(Exception e)
		{
			bDlgOK = true;
		}
		if(bDlgOK == true)
			Toast.makeText(getApplicationContext(), a, Toast.LENGTH_SHORT).show();
	}

	
	private final void SendCommand( String a ) {
		// Only one command is in flight: a send is dropped unless the previous response has been
		// handled.
		if( m_CommsState != eCommsState.CommsHandledResponse) 
			return;

		m_CommsState = eCommsState.CommsWaitingForTerminator;
		m_strResponse = "";
		mRxCount = 0;
		
		OBDKeySend( a );
	}

    
    void Log(String a) {
		OutputToLog("OBDKey",a );
    }
    
    

	public void EndMainLoop() {
		OutputToLog("OBDKey","EndMainLoop Called");
	}
	


	private void CheckTimer() {
		
		if(false == timerGuardComms.Enabled)
			return;
		
		long timeNow = System.currentTimeMillis();
		// Interval is in milliseconds, since it is added to a currentTimeMillis value; run() polls
		// once a second, so expiry can be noticed up to about a second late.
		if(timerGuardComms.StartTime + timerGuardComms.Interval < timeNow ) {
			// Disabled before acting so each arming fires only once.
			timerGuardComms.Enabled = false;
			DebugToLog("Timer expired");
			TimerExpired( );
		}
	}

	public void run() {
		OutputToLog("OBDKey","Timer Thread runs");						

		// The loop ends only when m_CommsState becomes CommsClosing; an interrupt is logged and
		// polling continues.
		while( m_CommsState.compareTo( eCommsState.CommsClosing) != 0) {
			CheckTimer();
			
			try {
				Thread.sleep(1000,0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
		OutputToLog("OBDKey","Timer Thread ends");						
	}
	

	private void TimerExpired() {
		// The expiry work is handed to mBasicHandler as message 1 instead of running on this timer
		// thread.
		mBasicHandler.sendEmptyMessage(1);
	}


	
	private void SetCommsReadMode( int a) {
		
		if( m_BtState == eBtState.RfCommConnected)
			mRfcommClient.ReadMode( a );
		
		else if( m_BtState == eBtState.WLAN_Connected)
			mIPSocketClient.ReadMode( a );

	}
	
	private void TimerExpiredAction() {

		OutputToLog("OBDKey","timerGuardComms Expired");

		// For VAG a timeout ends reception: whatever bytes arrived are taken as the complete
		// response.
		if(eReadingMethod == eFaultReadingMethod.VAG)
		{
			OutputToLog("OBDKey","Data count = " + Integer.toString( mRxCount) );

			SetCommsReadMode(0);

			m_RxData[mRxCount] = 0;
			// Only the first mRxCount bytes are converted; the zero written above lies outside
			// that range.
			m_strResponse = new String(m_RxData, 0, mRxCount );
			m_CommsState = eCommsState.CommsHandledResponse;
			mBasicHandler.sendEmptyMessage(0);

			
			bRxExpected = false;
			return;
		}
		if( (eReadingMethod == eFaultReadingMethod.SSM)&&(eSSM == eSSMState.EcuAccess)  ) {

			OutputToLog("OBDKey","SSM Timed out. No ECU access via SSM");
			// Marked handled first, so the ATSP0 command below is not dropped as a second command
			// in flight.
			m_CommsState = eCommsState.CommsHandledResponse;
			SetCommsReadMode(0);
			// Any step that next advances nCommandIndex and checks it against cmdArrayPtr.length
			// finds the list finished.
			nCommandIndex = cmdArrayPtr.length - 1;
			eSSM = eSSMState.EcuAccessFailed;
			SendWithGuardTimer( "ATSP0\r", mnTimeout);	
			return;
		}
		

		bRxExpected = false;
		PlayCommsFailed( );
		fw.Hide();
		
	}

	

	private void SetControls(boolean bFaultsLoaded) {
		// Intentionally has no effect.
	}
	

	// Maps the protocol description reported by the interface to a protocol number
	private void DecodeProtocol( String responce ) {
		
		// CAN is tested first because CAN descriptions can also contain "ISO". Example: "ISO
		// 15765-4 (CAN 11/500)" gives 6; a CAN text without "11" and without "500" gives 9.
		if(-1 != responce.indexOf("CAN") ) {
			if(-1 != responce.indexOf("11") )
				if(-1 != responce.indexOf("500") )
					m_AppData.nProtocol = 6;
				else
					m_AppData.nProtocol = 8;
			else
				if(-1 != responce.indexOf("500") )
					m_AppData.nProtocol = 7;
				else
					m_AppData.nProtocol = 9;
			return;
		}

		if(-1 != responce.indexOf("VPW") )
		{
			m_AppData.nProtocol = 2;
			return;
		}
						
		if(-1 != responce.indexOf("PWM") )
		{
			m_AppData.nProtocol = 1;
			return;
		}

		// "14230" is tested before the plain "ISO" match, which it would otherwise fall into.
		if(-1 != responce.indexOf("14230") )
		{
			m_AppData.nProtocol = 5;
			return;
		}

		
		if(-1 != responce.indexOf("ISO") )
		{
			m_AppData.nProtocol = 3;
			return;
		}

		// 0 means no known protocol text was found.
		m_AppData.nProtocol = 0;
		return;

		
	}
	


	void SetAppState(eProcessState a) {

		OutputToLog("OBDKey", "SetAppState Set to " +a.toString() );											

		eAppState = a;

		// Returning to Idle never leaves the reading method as Unknown.
		if( (eAppState == eProcessState.Idle)&&(eReadingMethod == eFaultReadingMethod.Unknown))
			eReadingMethod = eFaultReadingMethod.OBDII;
		
		
		SetControls(eAppState != eProcessState.Idle);

		if( eAppState == eProcessState.Idle ) {
			fw.Hide();
		}
		else{
			fw.Text = "Wait...";
			fw.Show();
		}
	

		switch( a ) {
		case Idle:
			break;
		case Resetting:
			nCurrentOBDIIPidService = 0;
			strThisEngineIdentifier = "";
			break;
		case ReadingCodes:
			nCurrentOBDIIPidService = 0;
			strThisEngineIdentifier = "";
			break;
		}
	} 

	
	
 	
	/**
	 * The response text is not used; the voltage comes from UpdateBatteryVoltage alone.
	 */
	void UpdateBatteryVoltageFromResponse(String responce) {
		UpdateBatteryVoltage();
	}


	// Handles the reply to one initialisation command and returns the next command to send ("" when done)
	String ProcessRxInitCommands(String strRx)
	{
		boolean BBecomeIdle = false;

		// Initialisation continues only when the ATZ reply contains "DKey" and yields a version;
		// anything else ends it and goes idle.
		if (strRx.contains("ATZ"))
		{
			if (strRx.contains("DKey") )		
			{
				m_InterfaceData.SetVersionMajor( strRx );
				if(m_InterfaceData.strVersion!= null)
				{	
					PlayCommsOK();

					String strVersion = m_InterfaceData.strVersion;
					
		
					try {
						// Version text is read as hex: first character major, characters 2 and 3
						// minor. Example: "1.22" gives major 1, minor 0x22. Too short or non-hex
						// text falls back to 1 and 0x10.
						m_AppData.nIFVerMajor = (byte)Integer.parseInt(strVersion.substring(0,1),16);
						m_AppData.nIFVerMinor = (byte)Integer.parseInt(strVersion.substring(2,4),16);
					} catch (Exception e) {
						m_AppData.nIFVerMajor = 1;  
						m_AppData.nIFVerMinor = (byte)0x10;
					}

					bOBDkeyRespondedOK = true;
					BBecomeIdle = false;
					
				}
				else BBecomeIdle = true;
			}
			else BBecomeIdle = true;
		}
		else if (strRx.indexOf("ATL1")==0)
		{	
			// Interfaces older than version 1.30 skip the next listed command; with the increment
			// below, the index advances by two.
			if (m_AppData.nIFVerMajor        < 2)
			{
				if(m_AppData.nIFVerMinor     < 0x30)
				 nCommandIndex ++;
			}
		}
		else if (strRx.indexOf("ATIF")== 0)
		{	
			m_InterfaceData.SetInterfaceType( strRx );		
		}
		else if (strRx .indexOf("ATI") == 0)
		{ 
			m_InterfaceData.SetSubVersion( strRx );
		}
		else if (strRx.contains("ATF" ))
		{
			m_InterfaceData.SetFlashData( strRx );
		}
		else if (strRx.contains("ATRV") )
		{
			m_InterfaceData.SetBatteryVoltage( strRx );
			UpdateBatteryVoltage();

			if(m_InterfaceData.bIsSubVersionValid)
			{
				AddMessageToTable( "Using OBDKey version " + m_InterfaceData.strVersion+ ". Build " + m_InterfaceData.strSubVersion + ".");
			}
			else
				AddMessageToTable( "Using OBDKey version " + m_InterfaceData.strVersion );


			// The battery voltage reply is the last step of initialisation.
			BBecomeIdle = true;
		}
		String strTx = "";

		if (BBecomeIdle == true) 
		{
			SetAppState( eProcessState.Idle);
			SetControls( false );
			
			ConfigureForDiagnosticsUI(bOBDkeyRespondedOK);

			fw.Hide();

			SetControls(false);		
			SetAppState(eProcessState.Idle); 

			PlayCommsOK( );

			toolStripProgressBar.Value = toolStripProgressBar.Maximum;
			
			// The requested follow-up runs once and is then cleared.
			if(m_PostConnectionFunction != ePostConnection.None) {
				if( m_PostConnectionFunction == ePostConnection.StartCodeReading )
					StartFaultCodeReading();
				else if( m_PostConnectionFunction == ePostConnection.StartCodeClearing )
					StartReset(); 

				m_PostConnectionFunction = ePostConnection.None;
			}
						
		}		
		else {
			nCommandIndex++;
			if(nCommandIndex < cmdArrayPtr.length)
			{
				strTx = cmdArrayPtr[nCommandIndex].strTxCmd;
				// Integer division: with Maximum 100 and 7 commands each step adds 14, so the bar
				// is set to Maximum explicitly when the list ends.
				toolStripProgressBar.Value += (toolStripProgressBar.Maximum/cmdArrayPtr.length);
				
				if(strTx != "") {			
					mnTimeout = cmdArrayPtr[nCommandIndex].nTimeout;
					strTx += "\r";
				}
			}
			else {
				toolStripProgressBar.Value = toolStripProgressBar.Maximum;
				SetAppState(eProcessState.Idle); 
			}
		}
		return strTx;
	}

	
}
