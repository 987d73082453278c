/*
 * Carries a leaderboard id and, when run, reports it unchanged to manager.scoreLoadFailed on
 * whichever thread executes it.
 */
package com.mirevo.engine.googlegames;

class ScoreLoadFailedRunnable
		implements Runnable {
	final PhobicGoogleGamesManagerImpl manager;
	final String leaderboardId;

	ScoreLoadFailedRunnable(PhobicGoogleGamesManagerImpl manager, String leaderboardId) {
		this.manager = manager;
		this.leaderboardId = leaderboardId;
	}

	public void run() {
		this.manager.scoreLoadFailed(this.leaderboardId);
	}
}
