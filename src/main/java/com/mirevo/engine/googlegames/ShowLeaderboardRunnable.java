/*
 * Defers manager.showLeaderboard for one leaderboard id until run, so the caller can post it to
 * the thread or queue it needs.
 */
package com.mirevo.engine.googlegames;

class ShowLeaderboardRunnable
		implements Runnable {
	final PhobicGoogleGamesManagerImpl manager;
	final String leaderboardId;

	ShowLeaderboardRunnable(PhobicGoogleGamesManagerImpl manager, String leaderboardId) {
		this.manager = manager;
		this.leaderboardId = leaderboardId;
	}

	public void run() {
		this.manager.showLeaderboard(this.leaderboardId);
	}
}
