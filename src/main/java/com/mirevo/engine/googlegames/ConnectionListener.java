package com.mirevo.engine.googlegames;

/**
 * Receives sign-in outcomes; implementations decide how each case is handled.
 */
public abstract interface ConnectionListener {
	public abstract void onSignInFailed();
	public abstract void onSignInSucceeded();
	public abstract void onSignedOut();
}
