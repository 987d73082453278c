package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent (the served one lacks onStartSession(Context, String)):
 * it sends nothing, and records each session, event and error as a line in the device log under
 * the tag "FlurryAgent", where a run reads it.
 */
public final class FlurryAgent {
	public static final String TAG = "FlurryAgent";

	private static int openSessions = 0;

	public static synchronized void onStartSession(Context context, String apiKey) {
		openSessions++;
		Log.i(TAG, "startSession " + apiKey + " open=" + openSessions);
	}

	public static synchronized void onEndSession(Context context) {
		if (openSessions > 0)
			openSessions--;
		Log.i(TAG, "endSession open=" + openSessions);
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
		Log.i(TAG, "captureUncaughtExceptions " + capture);
	}

	public static void setLogEnabled(boolean enabled) {
		Log.i(TAG, "logEnabled " + enabled);
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.i(TAG, "event " + eventId + (timed ? " timed" : ""));
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " " + parameters);
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		Log.i(TAG, "event " + eventId + " " + parameters + (timed ? " timed" : ""));
	}

	public static void onError(String errorId, String message, Throwable throwable) {
		Log.i(TAG, "error " + errorId + ": " + message + " (" + throwable + ")");
	}
}
