/*
 * Forwards engine analytics to the Flurry SDK and also serves as one of the activity's
 * ErrorLoggers. The constructor reads the Flurry key, rejects "NONE", and registers the instance
 * with the activity. startSession opens the Flurry session before logging the session-tag and
 * screen-size events, and stopSession ends it. Each logEvent variant ends in a
 * FlurryAgent.logEvent call.
 */
package com.mirevo.engine.flurry;

import com.flurry.android.FlurryAgent;
import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.ErrorLogger;
import com.mirevo.engine.EngineHost;
import com.mirevo.engine.InternalException;
import com.mirevo.engine.Logger;

import java.util.HashMap;
import java.util.Map;

public class PhobicFlurryManagerImpl implements PhobicFlurryManager, ErrorLogger {
	static {
		// Loading this class registers its factory with EngineHost.
		EngineHost.registerFactory(new FlurryManagerFactoryImpl());
	}

	private String flurryKey;
	private String sessionTag;
	private AndroidActivity activity;
	
	public PhobicFlurryManagerImpl(AndroidActivity activity, String sessionTag) {
		this.activity = activity;
		this.flurryKey = activity.getString(FlurryResourceIds.flurry_id);
		if (flurryKey.equals("NONE"))
			throw new InternalException("Can't instantiate Flurry manager with no key");
		
		// Registration comes after the key check, so a constructor that throws never adds itself
		// as a logger.
		this.activity.addErrorLogger(this);
		this.sessionTag = sessionTag;
	}
	
	@Override
	public void startSession() {
		Logger.debug("Starting Flurry session "+flurryKey);
		FlurryAgent.onStartSession(activity, flurryKey);
		FlurryAgent.setCaptureUncaughtExceptions(true);
		// Flurry's own logging follows the debug build flag.
		FlurryAgent.setLogEnabled(activity.isDebugBuild());
		logEvent("StartAndroidSession", sessionTag);
		logEvent("AndroidScreenSize", activity.getScreenSize());
	}

	@Override
	public void stopSession() {
		FlurryAgent.onEndSession(activity);
	}

	@Override
	public void logEvent(String eventID) {
		FlurryAgent.logEvent(eventID);
	}

	@Override
	public void logEvent(String eventID, boolean timed) {
		FlurryAgent.logEvent(eventID, timed);
	}

	@Override
	public void logEvent(String eventID, String param) {
		// A single value is sent as a one-entry map under the key "param". For example,
		// startSession's screen size arrives as {param: size}.
		Map<String, String> params = new HashMap<String, String>();
		params.put("param", param);
		logEvent(eventID, params);
	}

	@Override
	public void logEvent(String eventID, Map params) {
		FlurryAgent.logEvent(eventID, params);
	}

	@Override
	public void logEvent(String eventID, Map params, boolean timed) {
		FlurryAgent.logEvent(eventID, params, timed);
	}

	@Override
	public void logError(AndroidActivity activity, String type, String message, Throwable throwable) {
		Logger.debug("Logging Flurry Error");
		Logger.debug("Type: "+type);
		Logger.debug("Message: "+message);
		Logger.debug("Throwable: "+throwable);
		// Each error is recorded twice: as an event named after the type with the message as its
		// param, and through FlurryAgent.onError with the throwable.
		logEvent(type, message);
		FlurryAgent.onError(type, message, throwable);
	}

}
