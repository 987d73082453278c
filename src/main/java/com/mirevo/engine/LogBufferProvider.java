/*
 * Builds a log text from the engine log followed by the game's log buffer. Each part is fetched
 * only while its cached copy is empty, and the game part only while a game exists.
 */
package com.mirevo.engine;

import com.mirevo.LogProvider;

class LogBufferProvider extends LogProvider
{
	final AndroidActivity activity;
	
	LogBufferProvider(AndroidActivity activity_)
	{
		activity = activity_;
	}
	
	@Override
	public String getLog()
	{
		if (activity.engineLog.length() == 0) {
			activity.engineLog = Logger.getLog();
		}
		
		// Try buffer if we are running
		if (activity.game != null && activity.gameLog.length() == 0)
			activity.gameLog = activity.game.getLogBuffer();
		
		return activity.engineLog + activity.gameLog;
	}
	
	@Override
	public Boolean isLogEnabled()
	{
		return activity.isLogEnabled();
	}
}
