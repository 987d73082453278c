/*
 * Handles a click on a dialog's buttons: it dismisses the dialog and posts an OK or cancel task
 * for the dialog's ID to the engine thread.
 */
package com.mirevo.engine;

import android.view.View;

class DialogClickListener implements View.OnClickListener {
	final AndroidActivity activity;
	
	private int dialogId = 0;
	private View positiveButton = null;
	private View negativeButton = null;
	
	public DialogClickListener(AndroidActivity activity_, int dialogId_, View positiveButton_, View negativeButton_)
	{
		activity = activity_;
		dialogId = dialogId_;
		positiveButton = positiveButton_;
		negativeButton = negativeButton_;
	}
	
	@Override
    public void onClick(View v)
	{
		// Get rid of the dialog
		activity.dismissDialog(2);
		
		// No ID
		if (dialogId == 0) return;
		
		// Call Native
		if (v == positiveButton) {
			activity.runOnEngineThread(new OkClickTask(this, dialogId));
			
		} else if (v == negativeButton) {
			activity.runOnEngineThread(new CancelClickTask(this, dialogId));
		}
		
		// Clear
		dialogId = 0;
	}
}
