package com.mirevo;

import java.util.List;

/**
 * Part of the stand-in for the games service (which is not here); see GamesClient.
 */
public class LeaderboardBuffer extends DataBuffer<LeaderboardEntry> {
	LeaderboardBuffer(List<LeaderboardEntry> entries) {
		super(entries);
	}
}
