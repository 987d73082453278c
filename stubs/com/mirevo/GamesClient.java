package com.mirevo;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the games service's client, which is not here. Signing in always answers with one
 * local player unless sign-in is refused (setSignInRefused). The service lives in this process:
 * the achievements it knows (defineAchievement), their progress, and each leaderboard's best
 * submitted score are kept in memory, and every load is answered from them at once with status 0.
 */
public class GamesClient {
	/** How the client reports the outcome of connect(). */
	public interface ConnectionCallbacks {
		public void onConnected();

		public void onConnectionFailed();
	}

	private static final Player localPlayer = new Player("player-1", "Player One", "player.one@example.com");
	private static final Map<String, Integer> achievementGoals = new LinkedHashMap<String, Integer>();
	private static final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
	private static final Map<String, Long> bestScores = new HashMap<String, Long>();
	private static boolean signInRefused = false;

	private final ConnectionCallbacks callbacks;
	private boolean connected = false;

	/** Adds an achievement to the service with no progress; a goal above 1 makes it incremental. */
	public static synchronized void defineAchievement(String achievementId, int goal) {
		achievementGoals.put(achievementId, goal);
		achievementSteps.put(achievementId, 0);
	}

	public static synchronized void setSignInRefused(boolean refused) {
		signInRefused = refused;
	}

	/** flags: 1 games, 2 plus, 4 app state; only the games part is served here. */
	public GamesClient(Context context, ConnectionCallbacks callbacks, int flags) {
		this.callbacks = callbacks;
	}

	public void connect() {
		synchronized (GamesClient.class) {
			connected = !signInRefused;
		}
		if (connected)
			callbacks.onConnected();
		else
			callbacks.onConnectionFailed();
	}

	public void reconnect() {
		connected = false;
		connect();
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public Player getCurrentPlayer() {
		return connected ? localPlayer : null;
	}

	/** The signed-in player. */
	public Player e() {
		return getCurrentPlayer();
	}

	/** The intent that shows the achievements. */
	public Intent f() {
		return new Intent("com.mirevo.games.SHOW_ACHIEVEMENTS");
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent("com.mirevo.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}

	/** Submits a score; the leaderboard keeps the best one. */
	public void a(String leaderboardId, long score) {
		synchronized (GamesClient.class) {
			Long best = bestScores.get(leaderboardId);
			if (best == null || score > best)
				bestScores.put(leaderboardId, score);
		}
	}

	/** Loads the top scores. */
	public void a(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span, int collection, int maxResults) {
		loadScores(listener, leaderboardId, maxResults);
	}

	/** Loads the scores around the player's. */
	public void b(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span, int collection, int maxResults) {
		loadScores(listener, leaderboardId, maxResults);
	}

	public void unlockAchievement(String achievementId) {
		synchronized (GamesClient.class) {
			Integer goal = achievementGoals.get(achievementId);
			if (goal != null)
				achievementSteps.put(achievementId, Math.max(1, goal));
		}
	}

	public void incrementAchievement(String achievementId, int steps) {
		synchronized (GamesClient.class) {
			Integer goal = achievementGoals.get(achievementId);
			if (goal != null)
				achievementSteps.put(achievementId, Math.min(goal, achievementSteps.get(achievementId) + steps));
		}
	}

	public void loadAchievements(OnAchievementsLoadedListener listener) {
		List<AchievementEntry> entries = new ArrayList<AchievementEntry>();
		synchronized (GamesClient.class) {
			for (Map.Entry<String, Integer> goal : achievementGoals.entrySet())
				entries.add(new AchievementEntry(goal.getKey(), localPlayer, goal.getValue(), achievementSteps.get(goal.getKey())));
		}
		listener.onAchievementsLoaded(0, new AchievementBuffer(entries));
	}

	/** Loads the leaderboards that hold a score. */
	public void loadLeaderboards(OnLeaderboardsLoadedListener listener) {
		List<LeaderboardEntry> entries = new ArrayList<LeaderboardEntry>();
		synchronized (GamesClient.class) {
			for (String leaderboardId : bestScores.keySet())
				entries.add(new LeaderboardEntry(leaderboardId));
		}
		listener.onLeaderboardLoadResult(0, new LeaderboardBuffer(entries));
	}

	private void loadScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int maxResults) {
		List<PlayerScoreEntry> scores = new ArrayList<PlayerScoreEntry>();
		synchronized (GamesClient.class) {
			Long best = bestScores.get(leaderboardId);
			if (best != null && maxResults > 0)
				scores.add(new PlayerScoreEntry(localPlayer, best, 1));
		}
		listener.onLeaderboardScoresLoaded(0,
				new LeaderboardBuffer(Collections.singletonList(new LeaderboardEntry(leaderboardId))),
				new ScoreBuffer(scores));
	}
}
