package com.mirevo;

/**
 * Part of the stand-in for the games service (which is not here); see GamesClient.
 */
public interface OnLeaderboardScoresLoadedListener {
	public void onLeaderboardScoresLoaded(int status, LeaderboardBuffer leaderboard, ScoreBuffer scores);
}
