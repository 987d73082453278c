/*
 * Runnable that shows dialog id 3 with the given extras, so the call can be posted to another
 * thread.
 */
package com.mirevo.engine;

import android.os.Bundle;

class ShowDialog3Task implements Runnable {
	final AndroidActivity activity;
	final Bundle extras;
	
	ShowDialog3Task(AndroidActivity activity, Bundle extras) {
		this.activity = activity;
		this.extras = extras;
	}
	
	@Override
	public void run() {	
		activity.showDialog(3, extras);
	}
}
