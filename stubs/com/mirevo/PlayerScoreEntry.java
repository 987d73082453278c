package com.mirevo;

/**
 * Part of the stand-in for the games service (which is not here); see GamesClient.
 */
public class PlayerScoreEntry {
	private final Player player;
	private final long score;
	private final long rank;

	PlayerScoreEntry(Player player, long score, long rank) {
		this.player = player;
		this.score = score;
		this.rank = rank;
	}

	public Player getPlayer() {
		return player;
	}

	/** The score as it is shown. */
	public String getScore() {
		return String.valueOf(score);
	}

	public long getRank() {
		return rank;
	}

	public PlayerScoreEntry copy() {
		return new PlayerScoreEntry(player, score, rank);
	}

	public String toString() {
		return player.b() + " #" + rank + " " + score;
	}
}
