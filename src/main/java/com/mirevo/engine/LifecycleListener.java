package com.mirevo.engine;

/**
 * Called on the game thread; onGameStart also fires on every wake.
 */
public interface LifecycleListener {
	public void onGameStart(AndroidActivity activity_);
	public void onGameWake(AndroidActivity activity_);
	public void onGameSleep(AndroidActivity activity_);
	public void onGameStop(AndroidActivity activity_);
}
