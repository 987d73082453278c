/*
 * Starts the sign-in Intent through the launcher's manager activity with request code 38943294.
 * Its results arrive through the activity's result callback under that code.
 */
package com.mirevo.engine.googlegames;

import android.content.Intent;

class StartSignInActivityRunnable
		implements Runnable {
	final LaunchSignInIntentRunnable launcher;
	final Intent intent;

	StartSignInActivityRunnable(LaunchSignInIntentRunnable launcher, Intent intent) {
		this.launcher = launcher;
		this.intent = intent;
	}

	public void run() {
		this.launcher.manager.activity.startActivityForResult(this.intent, 38943294);
	}
}
