package com.mirevo.engine;

import android.view.WindowManager;

/**
 * Lets the screen dim and lock again when the user is idle; run on the UI thread.
 */
class EnableIdleTimerTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	
	EnableIdleTimerTask(PhobicNativeInterface nativeInterface_)
	{
		nativeInterface = nativeInterface_;
	}
	
	public void run()
	{
		nativeInterface.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
