/*
 * Tells native code that the listener's editor closed, passing true, the value EditorClosedTask
 * sends for the negative button.
 */
package com.mirevo.engine;

class EditorCancelledTask implements Runnable {
	final EditorDialogListener listener;
	
	EditorCancelledTask(EditorDialogListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		PhobicNativeInterface.editorClosed(listener.editorId, true);
	}
}
