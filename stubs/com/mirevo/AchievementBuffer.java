package com.mirevo;

import java.util.List;

/**
 * Part of the stand-in for the games service (which is not here); see GamesClient.
 */
public class AchievementBuffer extends DataBuffer<AchievementEntry> {
	AchievementBuffer(List<AchievementEntry> entries) {
		super(entries);
	}
}
