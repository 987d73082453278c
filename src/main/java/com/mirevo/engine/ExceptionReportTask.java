/*
 * Handles an exception carried in a Bundle under "exception". It copies the engine and game logs
 * onto the activity, sends a crash report unless the id string is "NONE", and passes the exception
 * to each live ErrorLogger. It then shows dialog 1 with the same extras.
 */
package com.mirevo.engine;

import android.os.Bundle;

import com.mirevo.CrashReporter;
import com.mirevo.engine.googlegames.StringIds;

import java.lang.ref.WeakReference;
import java.util.List;

class ExceptionReportTask implements Runnable {
	final AndroidActivity activity;
	final Bundle extras;
	
	ExceptionReportTask(AndroidActivity activity, Bundle extras) {
		this.activity = activity;
		this.extras = extras;
	}
	
	@Override
	public void run() {
        Exception e = (Exception)extras.getSerializable("exception");
        
        // Debug builds check the dev id string and other builds the release one. Setting the
        // checked string to NONE turns off crash reporting for that build type.
        int hockeyId = activity.isDebugBuild()? StringIds.hockeyapp_dev_id: StringIds.hockeyapp_id;
        
        // Log buffers are captured before reporting. Without a game, gameLog keeps its previous
        // value.
        activity.engineLog = Logger.getLog();
        if(activity.game != null)
			activity.gameLog = activity.game.getLogBuffer();
		
		if(activity.getString(hockeyId).compareTo("NONE") != 0)
			CrashReporter.report(e, activity.crashInfo);

		// Loggers are held weakly, so an entry whose logger has been collected returns null and is
		// skipped.
		for (WeakReference ref : (List<WeakReference>) activity.errorLoggers) {
			ErrorLogger logger = (ErrorLogger) ref.get();
			if (logger != null)
				logger.logError(activity, "shownexception", e.getMessage(), e);
		}
        
        // If the dialog can't be shown, pass on the original exception
        if(!activity.isFinishing()) {
        	try {
        		activity.showDialog(1, extras);
        	} catch(RuntimeException re) { 
	        	e.printStackTrace();
	        	Thread.currentThread().getUncaughtExceptionHandler()
	        		.uncaughtException(Thread.currentThread(), e);
        	}
        }
	}
}
