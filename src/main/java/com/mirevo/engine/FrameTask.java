/*
 * Clears framePending before rendering, so renderFrame can queue the next poll.
 */
package com.mirevo.engine;

class FrameTask implements Runnable
{
	final PollTask poll;
	
	FrameTask(PollTask poll_)
	{
		poll = poll_;
	}
	
	public void run()
	{
		poll.thread.framePending = false;
		poll.thread.renderFrame();
	}
}
