package com.mirevo.engine;

import android.view.WindowManager;

/**
 * Keeps the screen on while the game shows; run on the UI thread.
 */
class DisableIdleTimerTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	
	DisableIdleTimerTask(PhobicNativeInterface nativeInterface_)
	{
		nativeInterface = nativeInterface_;
	}
	
	public void run()
	{
		nativeInterface.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
