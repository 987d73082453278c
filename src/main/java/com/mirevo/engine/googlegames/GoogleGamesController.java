package com.mirevo.engine.googlegames;

import android.app.ProgressDialog;
import android.content.Context;

import com.mirevo.GamesClient;
import com.mirevo.engine.AndroidActivity;

/**
 * Owns the games client and its sign-in, and reports each outcome to the listener; a failed
 * sign-in also sets hasSignInError().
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
		listener.onSignedOut();
	}
	
	public void onConnected() {
		activity.runOnUiThread(new DismissProgressDialogRunnable(this));
		listener.onSignInSucceeded();
	}
	
	public void onConnectionFailed() {
		signInError = true;
		activity.runOnUiThread(new DismissProgressDialogRunnable(this));
		listener.onSignInFailed();
	}
}
