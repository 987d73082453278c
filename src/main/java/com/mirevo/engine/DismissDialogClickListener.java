/*
 * Button click listener that dismisses dialog id 1, the dialog ExceptionReportTask shows,
 * whichever button was pressed.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final AndroidActivity activity;
	
	DismissDialogClickListener(AndroidActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(1);
	}
}
