/*
 * When run, asks the games client twice for the same object and passes its c() and b() results, in
 * that order, to manager.signInSucceeded.
 */
package com.mirevo.engine.googlegames;

class SignInSucceededRunnable
		implements Runnable {
	final PhobicGoogleGamesManagerImpl manager;

	SignInSucceededRunnable(PhobicGoogleGamesManagerImpl manager) {
		this.manager = manager;
	}

	public void run() {
		this.manager.signInSucceeded(this.manager.client.getGamesClient().e().c(), this.manager.client.getGamesClient().e().b());
	}
}
