/*
 * Passes the show, click and cancel events of dialog id 4 to the engine thread for the editor
 * named by editorId. editorId must be set nonzero before the dialog shows: with 0 the dialog
 * dismisses itself on show, and a cancel sends nothing. A click queues EditorClosedTask and
 * dismisses the dialog at once.
 */
package com.mirevo.engine;

import android.content.DialogInterface;
import android.view.View;

class EditorDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnShowListener {
	final AndroidActivity activity;
	
	public long editorId;
	public View editorView;
	
	EditorDialogListener(AndroidActivity activity) {
		this.activity = activity;
		editorId = 0;
		editorView = null;
	}
	
	@Override
	public void onClick(DialogInterface dialog, final int which) {
		activity.runOnEngineThread(new EditorClosedTask(this, which));
		activity.dismissDialog(4);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if(editorId != 0)
			activity.runOnEngineThread(new EditorOpenedTask(this));
		else
			// No editor is attached to this dialog, so close it again
			activity.dismissDialog(4);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(editorId != 0)
			activity.runOnEngineThread(new EditorCancelledTask(this));
	}	
}
