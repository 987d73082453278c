package com.mirevo.engine;

/**
 * Hands the activity to the listener's onGameStart callback when run.
 */
class FirstActivityTask implements Runnable {
	final AndroidActivity activity;
	final LifecycleListener callback;
	
	FirstActivityTask(AndroidActivity activity, LifecycleListener callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.onGameStart(activity);
	}
}
