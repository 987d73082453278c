/*
 * Runs wakeGame on the game thread; queued by GameThread.queueWake.
 */
package com.mirevo.engine;

class WakeTask implements Runnable
{
	final GameThread thread;
	
	WakeTask(GameThread thread_)
	{
		thread = thread_;
	}
	
	public void run()
	{
		thread.wakeGame();
	}
}
