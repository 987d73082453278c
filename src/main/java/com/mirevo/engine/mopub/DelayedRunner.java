/*
 * Runs a task on the UI thread after a delay. It sleeps on its own thread, and an interrupt only
 * cuts the sleep short; the task is still posted.
 */
package com.mirevo.engine.mopub;

class DelayedRunner extends Thread {
	final PhobicMoPubManagerImpl manager;
	final long delay;
	final Runnable task;
	
	DelayedRunner(PhobicMoPubManagerImpl manager, long delay, Runnable task) {
		this.manager = manager;
		this.delay = delay;
		this.task = task;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException ex) {}
		
		manager.activity.runOnUiThread(task);
	}
}
