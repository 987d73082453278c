package com.mirevo;

/**
 * Part of the stand-in for the games service (which is not here); see GamesClient.
 */
public class Player {
	private final String playerId;
	private final String displayName;
	private final String accountName;

	Player(String playerId, String displayName, String accountName) {
		this.playerId = playerId;
		this.displayName = displayName;
		this.accountName = accountName;
	}

	public String getPlayerId() {
		return playerId;
	}

	/** The display name. */
	public String b() {
		return displayName;
	}

	/** The account name. */
	public String c() {
		return accountName;
	}
}
