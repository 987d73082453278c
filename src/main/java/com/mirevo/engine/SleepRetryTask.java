/*
 * Retries sleepGame when the deferred tasks are posted after surface creation.
 */
package com.mirevo.engine;

class SleepRetryTask implements Runnable
{
	final GameThread thread;
	
	SleepRetryTask(GameThread thread_)
	{
		thread = thread_;
	}
	
	public void run()
	{
		thread.sleepGame();
	}
}
