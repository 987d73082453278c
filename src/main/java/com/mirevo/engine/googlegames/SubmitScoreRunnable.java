/*
 * When run, looks up the leaderboard key in manager.leaderboardIds and sends the resulting id
 * together with the stored score to the games client's a method.
 */
package com.mirevo.engine.googlegames;

class SubmitScoreRunnable
		implements Runnable {
	final PhobicGoogleGamesManagerImpl manager;
	final String leaderboardKey;
	final long score;

	SubmitScoreRunnable(PhobicGoogleGamesManagerImpl manager, String leaderboardKey, long score) {
		this.manager = manager;
		this.leaderboardKey = leaderboardKey;
		this.score = score;
	}

	public void run() {
		this.manager.client.getGamesClient().a((String) this.manager.leaderboardIds.get(this.leaderboardKey), this.score);
	}
}
