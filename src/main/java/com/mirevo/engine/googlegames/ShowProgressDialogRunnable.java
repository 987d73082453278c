/*
 * Shows the controller's shared progress dialog. It creates the dialog lazily and reuses it until
 * DismissProgressDialogRunnable clears the field.
 */
package com.mirevo.engine.googlegames;

import android.app.ProgressDialog;

class ShowProgressDialogRunnable
		implements Runnable {
	final GoogleGamesController manager;
	final boolean signingIn;

	ShowProgressDialogRunnable(GoogleGamesController manager, boolean signingIn) {
		this.manager = manager;
		this.signingIn = signingIn;
	}

	public void run() {
		if (this.manager.progressDialog == null) {
			// With no context, no dialog can be built, so the method returns and nothing is shown.
			if (this.manager.getContext() == null) {
				return;
			}
			this.manager.progressDialog = new ProgressDialog(this.manager.getContext());
		}
		// signingIn selects the google_signin message, and false selects google_signout. An
		// existing dialog only has its message replaced.
		this.manager.progressDialog.setMessage(this.manager.activity.getString(this.signingIn ? StringIds.google_signin
				: StringIds.google_signout));
		this.manager.progressDialog.setIndeterminate(true);
		this.manager.progressDialog.show();
	}
}
