/*
 * Initializes the activity's host with initData, then posts ShowViewTask to the UI thread to
 * reveal the view.
 */
package com.mirevo.engine;

class RefreshViewTask implements Runnable {
	final AndroidActivity activity;
	
	RefreshViewTask(AndroidActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.host.initialize(activity.initData);
		activity.runOnUiThread(new ShowViewTask(this));
	}
}
