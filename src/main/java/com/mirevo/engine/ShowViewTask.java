/*
 * Runs on the UI thread after RefreshViewTask initializes the host. It makes the content view
 * visible and clears the activity's loading flag.
 */
package com.mirevo.engine;

import android.view.View;

class ShowViewTask implements Runnable {
	final RefreshViewTask parent;
	
	ShowViewTask(RefreshViewTask parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.activity.contentView.setVisibility(View.VISIBLE);
		parent.activity.loading = false;
	}
}
