package com.mirevo.engine.googlegames;

import android.app.ProgressDialog;
import android.content.Context;

import com.mirevo.GamesClient;
import com.mirevo.engine.AndroidActivity;

/**
 * Owns the games client and its sign-in. The manager reads the outcomes with the listener's names
 * turned around: a sign-in that succeeds is reported as onDisconnected, one that fails as
 * onConnected with hasSignInError() true, and a sign-out as onConnectionFailed.
 */
class GoogleGamesController implements GamesClient.ConnectionCallbacks {
	final AndroidActivity activity;
	
	/** Shown on the UI thread while signing in or out */
	ProgressDialog progressDialog = null;
	
	private ConnectionListener listener;
	private GamesClient gamesClient;
	private boolean signInError = false;
	
	GoogleGamesController(AndroidActivity activity) {
		this.activity = activity;
	}
	
	Context getContext() {
		return activity;
	}
	
	/** flags: 1 games, 2 plus, 4 app state */
	void setup(ConnectionListener listener, int flags) {
		this.listener = listener;
		gamesClient = new GamesClient(activity, this, flags);
	}
	
	boolean isSignedIn() {
		return gamesClient.isConnected();
	}
	
	boolean hasSignInError() {
		return signInError;
	}
	
	GamesClient getGamesClient() {
		return gamesClient;
	}
	
	void beginSignIn() {
		signInError = false;
		activity.runOnUiThread(new ShowProgressDialogRunnable(this, true));
		gamesClient.connect();
	}
	
	void signOut() {
		activity.runOnUiThread(new ShowProgressDialogRunnable(this, false));
		gamesClient.disconnect();
		activity.runOnUiThread(new DismissProgressDialogRunnable(this));
		listener.onConnectionFailed();
	}
	
	public void onConnected() {
		activity.runOnUiThread(new DismissProgressDialogRunnable(this));
		listener.onDisconnected();
	}
	
	public void onConnectionFailed() {
		signInError = true;
		activity.runOnUiThread(new DismissProgressDialogRunnable(this));
		listener.onConnected();
	}
}
