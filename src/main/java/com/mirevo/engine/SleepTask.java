/*
 * Runs sleepGame on the game thread; queued by GameThread.queueSleep.
 */
package com.mirevo.engine;

class SleepTask implements Runnable
{
	final GameThread thread;
	
	SleepTask(GameThread thread_)
	{
		thread = thread_;
	}
	
	public void run()
	{
		thread.sleepGame();
	}
}
