package com.mirevo.engine;

/**
 * Passes the editor's text, as it was when the change happened, to native code.
 */
class EditorChangedTask implements Runnable
{
	final long editorId;
	final String text;
	
	EditorChangedTask(long editorId_, String text_)
	{
		editorId = editorId_;
		text = text_;
	}
	
	public void run()
	{
		PhobicNativeInterface.editorChanged(editorId, text);
	}
}
