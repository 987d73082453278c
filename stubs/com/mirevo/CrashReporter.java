package com.mirevo;

import android.util.Log;

/**
 * Stand-in for the crash-report service, which is not here: instead of uploading, it writes the
 * report (the stack trace, then the provider's log when that is enabled) to the device log under
 * the tag "CrashReporter", where a run reads it.
 */
public final class CrashReporter {
	public static final String TAG = "CrashReporter";

	public static void report(Exception exception, LogProvider provider) {
		StringBuilder report = new StringBuilder(Log.getStackTraceString(exception));
		if (provider != null && Boolean.TRUE.equals(provider.isLogEnabled()))
			report.append("--- log ---\n").append(provider.getLog());
		Log.e(TAG, report.toString());
	}
}
