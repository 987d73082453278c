/*
 * Captures one achievement's details at construction and, when run, forwards all six values
 * unchanged and in the same order to manager.gotPlayerAchievement. Every field is final and set
 * only in the constructor, so the data cannot change between posting and running.
 */
package com.mirevo.engine.googlegames;

class PlayerAchievementRunnable
		implements Runnable {
	final PhobicGoogleGamesManagerImpl manager;
	/**
	 * Boxed Long, so a null player id is carried through and passed on as is.
	 */
	final Long playerId;
	final String achievementId;
	final String achievementName;
	final String achievementDescription;
	final int currentSteps;
	final int totalSteps;

	PlayerAchievementRunnable(PhobicGoogleGamesManagerImpl manager, Long playerId, String achievementId, String achievementName, String achievementDescription, int currentSteps, int totalSteps) {
		this.manager = manager;
		this.playerId = playerId;
		this.achievementId = achievementId;
		this.achievementName = achievementName;
		this.achievementDescription = achievementDescription;
		this.currentSteps = currentSteps;
		this.totalSteps = totalSteps;
	}

	public void run() {
		this.manager.gotPlayerAchievement(this.playerId, this.achievementId, this.achievementName, this.achievementDescription, this.currentSteps, this.totalSteps);
	}
}
