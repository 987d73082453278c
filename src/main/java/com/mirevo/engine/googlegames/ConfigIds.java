/*
 * Names four int IDs; as compile-time constants, their values are copied into any class that
 * references them.
 */
package com.mirevo.engine.googlegames;

public final class ConfigIds {
	public static final int extensions = 2131099648;
	public static final int backup_files = 2131099649;
	public static final int google_leaderboards = 2131099652;
	public static final int google_achievements = 2131099653;
}
