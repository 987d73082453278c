package com.mirevo.engine;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of this app; run on the UI thread.
 */
class ShowPreferencesTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	
	ShowPreferencesTask(PhobicNativeInterface nativeInterface_)
	{
		nativeInterface = nativeInterface_;
	}
	
	public void run()
	{
		AndroidActivity activity = nativeInterface.activity;
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null)));
	}
}
