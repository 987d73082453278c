package com.mirevo.engine;

/**
 * Interface for subsystems that log errors encountered by the engine.
 */
public interface ErrorLogger {

	/**
	 * Called to log an error encountered by the engine.
	 */
	public void logError(AndroidActivity activity, String type, String message, Throwable throwable);

}
