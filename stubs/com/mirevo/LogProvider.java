package com.mirevo;

/**
 * Stand-in for the crash-report service's log source, which is not here: what a report may
 * attach.
 */
public abstract class LogProvider {
	public abstract String getLog();

	public abstract Boolean isLogEnabled();
}
