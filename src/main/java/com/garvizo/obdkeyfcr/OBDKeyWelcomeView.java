/*
 * Provides the SurfaceView behind the launcher screen and manages the thread that draws it. That
 * thread is built in the constructor, started when the surface is created, and stopped and joined
 * when the surface is destroyed. Swipe requests go to the thread through the handlers here, and
 * the activity reaches it for the connect hit test through getThread.
 */
package com.garvizo.obdkeyfcr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class OBDKeyWelcomeView extends SurfaceView implements SurfaceHolder.Callback 
{
	private Context mContext;
	 
	 
	public OBDKeyWelcomeView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		SurfaceHolder surface_holder = getHolder();
		
		// listen to surface events
		surface_holder.addCallback(this);
		mContext = context;
		
		// Built but not started; surfaceCreated starts it once there is a surface to draw on.
		view_thread = new OBDKeyWelcomeViewThread(surface_holder, context);
		
		setFocusable(true); // needed to get key events
	}
	
	private OBDKeyWelcomeViewThread view_thread = null;
	OBDKeyPrefs mPrefs = null;
	
	int mSelectedRow = 0;
	
	
	public OBDKeyWelcomeViewThread getThread() 
	{
        return view_thread;
    }

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		view_thread.setSurfaceSize(width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) 
	{
		// start the thread here
		
		if(view_thread == null)
			return;

		Thread.State theState = view_thread.getState();
		
		// A Java thread cannot be restarted, so after surfaceDestroyed has joined the old one a
		// new thread is made; a thread still new from the constructor is started as it is.
		switch(theState)
		{
			case TERMINATED:
				
				view_thread = new OBDKeyWelcomeViewThread(holder, mContext);
				
			break;
				
		}
		
		view_thread.setRunning(true);
		view_thread.start();
		
	}
	
	public boolean HandleSwipeRight()
	{
		return view_thread.DoHandleSwipeRight();
	}

	public boolean HandleSwipeLeft()
	{
		return view_thread.DoHandleSwipeLeft();
	}
	
	public boolean HandleSwipeUp()
	{
		return view_thread.DoHandleSwipeUp();
	}
	
	public boolean HandleSwipeDown()
	{
		return view_thread.DoHandleSwipeDown();
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Stop the drawing thread and wait for it to finish
		boolean retry = true;
		view_thread.setRunning(false);
		
		// join is retried until it completes without interruption, so this method does not return
		// while the thread may still be drawing.
		while (retry) 
		{
			try 
			{
				view_thread.join();
				retry = false;
			}
			catch (InterruptedException e) 
			{
			}
		}
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) 
	{
	}

}
