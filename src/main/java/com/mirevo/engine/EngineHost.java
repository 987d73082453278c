package com.mirevo.engine;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.mirevo.PhobicAmazonObserver;
import com.mirevo.PhobicFacebookManager;
import com.mirevo.PhobicGoogleAnalyticsManager;
import com.mirevo.PhobicTapjoyManager;
import com.mirevo.PhobicUrbanAirshipManager;
import com.mirevo.engine.flurry.FlurryManagerFactory;
import com.mirevo.engine.flurry.PhobicFlurryManager;
import com.mirevo.engine.googlegames.GoogleGamesManagerFactory;
import com.mirevo.engine.googlegames.PhobicGoogleGamesManager;
import com.mirevo.engine.mopub.ManagerFactory;
import com.mirevo.engine.mopub.PhobicMoPubManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Hosts the game: loads the extensions, creates the game, owns its GL context and surface (EGL14),
 * reads assets, schedules local notifications, and hands out the managers of the registered
 * plug-ins. Used on the game thread.
 */
public class EngineHost
{
	private static FlurryManagerFactory flurryFactory;
	private static GoogleGamesManagerFactory googleGamesFactory;
	private static ManagerFactory moPubFactory;
	
	final AndroidActivity activity;
	private final Bundle config;
	// Pending notifications: the first id of each, mapped to all of its ids
	private final SharedPreferences pendingNotifications;
	
	private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
	private EGLConfig eglConfig;
	private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
	private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
	
	/**
	 * Loading an extension class by name runs its static block, which registers its factory here.
	 */
	public EngineHost(AndroidActivity activity, Bundle config, SharedPreferences settings, String[] extensions)
	{
		this.activity = activity;
		this.config = config;
		this.pendingNotifications = settings;
		
		for (String name : extensions) {
			try {
				Class.forName(name);
			} catch (ClassNotFoundException e) {
				throw new InternalException("Extension not found: " + name, e);
			}
		}
	}
	
	/**
	 * One-time start-up, before the view is shown: connects to the display and puts its EGL
	 * version into version[0] and version[1].
	 */
	void initialize(int[] version)
	{
		display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1))
			throw new InternalException("EGL display unavailable: " + EGL14.eglGetError());
		Logger.info("EGL " + version[0] + "." + version[1]);
	}
	
	public static void registerFactory(FlurryManagerFactory factory)
	{
		flurryFactory = factory;
	}
	
	public static void registerFactory(GoogleGamesManagerFactory factory)
	{
		googleGamesFactory = factory;
	}
	
	public static void setMoPubManagerFactory(ManagerFactory factory)
	{
		moPubFactory = factory;
	}
	
	// Creates the game, which asks for GL through setupGL
	PhobicNativeInterface createGame()
	{
		return new PhobicNativeInterface(activity, this, config.getString("app_id"), config.getString("app_secret"));
	}
	
	/**
	 * Picks an OpenGL ES 2 config of RGB 565 with the buffers asked for, and creates its context.
	 */
	void setupGL(boolean depthBuffer, boolean stencilBuffer)
	{
		int[] attributes = {
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL14.EGL_RED_SIZE, 5, EGL14.EGL_GREEN_SIZE, 6, EGL14.EGL_BLUE_SIZE, 5,
				EGL14.EGL_DEPTH_SIZE, depthBuffer ? 16 : 0,
				EGL14.EGL_STENCIL_SIZE, stencilBuffer ? 8 : 0,
				EGL14.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		
		if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0)
			throw new InternalException("No EGL config for depth " + depthBuffer + ", stencil " + stencilBuffer);
		eglConfig = configs[0];
		
		eglContext = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT,
				new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
		if (eglContext == EGL14.EGL_NO_CONTEXT)
			throw new InternalException("EGL context not created: " + EGL14.eglGetError());
	}
	
	// Draws into the holder's surface from now on
	void setSurface(SurfaceHolder holder)
	{
		if (eglSurface != EGL14.EGL_NO_SURFACE)
			stopTicking();
		
		eglSurface = EGL14.eglCreateWindowSurface(display, eglConfig, holder, new int[] { EGL14.EGL_NONE }, 0);
		if (eglSurface == EGL14.EGL_NO_SURFACE || !EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext))
			throw new InternalException("EGL surface not made current: " + EGL14.eglGetError());
		
		activity.game.surfaceCreated();
	}
	
	// One frame: the game updates, and what it draws is shown
	void renderFrame()
	{
		if (eglSurface == EGL14.EGL_NO_SURFACE)
			return;
		
		activity.game.update();
		if (activity.game.drawFrame())
			EGL14.eglSwapBuffers(display, eglSurface);
	}
	
	// Drops the surface; the context stays for the next one
	void stopTicking()
	{
		if (eglSurface == EGL14.EGL_NO_SURFACE)
			return;
		
		if (activity.game != null)
			activity.game.surfaceDestroyed();
		EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(display, eglSurface);
		eglSurface = EGL14.EGL_NO_SURFACE;
	}
	
	void destroy()
	{
		stopTicking();
		if (eglContext != EGL14.EGL_NO_CONTEXT)
			EGL14.eglDestroyContext(display, eglContext);
		eglContext = EGL14.EGL_NO_CONTEXT;
	}
	
	// A name that is not an absolute path names an asset
	public boolean isAsset(String name)
	{
		return !name.startsWith("/");
	}
	
	public InputStream openResource(String name) throws IOException
	{
		return isAsset(name) ? activity.getAssets().open(name) : new FileInputStream(name);
	}
	
	public AssetFileDescriptor openAssetFd(String name) throws IOException
	{
		return activity.getAssets().openFd(name);
	}
	
	/**
	 * Posts the notification once the user has been idle for idleTime seconds, counted from the
	 * last user activity. A notification scheduled again under the same first id replaces it.
	 */
	void scheduleNotification(String[] ids, String msgId, long idleTime)
	{
		Intent intent = new Intent(activity, NotificationReceiver.class)
				.putExtra("ids", ids)
				.putExtra("msgId", msgId)
				.putExtra("idleTime", idleTime);
		
		AlarmManager alarms = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		alarms.set(AlarmManager.RTC_WAKEUP, activity.lastUserActivity + idleTime * 1000, alarmIntent(ids[0], intent));
		pendingNotifications.edit().putString(ids[0], String.join("\n", ids)).apply();
	}
	
	// Cancels the pending notifications that carry the id, and removes a shown one
	void cancelNotification(String id)
	{
		for (String key : pendingNotifications.getAll().keySet()) {
			if (Arrays.asList(pendingNotifications.getString(key, "").split("\n")).contains(id))
				cancelAlarm(key);
		}
		((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id, 0);
	}
	
	void cancelAllNotifications()
	{
		for (String key : pendingNotifications.getAll().keySet())
			cancelAlarm(key);
		((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
	
	private void cancelAlarm(String key)
	{
		AlarmManager alarms = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		alarms.cancel(alarmIntent(key, new Intent(activity, NotificationReceiver.class)));
		pendingNotifications.edit().remove(key).apply();
	}
	
	// One alarm per first id: the data makes the intents differ
	private PendingIntent alarmIntent(String key, Intent intent)
	{
		intent.setData(Uri.fromParts("notification", key, null));
		return PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	PhobicFlurryManager flurry(String sessionTag)
	{
		return flurryFactory == null ? null : flurryFactory.createManager(activity, sessionTag);
	}
	
	PhobicGoogleGamesManager googleGames()
	{
		return googleGamesFactory == null ? null : googleGamesFactory.createManager(activity);
	}
	
	PhobicMoPubManager mopub()
	{
		return moPubFactory == null ? null : moPubFactory.create(activity);
	}
	
	// No implementation of these plug-ins is shipped
	PhobicFacebookManager facebook(boolean isSignedIn, boolean allowsSockets)
	{
		return null;
	}
	
	boolean facebookValid()
	{
		return false;
	}
	
	PhobicAmazonObserver amazonObserver()
	{
		return null;
	}
	
	PhobicUrbanAirshipManager urbanAirship()
	{
		return null;
	}
	
	PhobicTapjoyManager tapjoy(String sdkKey, String androidId)
	{
		return null;
	}
	
	PhobicGoogleAnalyticsManager googleAnalytics(String accountId)
	{
		return null;
	}
}
