/*
 * Runnable that calls the stored LifecycleListener's onGameWake with the activity, on whichever
 * thread runs it.
 */
package com.mirevo.engine;

class NotifyGameWakeTask implements Runnable {
	final AndroidActivity activity;
	final LifecycleListener callback;
	
	NotifyGameWakeTask(AndroidActivity activity, LifecycleListener callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.onGameWake(activity);
	}
}
