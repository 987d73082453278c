/*
 * Passes a new surface size and the screen density to the game, if one exists.
 */
package com.mirevo.engine;

class SurfaceChangeTask implements Runnable
{
	final GameThread thread;
	
	final int width;
	final int height;
	
	SurfaceChangeTask(GameThread thread_, int width_, int height_)
	{
		thread = thread_;
		width = width_;
		height = height_;
	}
	
	public void run()
	{
		if (thread.activity.game != null) {
			// Dividing dpi by 2.54 gives dots per centimetre; for example, 320 dpi becomes about
			// 126.
			float dpcm = thread.activity.getResources().getDisplayMetrics().densityDpi / 2.54f;
			thread.activity.game.surfaceChanged(width, height, dpcm);
		}
	}
}
