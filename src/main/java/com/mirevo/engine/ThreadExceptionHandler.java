package com.mirevo.engine;

import com.mirevo.CrashReporter;

class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler
{
	final GameThread thread;
	
	ThreadExceptionHandler(GameThread thread_)
	{
		thread = thread_;
	}
	
	public void uncaughtException(Thread t, Throwable e)
	{
		// Cleared first, so a DestroyTask failure after this quits the thread instead of reporting
		// again.
		thread.activity.canReportErrors = false;
		// This thread's looper has ended, so what is posted to it from now on is dropped
		thread.quitting = true;
		if (e instanceof InternalException) {
			thread.activity.reportError((InternalException)e);
			
			// Shut the game down; the destroy runs on the UI thread after the report has read the
			// game's log
			if (thread.activity.host != null) {
				thread.stopGame();
				thread.activity.runOnUiThread(new DestroyTask(thread));
			}
			
		} else {
			e.printStackTrace();
			
			if (e instanceof Exception) {
				CrashReporter.report(
						(Exception)e,
						thread.activity.crashInfo);
			}
			
			// Non-engine throwables go to the handler that was in place before run() replaced it.
			thread.defaultExceptionHandler.uncaughtException(t, e);
		}
	}
}
