/*
 * Runs stopGame on the game thread; queued by GameThread.queueStop.
 */
package com.mirevo.engine;

class StopTask implements Runnable
{
	final GameThread thread;
	
	StopTask(GameThread thread_)
	{
		thread = thread_;
	}
	
	public void run()
	{
		thread.stopGame();
	}
}
