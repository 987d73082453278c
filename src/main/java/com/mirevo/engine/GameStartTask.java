/*
 * Runs startGame on the game thread; queued by GameThread.queueStart.
 */
package com.mirevo.engine;

class GameStartTask implements Runnable
{
	final GameThread thread;
	
	GameStartTask(GameThread thread_)
	{
		thread = thread_;
	}
	
	public void run()
	{
		thread.startGame();
	}
}
