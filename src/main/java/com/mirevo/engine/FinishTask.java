package com.mirevo.engine;

class FinishTask implements Runnable
{
	final BackPressTask backPressTask;
	
	FinishTask(BackPressTask backPressTask_)
	{
		backPressTask = backPressTask_;
	}
	
	/**
	 * Called on the UI thread, because BackPressTask posts it there.
	 */
	public void run()
	{
		backPressTask.thread.activity.finish();
	}
}
