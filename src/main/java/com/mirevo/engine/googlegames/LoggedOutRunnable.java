/*
 * Defers manager.loggedOut() until run, so the caller chooses which thread or queue executes it.
 */
package com.mirevo.engine.googlegames;

class LoggedOutRunnable
		implements Runnable {
	final PhobicGoogleGamesManagerImpl manager;

	LoggedOutRunnable(PhobicGoogleGamesManagerImpl manager) {
		this.manager = manager;
	}

	public void run() {
		this.manager.loggedOut();
	}
}
