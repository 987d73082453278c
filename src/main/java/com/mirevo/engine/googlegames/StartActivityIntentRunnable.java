/*
 * Starts the given Intent from the manager's activity with request code 398423098. That code
 * differs from the sign-in launcher's, so the activity's result handling can tell the two apart.
 */
package com.mirevo.engine.googlegames;

import android.content.Intent;

class StartActivityIntentRunnable
		implements Runnable {
	final PhobicGoogleGamesManagerImpl manager;
	final Intent intent;

	StartActivityIntentRunnable(PhobicGoogleGamesManagerImpl manager, Intent intent) {
		this.manager = manager;
		this.intent = intent;
	}

	public void run() {
		this.manager.activity.startActivityForResult(this.intent, 398423098);
	}
}
