package com.mirevo.engine.googlegames;

/**
 * Receives sign-in outcomes; implementations decide how each case is handled.
 */
public interface ConnectionListener {
	public void onSignInFailed();
	public void onSignInSucceeded();
	public void onSignedOut();
}
