/*
 * Carries one activity result and, when run, offers it to the activity's result listeners in list
 * order, stopping at the first that returns true.
 */
package com.mirevo.engine;

import android.content.Intent;

/**
 * An activity result, offered on the engine thread to each ActivityResultListener until one takes it.
 */
class ActivityResult implements Runnable
{
	final AndroidActivity activity;
	
	int requestCode;
	int resultCode;
	Intent data;
	
	ActivityResult(AndroidActivity activity_, int requestCode_, int resultCode_, Intent data_)
	{
		activity = activity_;
		requestCode = requestCode_;
		resultCode = resultCode_;
		// Cloning keeps later changes to the caller's intent from reaching listeners; a null
		// intent stays null.
		if (data_ != null)
			data = (Intent)data_.clone();
	}
	
	public void run()
	{
		Object[] listeners;
		// The list is copied under its lock, so listeners run without holding it.
		synchronized (activity.resultListeners) {
			listeners = activity.resultListeners.toArray();
		}
		for (Object listener : listeners) {
			if (((ActivityResultListener)listener).onActivityResult(activity, requestCode, resultCode, data))
				break;
		}
	}
}
