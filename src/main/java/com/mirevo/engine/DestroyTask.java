/*
 * Tears down the game and then its host on the game thread, stopping the game first only if it was
 * started, and clears both references.
 */
package com.mirevo.engine;

class DestroyTask implements Runnable
{
	final GameThread thread;
	
	DestroyTask(GameThread thread_)
	{
		thread = thread_;
	}
	
	public void run()
	{
		try {
			if (thread.activity.game != null) {
				
				// Stop ticking
				if (thread.activity.gameStarted) {
					thread.activity.game.stop();
				}
				
				// Teardown
				thread.activity.game.destroy();
			}
			
			// Release to garbage collection
			thread.activity.game = null;
			
			if (thread.activity.host != null) {
				thread.activity.host.destroy();
			}
			
			// Release to garbage collection
			thread.activity.host = null;
			
		} catch (InternalException iex) {
			// Both references are cleared even on failure, so later tasks see no game. The error
			// is reported if reporting is still allowed; otherwise the thread is asked to quit.
			thread.activity.game = null;
			thread.activity.host = null;
			
			if (thread.activity.canReportErrors) {
				thread.activity.reportError(iex);
			} else {
				thread.requestQuit();
			}
		}
	}
}
