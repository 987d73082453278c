package com.mirevo.engine;

import android.view.SurfaceHolder;

import com.mirevo.engine.googlegames.ConfigIds;

import java.util.List;

class SurfaceCreateTask implements Runnable
{
	final GameThread thread;
	
	final SurfaceHolder holder;
	
	SurfaceCreateTask(GameThread thread_, SurfaceHolder holder_)
	{
		thread = thread_;
		holder = holder_;
	}
	
	/**
	 * The host and game are kept when a surface is recreated; they are only created when missing.
	 */
	public void run()
	{
		// Mark as available
		synchronized (thread) {
			// Locked like GameThread.post, on the same monitor.
			thread.activity.surfaceAvailable = true;
		}
		
		// (Optional) Create Host and GameContext
		if (thread.activity.game == null) {
			if (thread.activity.host == null) {
				thread.activity.host = new EngineHost(
						thread.activity,
						thread.activity.hostConfig,
						thread.activity.hostSettings,
						thread.activity.getResources().getStringArray(ConfigIds.extensions));
			}
			
			thread.activity.game = thread.activity.host.createGame();
			
			// Report the initial storage state to the new game
			thread.checkStorage();
		}
		
		// Set to the host
		thread.activity.host.setSurface(holder);
		
		// Run the tasks that were waiting for the surface
		synchronized (thread) {
			// Deferred retries are reposted rather than run here, so they run after this task,
			// once setSurface is done.
			for (Runnable r : (List<Runnable>)thread.deferredTasks) {
				thread.gameHandler.post(r);
			}
			
			thread.deferredTasks.clear();
		}
	}
}
