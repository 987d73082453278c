/*
 * Runnable that calls the stored LifecycleListener's onGameStart with the activity, on whichever
 * thread runs it.
 */
package com.mirevo.engine;

class NotifyGameStartTask implements Runnable {
	final AndroidActivity activity;
	final LifecycleListener callback;
	
	NotifyGameStartTask(AndroidActivity activity, LifecycleListener callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.onGameStart(activity);
	}
}
