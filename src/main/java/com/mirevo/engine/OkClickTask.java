/*
 * Posted to the engine thread by DialogClickListener for a positive-button click; passes the
 * dialog ID to native code.
 */
package com.mirevo.engine;

class OkClickTask implements Runnable
{
	final DialogClickListener listener;
	
	final int dialogId;
	
	OkClickTask(DialogClickListener listener_, int dialogId_)
	{
		listener = listener_;
		dialogId = dialogId_;
	}
	
	public void run()
	{
		PhobicNativeInterface.okClicked(dialogId);
	}
}
