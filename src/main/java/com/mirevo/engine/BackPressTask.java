package com.mirevo.engine;

/**
 * When there is no game, or the game declines the back press, the activity is finished on the UI
 * thread.
 */
class BackPressTask implements Runnable
{
	final GameThread thread;
	
	BackPressTask(GameThread thread_)
	{
		thread = thread_;
	}
	
	public void run()
	{
		if (thread.activity.game == null || !thread.activity.game.backPressed()) {
			
			// The game did not handle the key, so finish the activity
			thread.activity.runOnUiThread(new FinishTask(thread.activity));
		}
	}
}
