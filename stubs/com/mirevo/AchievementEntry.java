package com.mirevo;

/**
 * Part of the stand-in for the games service (which is not here); see GamesClient.
 */
public class AchievementEntry {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	private final String achievementId;
	private final Player player;
	private final int totalSteps;
	private final int currentSteps;

	AchievementEntry(String achievementId, Player player, int totalSteps, int currentSteps) {
		this.achievementId = achievementId;
		this.player = player;
		this.totalSteps = totalSteps;
		this.currentSteps = currentSteps;
	}

	public String getAchievementId() {
		return achievementId;
	}

	/** The id of this player's instance of the achievement. */
	public String getPlayerAchievementId() {
		return player.getPlayerId() + "/" + achievementId;
	}

	public Player getPlayer() {
		return player;
	}

	public int getType() {
		return totalSteps > 1 ? TYPE_INCREMENTAL : TYPE_STANDARD;
	}

	public int getState() {
		return currentSteps >= Math.max(1, totalSteps) ? STATE_UNLOCKED : STATE_REVEALED;
	}

	public int getCurrentSteps() {
		return currentSteps;
	}

	public int getTotalSteps() {
		return totalSteps;
	}

	public String toString() {
		return achievementId + " " + currentSteps + "/" + totalSteps;
	}
}
