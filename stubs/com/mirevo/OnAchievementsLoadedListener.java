package com.mirevo;

/**
 * Part of the stand-in for the games service (which is not here); see GamesClient.
 */
public interface OnAchievementsLoadedListener {
	public void onAchievementsLoaded(int status, AchievementBuffer buffer);
}
