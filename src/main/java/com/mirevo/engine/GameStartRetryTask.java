/*
 * Retries startGame when the deferred tasks are posted after surface creation.
 */
package com.mirevo.engine;

class GameStartRetryTask implements Runnable
{
	final GameThread thread;
	
	GameStartRetryTask(GameThread thread_)
	{
		thread = thread_;
	}
	
	public void run()
	{
		thread.startGame();
	}
}
