/*
 * Retries wakeGame when the deferred tasks are posted after surface creation.
 */
package com.mirevo.engine;

class WakeRetryTask implements Runnable
{
	final GameThread thread;
	
	WakeRetryTask(GameThread thread_)
	{
		thread = thread_;
	}
	
	public void run()
	{
		thread.wakeGame();
	}
}
