package com.mirevo;

/**
 * Part of the stand-in for the games service (which is not here); see GamesClient.
 */
public interface OnLeaderboardsLoadedListener {
	public void onLeaderboardLoadResult(int status, LeaderboardBuffer buffer);
}
