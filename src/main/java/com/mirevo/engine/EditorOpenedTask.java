package com.mirevo.engine;

/**
 * Runs on the engine thread and passes the editor id and its view to native code.
 */
class EditorOpenedTask implements Runnable {
	final EditorDialogListener listener;
	
	EditorOpenedTask(EditorDialogListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		/*
		 * If the native method can't be linked, dismiss the dialog instead.
		 */
		try {
			PhobicNativeInterface.editorOpened(listener.editorId, listener.editorView);
		} catch(UnsatisfiedLinkError e) {
			Logger.error("Dismissing dialog due to UnsatisfiedLinkError");
			listener.activity.dismissDialog(4);
		}
	}
}
