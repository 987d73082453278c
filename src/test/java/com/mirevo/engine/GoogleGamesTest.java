/*
 * Tests the engine's Google Games manager against GamesClient: sign-in, scores, achievements, the
 * screens it launches, argument checks and reconnects after a load reports status 2. Each test
 * defines the achievements, chooses whether sign-in is refused, starts a game and gets the manager
 * reflectively. Results are checked in the engine log and in the activities started for a result.
 */
package com.mirevo.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.mirevo.AchievementBuffer;
import com.mirevo.GamesClient;
import com.mirevo.engine.googlegames.PhobicGoogleGamesManager;
import com.mirevo.engine.googlegames.PhobicGoogleGamesManagerImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Google Games against the games stand-in, which keeps its state across tests. */
@RunWith(RobolectricTestRunner.class)
public class GoogleGamesTest
{
	@After
	public void endRuns()
	{
		EngineRun.endAll();
	}
	
	EngineRun run;
	PhobicGoogleGamesManager gg;
	
	// The engine's manager from a running game, with a fresh service state
	void start(boolean refused) throws Exception
	{
		// Set before the run starts, so the manager meets this achievement list and sign-in
		// setting from its first use.
		GamesClient.defineAchievement("ACH_FIRST_WIN", 1);
		GamesClient.defineAchievement("ACH_COLLECTOR", 5);
		GamesClient.setSignInRefused(refused);
		run = EngineRun.started();
		Method m = PhobicNativeInterface.class.getDeclaredMethod("googleGames");
		m.setAccessible(true);
		// The manager comes from the game's private googleGames method, which is reached by
		// reflection.
		gg = (PhobicGoogleGamesManager) m.invoke(run.activity.game);
	}
	
	String log()
	{
		run.settle();
		// Settles first so that callbacks are logged, then drops frame lines as EngineRun.events
		// does.
		return run.log().replaceAll("(update|drawFrame)\\(\\)\n", "");
	}
	
	void started(String extra, int code)
	{
		// Takes the next activity started for a result, so each call checks one launch; a missing
		// launch gives null here.
		ShadowActivity.IntentForResult i = shadowOf(run.activity).getNextStartedActivityForResult();
		assertEquals(code, i.requestCode);
		assertEquals(extra, i.intent.getStringExtra("leaderboardId"));
	}
	
	void fails(String message, ThrowingRunnable call)
	{
		assertEquals(message, assertThrows(InternalException.class, call).getMessage());
	}
	
	// Status 2 from a load, as the service reports it
	void reconnectRequired() throws Exception
	{
		Constructor<AchievementBuffer> c = AchievementBuffer.class.getDeclaredConstructor(List.class);
		c.setAccessible(true);
		((PhobicGoogleGamesManagerImpl) gg).onAchievementsLoaded(2, c.newInstance(List.of()));
	}
	
	@Test
	public void signInScoresAndAchievements() throws Exception
	{
		start(false);
		run.activity.runAndWait(new Runnable() {
			public void run()
			{
				gg.fetchLocalPlayerAchievements(7);
				gg.submitScore("daily", 4200, true);
				gg.showLeaderboard("best");
			}
		});
		// Fetch 7 reports each defined achievement at 0 of its goal (1 and 5), then the closing
		// gotPlayerAchievements(7).
		assertTrue(log().contains("gotPlayerAchievement(7, player-1/ACH_FIRST_WIN, first_win, player-1, 0, 1)\n"
				+ "gotPlayerAchievement(7, player-1/ACH_COLLECTOR, collector, player-1, 0, 5)\n"
				+ "gotPlayerAchievements(7)\nsignInSucceeded(player.one@example.com, Player One)\n"));
		// "best" opens the leaderboard screen for LB_BEST with request code 398423098.
		started("LB_BEST", 398423098);
		
		run.activity.runAndWait(new Runnable() {
			public void run()
			{
				gg.unlockAchievement("first_win");
				// Progress 3 and then 2 leave collector at 3, not 5, as fetch 8 shows, so the
				// later, lower value neither adds up nor lowers it.
				gg.progressAchievement("collector", 3, 5);
				gg.progressAchievement("collector", 2, 5);
				gg.fetchLocalPlayerScore("daily");
				gg.fetchLocalPlayerAchievements(8);
				gg.showAchievements();
			}
		});
		String log = log();
		assertTrue(log, log.contains("gotPlayerScore(daily, 4200, Player One, 1)\n"));
		assertTrue(log, log.contains("gotPlayerAchievement(8, player-1/ACH_FIRST_WIN, first_win, player-1, 1, 1)\n"
				+ "gotPlayerAchievement(8, player-1/ACH_COLLECTOR, collector, player-1, 3, 5)\ngotPlayerAchievements(8)\n"));
		// The achievements screen uses request code 38943294 and carries no leaderboard id.
		started(null, 38943294);
		gg.logout();
		assertTrue(log().endsWith("loggedOut()\n"));
		assertFalse(gg.isSignedIn());
	}
	
	@Test
	public void checksRefusalsAndReconnects() throws Exception
	{
		start(true);
		// With sign-in refused, asking for a leaderboard only logs signInFailed, and no screen is
		// started.
		gg.showLeaderboard("best");
		assertTrue(log().endsWith("signInFailed()\n"));
		assertNull(shadowOf(run.activity).getNextStartedActivityForResult());
		fails("Player is not signed in, can't unlock Achievement", () -> gg.unlockAchievement("first_win"));
		fails("Unrecognized Leaderboard: weekly", () -> gg.submitScore("weekly", 1, true));
		fails("Unrecognized Achievement: nope", () -> gg.progressAchievement("nope", 1, 1));
		
		GamesClient.setSignInRefused(false);
		gg.login();
		run.settle();
		assertTrue(gg.isSignedIn());
		// The goal passed must equal the defined one: 4 against collector's 5 fails.
		fails("Achievement is incremental: collector", () -> gg.unlockAchievement("collector"));
		fails("Achievement is not incremental: first_win", () -> gg.progressAchievement("first_win", 1, 1));
		fails("Achievement goal does not match: 4 != 5", () -> gg.progressAchievement("collector", 1, 4));
		
		// A refused reconnect leaves the loaded list, answered at once
		GamesClient.setSignInRefused(true);
		// Status 2 from a load signs the player out and, with refusal on, the reconnect fails.
		reconnectRequired();
		assertFalse(gg.isSignedIn());
		fails("Player is not signed in, can't increment Achievement", () -> gg.progressAchievement("collector", 1, 5));
		gg.fetchLocalPlayerAchievements(9);
		assertTrue(log().endsWith("signInFailed()\ngotPlayerAchievement(9, player-1/ACH_FIRST_WIN, first_win, player-1, 0, 1)\n"
				+ "gotPlayerAchievement(9, player-1/ACH_COLLECTOR, collector, player-1, 0, 5)\ngotPlayerAchievements(9)\n"));
		
		GamesClient.setSignInRefused(false);
		// With refusal lifted, the same status reconnects and logs signInSucceeded.
		reconnectRequired();
		assertTrue(gg.isSignedIn());
		assertTrue(log().endsWith("signInSucceeded(player.one@example.com, Player One)\n"));
	}
}
