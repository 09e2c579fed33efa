/*
 * Runs a loop that repeatedly locks the view's surface canvas and draws the launcher screen: a
 * white background, a connect button in the bottom-right corner, a centred logo, and two centred
 * text lines sized from the canvas height and screen density. Each draw records the button's
 * top-left corner, which IsClickOnConnect then uses to hit-test presses from the activity. The
 * loop runs while the run flag is set and ends when the owning view clears it and joins. The
 * bitmaps, the paint and the second text line are static and are reloaded by each new instance.
 */
package com.garvizo.obdkeyfcr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

public class OBDKeyWelcomeViewThread extends Thread
{
	private SurfaceHolder mSurfaceHolder;
	static int nLastViewWidth;
	private Context mContext = null;
	
	static Paint 		mWelcomeTextPaint;
	static Bitmap obdkey_logo_banner;
	static Bitmap connect_btn;
	
	static String strWelcome1=" ";
	
	private boolean mRun = false;
	private int m_ViewWidth  = 320;
	private int m_ViewHeight = 240;
	int m_densityDpi = 0;
	
	int nConnectXPosn = 0;
	int nConnectYPosn = 0;
	
	public OBDKeyWelcomeViewThread(SurfaceHolder surface_holder, Context context) 
	{
		mSurfaceHolder = surface_holder;
		
		mContext = context;
		
		Resources res = mContext.getResources();
		
    	// DENSITY_DEFAULT is 160, so a density factor of 1.5 gives 240, which ShowWelcome compares
    	// against the DisplayMetrics bounds.
    	m_densityDpi = (int)(DisplayMetrics.DENSITY_DEFAULT*res.getDisplayMetrics().density);
    	
		obdkey_logo_banner = BitmapFactory.decodeResource(res, R.drawable.obdkeylogo);
		connect_btn = BitmapFactory.decodeResource(res, R.drawable.obdkey_connect);
		
		mWelcomeTextPaint = new Paint();
		mWelcomeTextPaint.setAntiAlias(true);
		mWelcomeTextPaint.setTextSize(32);
		mWelcomeTextPaint.setColor(Color.BLUE);

		strWelcome1 = res.getString(R.string.title_about_info1);
	}

	public void setRunning(boolean run) 
	{
		mRun = run;
	}

	@Override
	public void run() 
	{
		Canvas c;
	
				
		
		while (mRun)
		{
			
			
			c = null;
		
			try 
			{
				
				// lockCanvas can return null while the surface is not ready; drawing is then
				// skipped and the loop tries again.
				c = mSurfaceHolder.lockCanvas(null);
				
				// Drawing holds the holder's lock, the same lock the swipe handlers take.
				synchronized (mSurfaceHolder) 
				{
					if(c != null)
					{
						DoDraw(c);	
					}
				}
			}
			catch (Exception e) //exception throw on fast exit
			{
			}
			finally 
			{   
				// do this in a finally so that if an exception is thrown during the above, we don't leave the Surface in an inconsistent state
				if (c != null) 
				{
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
			
		}
	}
	
	public void setSurfaceSize(int width, int height) 
	{
		m_ViewWidth = width;
		m_ViewHeight = height;
	}

	
	private void DoDraw(Canvas canvas)
	{
		ShowWelcome(canvas);
		
	}
	
	public boolean DoHandleSwipeRight()
	{
		
		// The swipe handlers take the surface lock, so they wait for any draw in progress; of the
		// four, only swipe up reports false.
		if(mSurfaceHolder == null)
			return false;
		
		synchronized (mSurfaceHolder) 
		{
			return true;
		}
	}
	
	public boolean DoHandleSwipeLeft()
	{
		if(mSurfaceHolder == null)
			return false;
		
		synchronized (mSurfaceHolder) 
		{
			return true;
		}
	}
	
	public boolean DoHandleSwipeUp()
	{
		if(mSurfaceHolder == null)
			return false;
		
		synchronized (mSurfaceHolder) 
		{
			return false;
		}
	}
	
	public boolean DoHandleSwipeDown()
	{
		if(mSurfaceHolder == null)
			return false;
		
		synchronized (mSurfaceHolder) 
		{
			return true;
		}
	}
	
	
	private void ShowWelcome(Canvas canvas)
	{
		if (nLastViewWidth == 0)
		{
			nLastViewWidth = canvas.getWidth();
		}

		nLastViewWidth = canvas.getWidth();
		
		
		m_ViewWidth = canvas.getWidth();
		m_ViewHeight = canvas.getHeight();

		// *** Draw the background
		canvas.drawColor(Color.WHITE); 
		
		String strTitle = mContext.getResources().getString(R.string.gen_app_name);
		
		// The button sits flush with the right and bottom edges; for a 480x800 canvas and a 100x50
		// image its corner is (380, 750).
		nConnectXPosn = m_ViewWidth - connect_btn.getWidth();
		nConnectYPosn = m_ViewHeight - connect_btn.getHeight();
		
		canvas.drawBitmap(connect_btn, nConnectXPosn, nConnectYPosn, null);
		
		int nTopSpace = 6;
		int nLeftPos  = ((m_ViewWidth - obdkey_logo_banner.getWidth()));
		nLeftPos = nLeftPos / 2;
		
		canvas.drawBitmap(obdkey_logo_banner, nLeftPos, nTopSpace, null);
		
		int nTitlesYPos = nTopSpace+obdkey_logo_banner.getHeight();
		
		// Example: a medium-density canvas 800 high gives 133, clamped to 32; a low-density canvas
		// 120 high gives 20, which stays.
		int nTempTextHeight  = canvas.getHeight()/6;		// a sixth of the height
		int nTextHeight;
		
		// Title text size, bounded per screen density
		if(m_densityDpi >=DisplayMetrics.DENSITY_XXHIGH)
		{
			if(nTempTextHeight > 64)
				nTempTextHeight = 64;
			else if(nTempTextHeight < 48)
				nTempTextHeight = 48;

			nTextHeight = nTempTextHeight;
		}
		else if(m_densityDpi >=DisplayMetrics.DENSITY_HIGH)
		{
			if(nTempTextHeight > 40)
				nTempTextHeight = 32;
			else if(nTempTextHeight < 32)
				nTempTextHeight = 32;

			nTextHeight = nTempTextHeight;
		}
		else if(m_densityDpi >=DisplayMetrics.DENSITY_MEDIUM)
		{
			if(nTempTextHeight > 32)
				nTempTextHeight = 32;
			else if(nTempTextHeight < 20)
				nTempTextHeight = 20;
		
				nTextHeight = nTempTextHeight;
		}
		else
		{
			if(nTempTextHeight > 20)
				nTempTextHeight = 20;
			else if(nTempTextHeight < 16)
				nTempTextHeight = 16;

			nTextHeight = nTempTextHeight;
		}
	
		mWelcomeTextPaint.setTextSize(nTextHeight);
		
		Rect mBounds = new Rect();
		mWelcomeTextPaint.getTextBounds(strTitle, 0, strTitle.length(), mBounds);
		
	
		// Each line's baseline moves down by the title's measured height plus 4 pixels; the second
		// line reuses that gap even though it is drawn smaller.
		nTitlesYPos	+= mBounds.height()+4;
		
		mWelcomeTextPaint.setTextAlign(Paint.Align.CENTER); 
		canvas.drawText(strTitle, m_ViewWidth/2,nTitlesYPos, mWelcomeTextPaint);
		
		int nTextGap = (mBounds.height())+4;
		
		nTitlesYPos	+= nTextGap;
		
		// Integer arithmetic: 32 becomes 24 and 20 becomes 15.
		nTextHeight = 3*nTextHeight/4;	// 2nd title line 3/4 size of title
		mWelcomeTextPaint.setTextSize(nTextHeight);
		
		canvas.drawText(strWelcome1, m_ViewWidth/2,nTitlesYPos, mWelcomeTextPaint);
		
		nTitlesYPos	+= nTextGap;	// redundant, but nice for text to yield in one place
		
		// Resets the shared paint to the size the constructor set, so each frame starts from the
		// same state.
		mWelcomeTextPaint.setTextSize(32); // return back to more normal text size
	}
	
	public boolean IsClickOnConnect(int nXPosn, int nYPositn)
	{
		// Comparisons are strict, so a press exactly on the button's top or left edge is not a
		// hit: with the corner at (380, 750), (400, 760) is a hit and (380, 760) is not.
		if(nXPosn > nConnectXPosn && nYPositn > nConnectYPosn)
		{
			return true;
		}
			
		return false;
	}
	
}
