/*
 * Runnable that shows dialog id 4, the id EditorDialogListener dismisses, with the given extras.
 */
package com.mirevo.engine;

import android.os.Bundle;

class ShowDialog4Task implements Runnable {
	final AndroidActivity activity;
	final Bundle extras;
	
	ShowDialog4Task(AndroidActivity activity, Bundle extras) {
		this.activity = activity;
		this.extras = extras;
	}
	
	@Override
	public void run() {
		activity.showDialog(4, extras);
	}
}
