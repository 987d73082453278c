/*
 * Issues two score requests to the games client for one leaderboard, whose id is looked up from
 * the manager's key map.
 */
package com.mirevo.engine.googlegames;

class LoadLeaderboardScoresRunnable
		implements Runnable {
	final PhobicGoogleGamesManagerImpl manager;
	final String leaderboardKey;

	LoadLeaderboardScoresRunnable(PhobicGoogleGamesManagerImpl manager, String leaderboardKey) {
		this.manager = manager;
		this.leaderboardKey = leaderboardKey;
	}

	public void run() {
		// Both calls look up the same key in leaderboardIds and pass the manager first. They
		// differ only in the method called and in the fourth argument, 0 versus 1.
		this.manager.client.getGamesClient().a(this.manager, (String) this.manager.leaderboardIds.get(this.leaderboardKey), 2, 0, 25);
		this.manager.client.getGamesClient().b(this.manager, (String) this.manager.leaderboardIds.get(this.leaderboardKey), 2, 1, 25);
	}
}
