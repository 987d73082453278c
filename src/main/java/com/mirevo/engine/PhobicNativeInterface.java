/*
 * The constructor registers this object for activity state callbacks and requires the app files
 * and cache directories. It then creates the native app from the package version name and code,
 * passes the display refresh rate to native code and registers Song's playback listener. A missing
 * directory or package entry raises InternalException. Saving state blocks until SaveStateTask
 * fills a Bundle, which is nested under "nativeBundle"; restoring copies that Bundle and queues
 * RestoreStateTask on the engine thread. The private helpers, none called from Java here, report
 * device and storage facts, delegate to EngineHost and post UI changes as tasks.
 */
package com.mirevo.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.mirevo.PhobicAmazonObserver;
import com.mirevo.PhobicFacebookManager;
import com.mirevo.PhobicGoogleAnalyticsManager;
import com.mirevo.PhobicTapjoyManager;
import com.mirevo.PhobicUrbanAirshipManager;
import com.mirevo.engine.flurry.PhobicFlurryManager;
import com.mirevo.engine.googlegames.PhobicGoogleGamesManager;
import com.mirevo.engine.googlegames.StringIds;
import com.mirevo.engine.mopub.PhobicMoPubManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Java side of the native engine. It holds the native app handle and serves device, storage,
 * network and UI helpers. UI work is posted with runOnUiThread and engine work with runOnEngineThread.
 */
public class PhobicNativeInterface implements ActivityStateListener
{

	/**
	 * Host that receives the delegated calls below, from GL setup and resource opening to
	 * notifications and SDK manager lookups.
	 */
	private EngineHost platform;

	private String appId;
	private String appSecret;
	/**
	 * Handle returned by getNewApp; it is only written here.
	 */
	private long appHandle;

	AndroidActivity activity;

	public static native void okClicked(int index);
	public static native void cancelClicked(int index);

	public static native void editorOpened(long editorId, View view);
	public static native void editorClosed(long editorId, boolean result);
	public static native void editorChanged(long editorId, String text);

	public static native void interstitialLoaded(String sponsorName);
	public static native void interstitialUnloaded(String sponsorName);
	public static native void interstitialFailed(String sponsorName);
	public static native void interstitialNotAvailable(String sponsorName);
	public static native void interstitialClosed();

	public static native void receivedNotification(String [] ids, String msgId, long idleTime);

	// Keyed by screen orientation; each value maps -1, 0 and 1 to an orientation of the same family
	static Map orientationMap;
	/**
	 * Builds a two-level lookup: the outer key is any portrait or landscape orientation constant,
	 * and the value is that family's table. For example, SCREEN_ORIENTATION_LANDSCAPE finds the
	 * landscape table, where -1 gives REVERSE_LANDSCAPE, 0 gives SENSOR_LANDSCAPE and 1 gives
	 * LANDSCAPE. Keys are boxed Integers, so lookups must use int or Integer values, and both
	 * levels are unmodifiable.
	 */
	static
	{
		Map portraitMappings = new HashMap();
		Map landscapeMappings = new HashMap();
		portraitMappings.put(-1, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		portraitMappings.put(0, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		portraitMappings.put(1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		landscapeMappings.put(-1, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		landscapeMappings.put(0, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		landscapeMappings.put(1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Map mappings = new HashMap();
		Map portrait = Collections.unmodifiableMap(portraitMappings);
		Map landscape = Collections.unmodifiableMap(landscapeMappings);
		mappings.put(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, portrait);
		mappings.put(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, portrait);
		mappings.put(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait);
		mappings.put(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, landscape);
		mappings.put(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, landscape);
		mappings.put(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape);
		orientationMap = Collections.unmodifiableMap(mappings);
	}

	private native long getNewApp(String appId, String appSecret, String version, int code, Object activity);
	private native void setRefreshRate(float refreshRate);

	public PhobicNativeInterface(AndroidActivity activity, EngineHost platform, String appId, String appSecret)
	{
		super();

		this.activity = activity;
		this.activity.addListener(this);

		this.platform = platform;

		this.appId = appId;
		this.appSecret = appSecret;

		// Both directories are required; a null from either aborts construction before the native
		// app is created.
		File docDir = this.activity.getFilesDir();
		File cacheDir = this.activity.getCacheDir();

		if(docDir == null)
		{
			throw new InternalException("no docs directory");
		}

		if(cacheDir == null)
		{
			throw new InternalException("no cache directory");
		}

		try
		{
			// versionName and versionCode come from the same package entry; a
			// NameNotFoundException is rethrown as InternalException below.
			String version = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA).versionName;
			int code = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA).versionCode;

			appHandle = getNewApp(this.appId, this.appSecret, version, code, AndroidActivity.getNativeContext());

			// get the refresh rate supported by the device
			float refreshRate = this.activity.getWindowManager().getDefaultDisplay().getRefreshRate();
			setRefreshRate(refreshRate);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			throw new InternalException(e);
		}

		// Adds Song's shared PlaybackListener to this activity; the listener object is created on
		// the first call and reused after that.
		Song.register(this.activity);
	}

	@Override
	public void onStateSave(AndroidActivity activity, final Bundle outState)
	{
		final Bundle nativeBundle = new Bundle();

		// runAndWait must finish before outState is filled, because the framework uses outState
		// once this callback returns; a queued task would leave the nested Bundle empty.
		this.activity.runAndWait(new SaveStateTask(this, nativeBundle));

		outState.putBundle("nativeBundle", nativeBundle);
	}

	@Override
	public void onStateRestore(AndroidActivity activity, Bundle savedInstanceState)
	{
		// The Bundle is cloned so the engine thread works on its own copy; with no "nativeBundle"
		// key, null is passed to the task.
		final Bundle nativeBundle = savedInstanceState.containsKey("nativeBundle") ? (Bundle)savedInstanceState.getBundle("nativeBundle").clone() : null;

		// Unlike saving, restoring does not wait for the engine thread.
		this.activity.runOnEngineThread(new RestoreStateTask(this, nativeBundle));
	}

	public native void nativeSaveInstanceState(Bundle state);
	public native void nativeRestoreInstanceState(Bundle state);

	public native void start();
	public native void stop();
	public native void surfaceCreated();
	public native void surfaceChanged(int width, int height, float aspectRatio);
	public native void surfaceDestroyed();
	public native boolean update();
	public native boolean drawFrame();
	public native boolean backPressed();
	public native void appBecameFocus();
	public native void appLostFocus();
	public native void appDidSleep();
	public native void appDidWake();
	public native void orientationChanged(int orientation);
	public native void externalStorageStateChanged(boolean readable, boolean writable);

	public native void destroy();

	public native void touchDown(int fingerIndex, float x, float y, double tapInterval);
	public native void touchMove(int fingerIndex, float x, float y, double tapInterval);
	public native void touchLift(int fingerIndex, float x, float y, double tapInterval);
	public native void touchCancel(int fingerIndex, float x, float y, double tapInterval);

	public native void didAccel(float x, float y, float z);

	public native String getLogBuffer();

	public native void reportException(Throwable t);

	private String getPackageName()
	{
		return activity.getPackageName();
	}

	private String getPackageVersion()
	{
		try
		{
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA).versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			throw new InternalException(e);
		}
	}

	private void setupGL(boolean depthBuffer, boolean stencilBuffer)
	{
		platform.setupGL(depthBuffer, stencilBuffer);
	}

	private String docsDir()
	{
		return activity.getFilesDir().toString();
	}

	private String cacheDir()
	{
		return activity.getCacheDir().toString();
	}

	/**
	 * Returns the internal files directory when DeviceUtil prefers internal storage; otherwise it
	 * returns the app's external files directory, or null when that is unavailable, for example
	 * while storage is unmounted.
	 */
	private String externalStorageDir()
	{
		String result = null;
		if(DeviceUtil.preferInternalStorage())
		{
			result = docsDir();
		}
		else if(activity.getExternalFilesDir(null) != null)
		{
			result = activity.getExternalFilesDir(null).toString();
		}
		return result;
	}

	/**
	 * Makes the same choice as externalStorageDir, for the cache: internal cache, then external
	 * cache, then null.
	 */
	private String externalCacheDir()
	{
		String result = null;
		if(DeviceUtil.preferInternalStorage())
		{
			result = cacheDir();
		}
		else if(activity.getExternalCacheDir() != null)
		{
			result = activity.getExternalCacheDir().toString();
		}
		return result;
	}

	/**
	 * IOExceptions from the host propagate to the caller.
	 */
	private InputStream resourceStream(String name) throws IOException
	{
		return platform.openResource(name);
	}

	private void showPreferences()
	{
		activity.runOnUiThread(new ShowPreferencesTask(this));
	}

	private void finish()
	{
		Logger.debug("NativeInterface.finish()");

		// Finishing is posted to the UI thread rather than run here.
		activity.runOnUiThread(new FinishTask(activity));
	}

	private void debugEnabled(boolean enabled)
	{
		Logger.setDebugEnabled(enabled);
	}

	private void idleTimer(boolean enabled)
	{
		// Picks the enable or disable task and posts it to the UI thread.
		if(enabled)
		{
			activity.runOnUiThread(new EnableIdleTimerTask(this));
		}
		else
		{
			activity.runOnUiThread(new DisableIdleTimerTask(this));
		}
	}

	private void setScreenOrientation(int orientation)
	{
		// The orientation value is handed unchanged to SetOrientationTask on the UI thread.
		activity.runOnUiThread(new SetOrientationTask(this, orientation));
	}

	/**
	 * True only when an active network exists and reports both connected and available; a missing
	 * ConnectivityManager is logged and gives false.
	 */
	private boolean hasConnection()
	{
		boolean result = false;

		ConnectivityManager connMgr = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(connMgr == null)
		{
			Logger.debug("No connectivity manager");
		}
		else
		{
			NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();

			result = (activeNetwork != null &&
					activeNetwork.isConnected() &&
					activeNetwork.isAvailable());
		}

		return result;
	}

	private boolean isRoaming()
	{
		boolean result = false;

		ConnectivityManager connMgr = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connMgr == null)
		{
			Logger.debug("No connectivity manager");
		}
		else
		{
			NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();

			// Adds roaming to the hasConnection test, so having no usable network also gives
			// false.
			result = (activeNetwork != null &&
					activeNetwork.isConnected() &&
					activeNetwork.isAvailable() &&
					activeNetwork.isRoaming());
		}

		return result;
	}

	private Context getContext()
	{
		return activity;
	}

	private String getAndroidSerial()
	{
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private String getAndroidDevice()
	{
		// Spaces are removed, so a value like "AB 12" becomes "AB12"; the manufacturer and model
		// getters below do the same.
		return Build.DEVICE.replaceAll(" ", "");
	}

	private String getAndroidManufacturer()
	{
		return Build.MANUFACTURER.replaceAll(" ", "");
	}

	private String getAndroidModel()
	{
		return Build.MODEL.replaceAll(" ", "");
	}

	private String getAndroidVersion()
	{
		return Build.VERSION.RELEASE;
	}

	private String getAndroidAPILevel()
	{
		// SDK_INT as a decimal string, so 19 becomes "19".
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	private void showMoreGames()
	{
		// Starts PhobicBrowser directly on the calling thread, using the URL from the more_games
		// string resource. openWebsite and showWebsite instead queue tasks on the engine thread.
		Logger.debug("Showing more games");

		final Intent browserIntent = new Intent(Intent.ACTION_VIEW)
			.setClass(activity, PhobicBrowser.class)
			.putExtra("url", activity.getString(StringIds.more_games));

		activity.startActivity(browserIntent);
	}

	private void openWebsite(String urlString)
	{
		Logger.debug("Launching website in external browser: " + urlString);

		// Logged here, then opened by OpenWebsiteTask on the engine thread.
		activity.runOnEngineThread(new OpenWebsiteTask(this, urlString));
	}

	private void showWebsite(String urlString)
	{
		Logger.debug("Launching website: " + urlString);

		activity.runOnEngineThread(new ShowWebsiteTask(this, urlString));
	}

	private boolean showPlatformMessage(int messageType, String title,  String message, String buttonTitle, String button2Title, boolean transparentOverlay, boolean fullScreen, boolean fullScreenIcons)
	{
		// The extra argument is fixed at 0, and the method returns true whatever the activity does
		// with the message.
		activity.showPlatformMessage(messageType, title, message, buttonTitle, button2Title, 0, transparentOverlay, fullScreen, fullScreenIcons);
		return true;
	}

	private void shareText(final String chooserTitle, final String subject, final String plainText, final String htmlText)
	{
		final Intent shareIntent = new Intent();

		// HTML takes priority: a non-empty htmlText is sent as text/html, otherwise plainText is
		// sent as text/plain. The chooser is started for a result under a fixed request code.
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, htmlText.length() > 0 ? htmlText : plainText);
		shareIntent.setType(htmlText.length() > 0 ? "text/html" : "text/plain");

		activity.startActivityForResult(Intent.createChooser(shareIntent, chooserTitle), 7600432);
	}

	private void showEditor(long editorId, String title, String text)
	{
		activity.showEditor(editorId, title, text);
	}

	private void scheduleNotification(String [] ids, String msgId, long idleTime)
	{
		platform.scheduleNotification(ids, msgId, idleTime);
	}

	private void cancelNotification(String id)
	{
		platform.cancelNotification(id);
	}

	private void cancelAllNotifications()
	{
		platform.cancelAllNotifications();
	}

	private PhobicFacebookManager facebook(boolean isSignedIn, boolean allowsSockets)
	{
		return platform.facebook(isSignedIn, allowsSockets);
	}

	private boolean facebookValid()
	{
		return platform.facebookValid();
	}

	private PhobicFlurryManager flurry(String sessionId)
	{
		return platform.flurry(sessionId);
	}

	private PhobicAmazonObserver amazonObserver()
	{
		return platform.amazonObserver();
	}

	private PhobicUrbanAirshipManager urbanAirship()
	{
		return platform.urbanAirship();
	}

	private PhobicTapjoyManager tapjoy(String sdkKey, String androidId)
	{
		return platform.tapjoy(sdkKey, androidId);
	}

	private PhobicMoPubManager mopub()
	{
		return platform.mopub();
	}

	private PhobicGoogleAnalyticsManager googleAnalytics(String accountId)
	{
		return platform.googleAnalytics(accountId);
	}

	private PhobicGoogleIAPManager googleIAP()
	{
		// Unlike the other managers, this one is built here instead of fetched from the host. Each
		// call therefore makes a new manager, which registers itself as an activity result
		// listener.
		return new PhobicGoogleIAPManager(activity);
	}

	private PhobicGoogleGamesManager googleGames()
	{
		return platform.googleGames();
	}

	private Song newSong(long songId, String fileName)
	{
		// Each call builds a new Song bound to this activity and host; the song holds no player
		// until it is loaded.
		return new Song(activity, platform, songId, fileName);
	}
}
