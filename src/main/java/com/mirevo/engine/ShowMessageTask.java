/*
 * Shows a message as dialog id 2 when the extras' "dialog" boolean is true. Otherwise it shows the
 * "message" string as a long Toast; a missing "dialog" key reads as false.
 */
package com.mirevo.engine;

import android.os.Bundle;
import android.widget.Toast;

class ShowMessageTask implements Runnable {
	final AndroidActivity activity;
	final Bundle extras;
	
	ShowMessageTask(AndroidActivity activity, Bundle extras) {
		this.activity = activity;
		this.extras = extras;
	}
	
	@Override
	public void run() {
		if(extras.getBoolean("dialog"))
			activity.showDialog(2, extras);
		else
			Toast.makeText(activity, extras.getString("message"), Toast.LENGTH_LONG).show();
	}
}
