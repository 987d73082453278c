/*
 * Posted to the engine thread by DialogClickListener for a negative-button click; passes the
 * dialog ID to native code.
 */
package com.mirevo.engine;

class CancelClickTask implements Runnable
{
	final DialogClickListener listener;
	
	final int dialogId;
	
	CancelClickTask(DialogClickListener listener_, int dialogId_)
	{
		listener = listener_;
		dialogId = dialogId_;
	}
	
	public void run()
	{
		PhobicNativeInterface.cancelClicked(dialogId);
	}
}
