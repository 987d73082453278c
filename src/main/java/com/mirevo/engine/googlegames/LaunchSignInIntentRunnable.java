/*
 * Gets an Intent from the games client on whatever thread runs this, then hands it to
 * StartSignInActivityRunnable on the UI thread, which starts it with request code 38943294.
 */
package com.mirevo.engine.googlegames;

import android.content.Intent;

class LaunchSignInIntentRunnable
		implements Runnable {
	final PhobicGoogleGamesManagerImpl manager;

	LaunchSignInIntentRunnable(PhobicGoogleGamesManagerImpl manager) {
		this.manager = manager;
	}

	public void run() {
		Intent intent = this.manager.client.getGamesClient().f();
		// runOnUiThread runs the runnable at once if the caller is already on the UI thread, and
		// otherwise queues it.
		this.manager.activity.runOnUiThread(new StartSignInActivityRunnable(this, intent));
	}
}
