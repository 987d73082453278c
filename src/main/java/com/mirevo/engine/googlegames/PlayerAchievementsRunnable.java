/*
 * Holds a player id and, when run, passes it to manager.gotPlayerAchievements as given.
 */
package com.mirevo.engine.googlegames;

class PlayerAchievementsRunnable
		implements Runnable {
	final PhobicGoogleGamesManagerImpl manager;
	final Long playerId;

	PlayerAchievementsRunnable(PhobicGoogleGamesManagerImpl manager, Long playerId) {
		this.manager = manager;
		this.playerId = playerId;
	}

	public void run() {
		this.manager.gotPlayerAchievements(this.playerId);
	}
}
