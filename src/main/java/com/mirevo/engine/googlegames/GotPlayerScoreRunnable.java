package com.mirevo.engine.googlegames;

import com.mirevo.PlayerScoreEntry;

/**
 * Passes on the caller's player name. The third value is read from the entry's player only when
 * this runs.
 */
class GotPlayerScoreRunnable
		implements Runnable {
	final PhobicGoogleGamesManagerImpl manager;
	final String playerName;
	final PlayerScoreEntry scoreEntry;

	GotPlayerScoreRunnable(PhobicGoogleGamesManagerImpl manager, String playerName, PlayerScoreEntry scoreEntry) {
		this.manager = manager;
		this.playerName = playerName;
		this.scoreEntry = scoreEntry;
	}

	public void run() {
		this.manager.gotPlayerScore(this.playerName, this.scoreEntry.getScore(), this.scoreEntry.getPlayer().b(), this.scoreEntry.getRank());
	}
}
