/*
 * Keeps a manager reference but does nothing when run.
 */
package com.mirevo.engine.googlegames;

class NoOpRunnable
		implements Runnable {
	NoOpRunnable(PhobicGoogleGamesManagerImpl manager) {
		this.manager = manager;
	}

	final PhobicGoogleGamesManagerImpl manager;

	public void run() {
	}
}
