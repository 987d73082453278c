/*
 * Decrements the activity's modalDialogCount when a dialog is dismissed, undoing
 * ModalShowListener's increment. A count below zero means there were more dismisses than shows,
 * and it throws InternalException.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class ModalDismissListener implements DialogInterface.OnDismissListener {
	final AndroidActivity activity;
	
	ModalDismissListener(AndroidActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Logger.debug("Removing Modal Dialog");
		activity.modalDialogCount--;
		if (activity.modalDialogCount < 0)
			throw new InternalException("Modal Dialogs Active: "+activity.modalDialogCount);
	}
}
