package com.mirevo.engine;

import android.app.Activity;

class FinishTask implements Runnable
{
	final Activity activity;
	
	FinishTask(Activity activity_)
	{
		activity = activity_;
	}
	
	/**
	 * Called on the UI thread, where BackPressTask and PhobicNativeInterface.finish post it.
	 */
	public void run()
	{
		activity.finish();
	}
}
