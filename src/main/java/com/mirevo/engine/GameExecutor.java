/*
 * Runs Executor commands on the game thread through post, which drops them once the thread is
 * quitting.
 */
package com.mirevo.engine;

import java.util.concurrent.Executor;

class GameExecutor implements Executor {

	final GameThread thread;
	
	GameExecutor(GameThread thread_)
	{
		thread = thread_;
	}
	
	public void execute(Runnable command)
	{
		thread.post(command);
	}
}
