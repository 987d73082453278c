/*
 * Sends engine messages to the Android log under one tag and keeps the newest of them in a bounded
 * in-memory list that getLog returns as text. Debug messages are dropped unless
 * setDebugEnabled(true) was called. Both adding and reading lock the list, so any thread may log.
 */
package com.mirevo.engine;

import android.util.Log;

import java.util.LinkedList;

/**
 * Engine logging through android.util.Log. The most recent lines are kept for crash reports.
 */
public final class Logger
{
	static final String TAG = "MirevoEngine";
	static final int KEPT_LINES = 200;
	
	private static boolean debugEnabled = false;
	private static final LinkedList<String> recent = new LinkedList<String>();
	
	public static void setDebugEnabled(boolean enabled)
	{
		debugEnabled = enabled;
	}
	
	public static void debug(String message)
	{
		if (debugEnabled) {
			Log.d(TAG, message);
			keep("D", message);
		}
	}
	
	public static void info(String message)
	{
		Log.i(TAG, message);
		keep("I", message);
	}
	
	public static void warn(String message)
	{
		Log.w(TAG, message);
		keep("W", message);
	}
	
	public static void error(String message)
	{
		Log.e(TAG, message);
		keep("E", message);
	}
	
	// The kept lines, oldest first, one per line
	public static String getLog()
	{
		StringBuilder log = new StringBuilder();
		synchronized (recent) {
			for (String line : recent)
				log.append(line).append('\n');
		}
		return log.toString();
	}
	
	private static void keep(String level, String message)
	{
		synchronized (recent) {
			recent.add(level + "/" + TAG + ": " + message);
			// The list never grows past KEPT_LINES: the 201st line removes the first.
			if (recent.size() > KEPT_LINES)
				recent.removeFirst();
		}
	}
}
