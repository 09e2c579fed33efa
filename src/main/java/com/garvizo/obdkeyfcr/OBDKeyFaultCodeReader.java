/*
 * Hosts the launcher screen. onCreate picks a status-bar offset from screen density, inflates the
 * layout that holds the OBDKeyWelcomeView, and prepares a gesture detector and a click sound.
 * Touches go through the GestureDetector; onShowPress shifts the y coordinate by the offset and
 * asks the view's drawing thread whether the connect button was hit. A hit, like the first menu
 * entry, plays the sound and opens MainViewActivity. The other menu entries open the adapters and
 * about screens, and Back asks for confirmation before finishing.
 */
package com.garvizo.obdkeyfcr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class OBDKeyFaultCodeReader extends Activity implements GestureDetector.OnGestureListener  {

	private static final int MENU_OPT1 = (Menu.FIRST);
	private static final int MENU_OPT2 = (Menu.FIRST + 1);
	private static final int MENU_OPT3 = (Menu.FIRST + 2);
    private static final int SHOW_ABOUT_DLG = 4;
    private static final int SHOW_MAIN_DLG  = 5;
	
	private static final int LOW_DPI_STATUS_BAR_HEIGHT	=	19;
	private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT	=	25;
	private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
	
	/**
	 * Gates AddToDiagnostics; while false, every message is dropped.
	 */
	boolean bSendDiagnosticsAfterConnectAttempt = false;		  
	
	 public OBDKeyWelcomeView mMainAppView = null;
	 
	 boolean bLoggingOn = false;
	 
	 /**
	  * Writes verbose log entries only while bLoggingOn is true; with its default of false every
	  * call is silent.
	  */
	 public void OutputToLog(String tag, String message)
	 {
		if(bLoggingOn == true)
			Log.v(tag,message);
	 }
		
		/**
		 * Pixels subtracted from the y coordinate of a press before it is hit-tested against the
		 * view's connect button.
		 */
		int m_statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
		
	    /**
	     * Static, so one pool is shared by every instance of this activity and survives until
	     * onDestroy releases it.
	     */
	    private static SoundPool mSoundPool = null;
	    private static int mSoundID = 0;
	    private GestureDetector m_gestureScanner;
	    
	 StringBuilder sbTrace = new StringBuilder();
	 
	 
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		
		OutputToLog("OBDKey", "onCreate Called");
		
		// Output any temp tracing to file
		CommsLogToFile cLog = new CommsLogToFile(getFilesDir());
		cLog.OutToFileText();

		DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metrics);
        
        // Work out statusbarHeight if running on a real phone 
    	switch(metrics.densityDpi)
    	{
    	case DisplayMetrics.DENSITY_LOW:
    		m_statusBarHeight = LOW_DPI_STATUS_BAR_HEIGHT;
    		break;
    		
    	case DisplayMetrics.DENSITY_MEDIUM:
    		m_statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
    		break;
    		
    	case DisplayMetrics.DENSITY_HIGH:	// high density
    		m_statusBarHeight = HIGH_DPI_STATUS_BAR_HEIGHT;
    		break;
    	
    	// Densities other than low, medium and high, such as extra-high, fall back to the medium
    	// height of 25.
    	default:
    		m_statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
    	
    		
    	}
    	OutputToLog("OBDKey", "StatusBar Height= "+m_statusBarHeight);
        
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//removes the title bar
		setContentView(R.layout.main);

		mMainAppView = (OBDKeyWelcomeView) findViewById(R.id.OBDKeyMobileArea);
		
		if(savedInstanceState == null)
			OutputToLog("OBDKey", "SIS is null");
		else
			OutputToLog("OBDKey", "SIS is nonnull");
		
		
		// Gesture detection
		m_gestureScanner = new GestureDetector(this,this);
		
		initSoundPoolIfNecessary();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

        super.onConfigurationChanged(newConfig);

    }
    
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {

    	// Every touch is handed to the detector, which calls back the OnGestureListener methods
    	// below; only onShowPress acts on one.
    	return m_gestureScanner.onTouchEvent(event);

    }
	//  OnGestureListener versions start here
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/**
	 * The detector calls this when a press is held briefly without moving, so a tap released
	 * before that delay does not reach the hit test.
	 */
	public void onShowPress(MotionEvent e) {

    	int x = (int) e.getX();
    	int y = (int) e.getY();
    	OBDKeyFaultCodeReader.this.OutputToLog("OBDKey", "onShowPress " + String.format("%d", x)+","+String.format("%d",y));
    	// Example: with the high-density offset of 38, a press at y=800 is tested as y=762.
    	this.HandleScreenTap(x,y -m_statusBarHeight);
		
	}

	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	//  OnGestureListener versions end here

	
	protected void onDestroy() 
	{
		super.onDestroy();

        // Nulling the pool after release lets initSoundPoolIfNecessary build a new one if the
        // activity is created again.
        if (mSoundPool != null) {             
           mSoundPool.release();             
           mSoundPool = null;   
        } 
	}
	
    private void initSoundPoolIfNecessary() 
    {
        if (mSoundPool == null) {
            // One simultaneous stream on the system audio stream; the returned id is what
            // StartMainScreen plays.
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
            mSoundID = mSoundPool.load(this, R.raw.snd5, 1);
        }
    }
    
	/**
	 * Replaces the default Back handling, so the activity finishes only after the user confirms in
	 * ExitDialog.
	 */
	public void onBackPressed(){
	  	OutputToLog("OBDKey", "onBackPressed Called");
		ExitDialog();
		
		return;
	}
	
	
	/**
	 * This method will be called when a MenuItem is selected.
	 * 
	 * @param item
	 *            The selected MenuItem
	 */
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Ids run from Menu.FIRST to Menu.FIRST+2, matching the entries added in both menu
		// callbacks; any other id returns false so the framework can handle it.
		switch (item.getItemId()) 
		{
		
		case MENU_OPT1:
			
			HandleMenuOpt1(item);
			
			return true;
			
			
		case MENU_OPT2:

			HandleMenuOpt2(item);
			
			return true;
			
			
		case MENU_OPT3:

			HandleMenuOpt3(item);
			
			return true;
		}

		return false;
		
	}
	
	
	
	
	void ExitDialog()
	{
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through Yes, which finishes the activity, or
		// No, which dismisses it.
		builder.setMessage("Are you sure you want to exit?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			// Quit button behaviour
			OutputToLog("OBDKey", "finish Called");
			OBDKeyFaultCodeReader.this.finish();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
		
	}
	
	/**
	 * Called each time before the menu is shown; rebuilds the menu entries.
	 * 
	 * @menu The Menu to which entries may be added.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Clearing first keeps the entries added in onCreateOptionsMenu from being duplicated each
		// time the menu opens.
		menu.clear();
		menu.add(0, MENU_OPT1, 0, R.string.MenuOptConnnect);
		menu.add(0, MENU_OPT2, 0, R.string.MenuOptOBDIF);
		menu.add(0, MENU_OPT3, 0, R.string.MenuOptAbout);
		
		return true;
	}
	
	 public boolean onCreateOptionsMenu(Menu menu) {
	        super.onCreateOptionsMenu(menu);
	        menu.add(0, MENU_OPT1, 0, R.string.MenuOptConnnect);
			menu.add(0, MENU_OPT2, 0, R.string.MenuOptOBDIF);
			menu.add(0, MENU_OPT3, 0, R.string.MenuOptAbout);

	        return true;
	 }

	 
	 
	 
	 void HandleMenuOpt1(MenuItem item)
	 {
		 StartMainScreen();
	 }
	 
	 void StartMainScreen()
	 {
		 // The pool can be null after onDestroy; otherwise the sound plays once at full volume,
		 // without looping, before the main screen opens.
		 if(mSoundPool != null)
			 mSoundPool.play(mSoundID, 1.0F, 1.0F, 0, 0, 1.0F);
		 
		 Intent intent = new Intent(this, MainViewActivity.class);
	     // Request code SHOW_MAIN_DLG (5) is distinct from the about screen's SHOW_ABOUT_DLG (4).
	     startActivityForResult(intent, SHOW_MAIN_DLG);
	     
	     
		 
	 }
	 
	 private void AdaptersDlg()
	 {
	 	Intent intent = new Intent(this, AdaptersDlg.class);
	     startActivity(intent);
	 }
	 
	 
	 void HandleScreenTap(int xPos, int yPos)
	 {
		 // Tests against the button corner recorded by the thread's last draw; before any frame is
		 // drawn both corner values are 0, so any press with positive coordinates counts.
		 if(true == this.mMainAppView.getThread().IsClickOnConnect(xPos, yPos))
		 {
			 StartMainScreen(); 
		 }

	 }
	 
	 void HandleMenuOpt2(MenuItem item)
	 {
		 AdaptersDlg();
	 }
	 
	 void HandleMenuOpt3(MenuItem item)
	 {
		 AboutDlg();
	 }
	 
    private void AboutDlgShown_Continue()
    {
		OutputToLog("OBDKey", "About Dlg Completed");
		
	}	
	 
    private void AboutDlg() 
    {
    	 Intent intent = new Intent(this, AboutDlg.class);
    	 startActivityForResult(intent, SHOW_ABOUT_DLG);
    }
     
     void GetLocaleInfoPrefs()
	{
		// European Languages ----------------------
		
		String strLang = getString(R.string.titles_language);
		
    	// Each check looks for the code as a substring anywhere in the localized language string
    	// and returns at the first match.
    	if (-1 != strLang.indexOf("fr"))
    	{
			return;
		}
		
    	if (-1 != strLang.indexOf("de"))
    	{
			return;
		}
    	
    	if (-1 != strLang.indexOf("nl"))
    	{
			return;
		}
    	
		
    	if (-1 != strLang.indexOf("es"))
    	{
			return;
		}
    	
    	if (-1 != strLang.indexOf("it"))
    	{
			return;
		}
    	
    	if (-1 != strLang.indexOf("el"))
    	{
			return;
		}
		
	}
    
    void AddToDiagnostics(String strMess)
    {
    	// Messages are kept only while the flag is set, each followed by "\n\r", so sbTrace builds
    	// up as line-separated text.
    	if(bSendDiagnosticsAfterConnectAttempt == false)
    		return;
    	
    	sbTrace.append(strMess);
    	sbTrace.append("\n\r");
    }
}
