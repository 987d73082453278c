/*
 * Run on the UI thread by renderFrame, it posts its single reused FrameTask back to the game
 * thread.
 */
package com.mirevo.engine;

// Polling Runnable
class PollTask implements Runnable
{
	final GameThread thread;
	
	private FrameTask frameTask;
	
	PollTask(GameThread thread_)
	{
		thread = thread_;
		frameTask = new FrameTask(this);
	}
	
	public void run()
	{
		thread.post(frameTask);
	}
}
