package com.mirevo;

/**
 * Part of the stand-in for the games service (which is not here); see GamesClient.
 */
public class LeaderboardEntry {
	private final String leaderboardId;

	LeaderboardEntry(String leaderboardId) {
		this.leaderboardId = leaderboardId;
	}

	public String getLeaderboardId() {
		return leaderboardId;
	}
}
