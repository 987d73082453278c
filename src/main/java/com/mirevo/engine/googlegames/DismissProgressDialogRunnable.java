/*
 * Dismisses the controller's shared progress dialog, if there is one, and clears the field so that
 * ShowProgressDialogRunnable builds a fresh dialog next time.
 */
package com.mirevo.engine.googlegames;

class DismissProgressDialogRunnable
		implements Runnable {
	final GoogleGamesController manager;

	DismissProgressDialogRunnable(GoogleGamesController manager) {
		this.manager = manager;
	}

	public void run() {
		if (this.manager.progressDialog != null) {
			this.manager.progressDialog.dismiss();
		}
		this.manager.progressDialog = null;
	}
}
