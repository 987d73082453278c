/*
 * Calls the game's private service methods on a running activity and checks the Android objects
 * they touch: paths and resource streams, device and network facts, window flags and orientation,
 * started browser and share intents, settings, alarms and notifications, backup and billing.
 * Because JUnit builds a new instance for each test, the field initializers start a fresh run per
 * test, and EngineRun.endAll ends it afterwards. call finds a declared method of
 * PhobicNativeInterface by name and invokes it on the game, rethrowing the method's own exception;
 * ui also settles, so work the method posted has already run when the test checks it.
 */
package com.mirevo.engine;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.FileObserver;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;

import com.mirevo.engine.mopub.ViewIds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/**
 * The services the engine calls on the running activity, called as the engine does: the private
 * methods of the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest
{
	@After
	public void endRuns()
	{
		EngineRun.endAll();
	}
	
	EngineRun run = EngineRun.started();
	AndroidActivity activity = run.activity;
	
	Object call(String name, Object... args) throws Exception
	{
		// Methods are matched by name only; the arguments must fit the first method found with
		// that name, and getDeclaredMethods returns no particular order.
		for (Method method : PhobicNativeInterface.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				try {
					return method.invoke(activity.game, args);
				} catch (InvocationTargetException e) {
					// Rethrows the method's own exception so assertThrows sees
					// FileNotFoundException rather than the reflection wrapper.
					throw (Exception)e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
	
	// Called, then what it posted has run
	void ui(String name, Object... args) throws Exception
	{
		call(name, args);
		run.settle();
	}
	
	@Test
	public void pathsAndResources() throws Exception
	{
		assertEquals(activity.getFilesDir().getPath(), call("docsDir"));
		// External storage maps to the external files directory, but to the files directory when
		// storage is emulated; the cache directory is returned for externalCacheDir there, and an
		// unknown storage state gives null.
		assertEquals(activity.getExternalFilesDir(null).getPath(), call("externalStorageDir"));
		ShadowEnvironment.setIsExternalStorageEmulated(true);
		assertEquals(activity.getFilesDir().getPath(), call("externalStorageDir"));
		assertEquals(activity.getCacheDir().getPath(), call("externalCacheDir"));
		ShadowEnvironment.setIsExternalStorageEmulated(false);
		ShadowEnvironment.setExternalStorageState("unknown");
		assertNull(call("externalStorageDir"));
		
		// 0x89 is the first byte of the PNG signature, so the asset was read.
		assertEquals(0x89, ((InputStream)call("resourceStream", "images/android-logo-mask.png")).read());
		File file = new File(activity.getFilesDir(), "level.txt");
		Files.write(file.toPath(), "L".getBytes());
		assertEquals('L', ((InputStream)call("resourceStream", file.getPath())).read());
		// An absolute path is read from the file system, while a relative name is looked up as an
		// asset and throws when absent.
		assertThrows(FileNotFoundException.class, () -> call("resourceStream", "level.txt"));
		assertEquals("com.mirevo.engine 1.0", call("getPackageName") + " " + call("getPackageVersion"));
	}
	
	@Test
	public void deviceAndNetwork() throws Exception
	{
		ShadowBuild.setManufacturer("Big Co");
		ShadowBuild.setModel("Pixel 7 Pro");
		// Spaces are removed from manufacturer and model; version and API level are those of the
		// SDK the test runs under.
		assertEquals("BigCo Pixel7Pro 15 35", call("getAndroidManufacturer") + " " + call("getAndroidModel") + " " + call("getAndroidVersion") + " " + call("getAndroidAPILevel"));
		
		// The default network counts as connected and not roaming; a roaming mobile network gives
		// true true, and no active network gives false false.
		assertEquals("true false", call("hasConnection") + " " + call("isRoaming"));
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo roaming = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		roaming.setRoaming(true);
		connectivity.setActiveNetworkInfo(roaming);
		assertEquals("true true", call("hasConnection") + " " + call("isRoaming"));
		connectivity.setActiveNetworkInfo(null);
		assertEquals("false false", call("hasConnection") + " " + call("isRoaming"));
	}
	
	@Test
	public void screen() throws Exception
	{
		// Disabling the idle timer keeps the screen on; enabling it clears the flag.
		ui("idleTimer", false);
		assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		ui("idleTimer", true);
		assertFalse(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		
		// Within the landscape family; outside both families it stays
		activity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
		// From landscape, -1 gives reverse landscape and 0 sensor landscape, and 2 leaves sensor
		// landscape; from sensor portrait, 1 gives portrait; from unspecified, nothing changes.
		ui("setScreenOrientation", -1);
		assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
		ui("setScreenOrientation", 0);
		assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		ui("setScreenOrientation", 2);
		assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		activity.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		ui("setScreenOrientation", 1);
		assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		activity.setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
		ui("setScreenOrientation", 1);
		assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		
		// Logger.debug writes only while debugging is enabled.
		call("debugEnabled", true);
		Logger.debug("screen on");
		call("debugEnabled", false);
		Logger.debug("screen off");
		assertTrue(Logger.getLog().contains("D/MirevoEngine: screen on"));
		assertFalse(Logger.getLog().contains("screen off"));
		
		ui("finish");
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void web() throws Exception
	{
		ui("showMoreGames");
		Intent moreGames = shadowOf(activity).getNextStartedActivity();
		// More games opens the app's own browser with a fixed page in the url extra.
		assertEquals(PhobicBrowser.class.getName(), moreGames.getComponent().getClassName());
		assertEquals("https://www.example.com/more-games", moreGames.getStringExtra("url"));
		
		ui("showWebsite", "https://example.org/news");
		Intent website = shadowOf(activity).getNextStartedActivity();
		PhobicBrowser browser = Robolectric.buildActivity(PhobicBrowser.class, website).setup().get();
		assertEquals("https://example.org/news", shadowOf((WebView)browser.findViewById(ViewIds.webview)).getLastLoadedUrl());
		
		ui("openWebsite", "https://example.org/shop");
		Intent external = shadowOf(activity).getNextStartedActivity();
		// openWebsite hands the link to any viewer: a VIEW intent with no component.
		assertEquals(Intent.ACTION_VIEW + " https://example.org/shop null", external.getAction() + " " + external.getData() + " " + external.getComponent());
	}
	
	@Test
	public void shareText() throws Exception
	{
		// HTML wins; an empty htmlText leaves the plain text
		for (String[] share : new String[][] { { "<b>I won</b>", "text/html <b>I won</b>" }, { "", "text/plain I won" } }) {
			// Each share starts a chooser for result with request code 7600432; the wrapped SEND
			// intent carries the subject, and the HTML text with text/html when it is non-empty,
			// otherwise the plain text.
			call("shareText", "Tell", "Score", "I won", share[0]);
			ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
			Intent sent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(7600432, chooser.requestCode);
			assertEquals(Intent.ACTION_SEND + " Score " + share[1], sent.getAction() + " " + sent.getStringExtra(Intent.EXTRA_SUBJECT) + " " + sent.getType() + " " + sent.getStringExtra(Intent.EXTRA_TEXT));
		}
	}
	
	@Test
	public void preferences() throws Exception
	{
		ui("showPreferences");
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:com.mirevo.engine", settings.getAction() + " " + settings.getData());
	}
	
	@Test
	public void notifications() throws Exception
	{
		ShadowAlarmManager alarms = shadowOf((AlarmManager)activity.getSystemService(Context.ALARM_SERVICE));
		ShadowNotificationManager shown = shadowOf((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE));
		// Alarms fire at lastUserActivity plus the delay in seconds: 60 gives +60000 ms, which is
		// the next alarm.
		call("scheduleNotification", new String[] { "lives", "daily" }, "Lives full", 60L);
		call("scheduleNotification", new String[] { "bonus" }, "Bonus ready", 3600L);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(activity.lastUserActivity + 60000, alarm.getTriggerAtMs());
		// Firing the alarm shows a notification tagged with the first tag, id 0, and tells the
		// engine the tags, text and delay.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		run.settle();
		assertEquals("Lives full", shown.getNotification("lives", 0).extras.getString("android.text"));
		assertTrue(run.log().contains("receivedNotification([lives, daily], Lives full, 60)\n"));
		
		call("scheduleNotification", new String[] { "chest", "daily" }, "Chest open", 10L);
		// An unknown tag cancels nothing.
		call("cancelNotification", "unknown");
		assertEquals(2, alarms.getScheduledAlarms().size());
		// Cancelling a tag removes each alarm carrying it, so the 3600 s bonus alarm becomes the
		// next one.
		call("cancelNotification", "daily");
		assertEquals(activity.lastUserActivity + 3600000, alarms.getNextScheduledAlarm().getTriggerAtMs());
		call("scheduleNotification", new String[] { "bonus" }, "Bonus ready", 3600L);
		call("cancelAllNotifications");
		// Cancelling all clears both scheduled alarms and shown notifications.
		assertEquals(0, alarms.getScheduledAlarms().size() + shown.size());
	}
	
	@Test
	public void backup() throws Exception
	{
		FileObserver observer = ReflectionHelpers.getField(activity, "backupObserver");
		ShadowBackupManager backup = shadowOf(activity.backupManager);
		observer.onEvent(FileObserver.MODIFY, "settings.ini");
		observer.onEvent(FileObserver.MODIFY, "scores.dat");
		// Modifying settings.ini and scores.dat each report a backup data change.
		assertEquals(2, backup.getDataChangedCount());
		observer.onEvent(FileObserver.MODIFY, "cache.dat");
		observer.onEvent(FileObserver.CLOSE_WRITE, "settings.ini");
		// A modification to another file and a close-after-write event report nothing.
		assertEquals(2, backup.getDataChangedCount());
	}
	
	@Test
	public void billing() throws Exception
	{
		// Getting the billing manager registers it for activity results.
		PhobicGoogleIAPManager billing = (PhobicGoogleIAPManager)call("googleIAP");
		assertTrue(activity.resultListeners.contains(billing));
		Binder binder = new Binder();
		billing.onServiceConnected(new ComponentName("com.android.vending", "Billing"), binder);
		run.settle();
		// The connected service wraps the given binder; disconnecting clears it.
		assertSame(binder, billing.billingService.asBinder());
		billing.onServiceDisconnected(new ComponentName("com.android.vending", "Billing"));
		run.settle();
		assertNull(billing.billingService);
		
		call("debugEnabled", true);
		call("shareText", "Tell", "Score", "I won", "");
		// The share result and a cancelled request 1001 both reach the engine as
		// nonActivityResult, and with debugging on the result's RESPONSE_CODE extra is logged.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
		activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		run.settle();
		call("debugEnabled", false);
		assertTrue(Logger.getLog().contains("D/MirevoEngine: RESPONSE_CODE: 7\n"));
		assertTrue(run.log().contains("connected(com.android.vending.billing.IInAppBillingService$Stub$1@"));
		assertTrue(run.log().contains("disconnected()\n"));
		assertTrue(run.log().contains("nonActivityResult(7600432, -1, Intent { (has extras) })\n"));
		assertTrue(run.log().contains("nonActivityResult(1001, 0, null)\n"));
	}
}
