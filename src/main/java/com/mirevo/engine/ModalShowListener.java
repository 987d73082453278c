/*
 * Increments the activity's modalDialogCount each time an attached dialog is shown;
 * ModalDismissListener takes it back on dismiss.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class ModalShowListener implements DialogInterface.OnShowListener {
	final AndroidActivity activity;
	
	ModalShowListener(AndroidActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		Logger.debug("Adding Modal Dialog");
		activity.modalDialogCount++;
	}
}
