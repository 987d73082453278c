package com.mirevo.engine.googlegames;

/**
 * Receives connection outcomes; implementations decide how each case is handled.
 */
public abstract interface ConnectionListener {
	public abstract void onConnected();
	public abstract void onDisconnected();
	public abstract void onConnectionFailed();
}
