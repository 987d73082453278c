/*
 * Runnable that asks Android to open the stored URL with whichever app handles ACTION_VIEW for it,
 * started from the native interface's activity.
 */
package com.mirevo.engine;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the URL in the external browser.
 */
class OpenWebsiteTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	final String url;
	
	OpenWebsiteTask(PhobicNativeInterface nativeInterface_, String url_)
	{
		nativeInterface = nativeInterface_;
		url = url_;
	}
	
	public void run()
	{
		nativeInterface.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
