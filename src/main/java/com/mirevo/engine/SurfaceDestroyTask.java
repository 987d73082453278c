/*
 * Marks the surface unavailable under the thread's lock, so renderFrame stops drawing, and stops
 * the host's ticking if a host exists.
 */
package com.mirevo.engine;

class SurfaceDestroyTask implements Runnable
{
	final GameThread thread;
	
	SurfaceDestroyTask(GameThread thread_)
	{
		thread = thread_;
	}
	
	public void run()
	{
		// Mark as not available
		synchronized (thread) {
			thread.activity.surfaceAvailable = false;
		}
		
		if (thread.activity.host != null) {
			
			// Stop ticking
			thread.activity.host.stopTicking();
		}
	}
}
