/*
 * Runnable that opens the stored URL in this app's own PhobicBrowser, passing it as the "url"
 * extra that the browser reads in onCreate.
 */
package com.mirevo.engine;

import android.content.Intent;

/**
 * Opens the URL in the in-app browser, PhobicBrowser.
 */
class ShowWebsiteTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	final String url;
	
	ShowWebsiteTask(PhobicNativeInterface nativeInterface_, String url_)
	{
		nativeInterface = nativeInterface_;
		url = url_;
	}
	
	public void run()
	{
		AndroidActivity activity = nativeInterface.activity;
		// setClass makes the intent explicit, so ACTION_VIEW here never offers another app's
		// browser.
		activity.startActivity(new Intent(Intent.ACTION_VIEW)
				.setClass(activity, PhobicBrowser.class)
				.putExtra("url", url));
	}
}
