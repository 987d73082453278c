/*
 * Reports a button press to native code for the listener's editor. It sends true for the negative
 * button and false for any other; EditorDialogListener.onClick queues it on the engine thread.
 */
package com.mirevo.engine;

import android.content.DialogInterface;

class EditorClosedTask implements Runnable {
	final EditorDialogListener listener;
	final int which;
	
	EditorClosedTask(EditorDialogListener listener, int which) {
		this.listener = listener;
		this.which = which;
	}
	
	@Override
	public void run() {
		if(which == DialogInterface.BUTTON_NEGATIVE)
			PhobicNativeInterface.editorClosed(listener.editorId, true);
		else
			PhobicNativeInterface.editorClosed(listener.editorId, false);
	}
}
