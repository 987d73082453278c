package com.mirevo.engine;

/**
 * Called on the game thread; onGameStart fires when the game is started, not on each wake.
 */
public interface LifecycleListener {
	public void onGameStart(AndroidActivity activity_);
	public void onGameWake(AndroidActivity activity_);
	public void onGameSleep(AndroidActivity activity_);
	public void onGameStop(AndroidActivity activity_);
}
