/*
 * Applies a window focus change on the game thread through GameThread.applyFocus.
 */
package com.mirevo.engine;

class FocusTask implements Runnable
{
	final GameThread thread;
	
	final boolean focused;
	
	FocusTask(GameThread thread_, boolean focused_)
	{
		thread = thread_;
		focused = focused_;
	}
	
	public void run()
	{
		thread.applyFocus(focused);
	}
}
