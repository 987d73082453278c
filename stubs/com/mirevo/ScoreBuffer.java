package com.mirevo;

import java.util.List;

/**
 * Part of the stand-in for the games service (which is not here); see GamesClient.
 */
public class ScoreBuffer extends DataBuffer<PlayerScoreEntry> {
	ScoreBuffer(List<PlayerScoreEntry> entries) {
		super(entries);
	}
}
