/*
 * Connects the engine to Google Play games services. It maps configured leaderboard and
 * achievement names to service ids, holds work back until sign-in succeeds, caches the player's
 * achievement state, and hands results to native methods, mostly through runnables queued on the
 * engine thread. The signingIn flag tracks sign-in: runWhenSignedIn starts at most one attempt and
 * queues actions in pendingActions, onSignInSucceeded runs them, and onSignInFailed or onSignedOut
 * drop them. Achievement state and localPlayerId are guarded by this, and pendingActions by its
 * own monitor.
 */
package com.mirevo.engine.googlegames;

import android.content.Intent;

import com.mirevo.AchievementBuffer;
import com.mirevo.AchievementEntry;
import com.mirevo.LeaderboardBuffer;
import com.mirevo.LeaderboardEntry;
import com.mirevo.OnAchievementsLoadedListener;
import com.mirevo.OnLeaderboardScoresLoadedListener;
import com.mirevo.OnLeaderboardsLoadedListener;
import com.mirevo.PlayerScoreEntry;
import com.mirevo.ScoreBuffer;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.EngineHost;
import com.mirevo.engine.InternalException;
import com.mirevo.engine.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/** Class to manage communication with Google Games services.
 * 
 *
 */

public class PhobicGoogleGamesManagerImpl implements
	OnAchievementsLoadedListener, OnLeaderboardsLoadedListener, OnLeaderboardScoresLoadedListener, PhobicGoogleGamesManager, ConnectionListener
{	
	static {
		// Loading this class registers its factory with EngineHost.
		EngineHost.registerFactory(new GoogleGamesManagerFactoryImpl());
	}
	
	/** Activity we'll be communicating with */
	AndroidActivity activity;
	
	/** Google Play Client */
	GoogleGamesController client; 
	
	/** Bidirectional Leaderboard ID Mapping */
	BiMap leaderboardIds;
	
	/** Bidirectional Achievement ID Mapping */
	private BiMap achievementIdMap;
	
	/** Player Ids waiting for the achievement list -- guarded by this */
	private Set pendingPlayerIds = new HashSet();
	
	/** Ids of unlocked achievements **/
	private Set unlockedAchievements = new HashSet();
	
	/** Maps achievement IDs to the IDs reported with the player's achievements */
	private Map achievementIds = new HashMap();
	
	/** Incremental Achievement Progress **/
	private Map incrementalProgress = new HashMap();
	
	/** Incremental Achievement Goal Count **/
	private Map incrementalGoals = new HashMap();
	
	/** Actions deferred until sign-in completes */
	private List pendingActions = new LinkedList();
	
	/** Sign In in Progress Flag */
	private AtomicBoolean signingIn = new AtomicBoolean(false);
	
	/** ID of the signed-in player -- guarded by this */
	private String localPlayerId = "";
	
	
	/**
	 * Throws InternalException when the app id is NONE, when a config entry is not exactly
	 * name|id, or when a name or id repeats. On success both id maps are immutable bimaps, so
	 * callbacks can turn service ids back into names through inverse().
	 */
	PhobicGoogleGamesManagerImpl(AndroidActivity activity) {
		this.activity = activity;
		
		Logger.info("Google App ID: " + activity.getString(StringIds.google_app_id));
		if (activity.getString(StringIds.google_app_id).compareTo("NONE") == 0)
			throw new InternalException("Google App ID not set");

		client = new GoogleGamesController(activity);

		/* Client flags: 1 = games, 2 = plus, 4 = app state */
		int clientInitFlags = 0;
		// Games is always requested, and the plus and app-state flags come from boolean resources.
		// With only plus enabled, the flags are 1|2 = 3.
		clientInitFlags |= 1;
		if (activity.getResources().getBoolean(FlagIds.google_use_plus))
			clientInitFlags |= 2;
		if (activity.getResources().getBoolean(FlagIds.google_use_appstate))
			clientInitFlags |= 4;
		
		client.setup(this, clientInitFlags);
		
		ImmutableBiMap.Builder leaderboardBuilder = new ImmutableBiMap.Builder();
		for (String entry: activity.getResources().getStringArray(ConfigIds.google_leaderboards)) {
			// The pipe is escaped because split takes a regex. "level1|abc" gives two parts, while
			// "a|b|c", "a|" (trailing empty parts are dropped) or an entry with no pipe fails the
			// length check.
			String parts[] = entry.split("\\|");
			if (parts.length != 2)
				throw new InternalException("Google Leaderboard entry incorrectly formatted: " + entry);
			leaderboardBuilder.put(parts[0], parts[1]);
		}
		
		try {
			// ImmutableBiMap's build rejects a duplicate name or a duplicate id with
			// IllegalArgumentException, which is rethrown as InternalException.
			leaderboardIds = leaderboardBuilder.build();
		} catch (IllegalArgumentException e) {
			throw new InternalException("Google Leaderboard map couldn't be built", e);
		}
		
		ImmutableBiMap.Builder achievementBuilder = new ImmutableBiMap.Builder();
		for (String entry: activity.getResources().getStringArray(ConfigIds.google_achievements)) {
			String parts[] = entry.split("\\|");
			if (parts.length != 2)
				throw new InternalException("Google Achievement entry incorrectly formatted: " + entry);
			achievementBuilder.put(parts[0], parts[1]);
		}
		
		try {
			achievementIdMap = achievementBuilder.build();
		} catch (IllegalArgumentException e) {
			throw new InternalException("Google Achievement map couldn't be built", e);
		}
	}
	
	@Override
	public void showAchievements() {
		// Starts a sign-in if needed; the runnable is queued on the engine thread now, or after
		// sign-in succeeds.
		runWhenSignedIn(new LaunchSignInIntentRunnable(this), true);
	}
	
	@Override
	public void unlockAchievement(String achievementName) {
		
		// Checks run in order: unknown name, then incremental, then signed in. Incremental status
		// comes from incrementalProgress, which fills only when achievements load, so before that
		// any known achievement passes the second check.
		if (!achievementIdMap.containsKey(achievementName))
			throw new InternalException("Unrecognized Achievement: " + achievementName);
		
		String achievementId = (String) achievementIdMap.get(achievementName);
		
		/* Consistency Checking */
		if(incrementalProgress.containsKey(achievementId))
			throw new InternalException("Achievement is incremental: " + achievementName);
		if(!isSignedIn())
			throw new InternalException("Player is not signed in, can't unlock Achievement");
		
		// The service call and the local record share the lock that achievement loads and fetches
		// use, so a later fetch reports this achievement as 1 of 1.
		synchronized (this) {
			client.getGamesClient().unlockAchievement(achievementId);
			unlockedAchievements.add(achievementId);
		}
	}

	@Override
	public void progressAchievement(String achievementName, int currentSteps, int totalSteps) {
		if (!achievementIdMap.containsKey(achievementName))
			throw new InternalException("Unrecognized Achievement: " + achievementName);
		
		String achievementId = (String) achievementIdMap.get(achievementName);
		
		/* Consistency Checking */
		if(!incrementalProgress.containsKey(achievementId))
			throw new InternalException("Achievement is not incremental: " + achievementName);
		// Only ids found in incrementalProgress reach this line, and their goal was stored
		// alongside them in onAchievementsLoaded. logout clears incrementalProgress, so until
		// achievements reload every call fails the check above.
		if(((Integer) incrementalGoals.get(achievementId)).intValue() != totalSteps)
			throw new InternalException("Achievement goal does not match: "+totalSteps+" != "+incrementalGoals.get(achievementId));
		if(!isSignedIn())
			throw new InternalException("Player is not signed in, can't increment Achievement");
		
		synchronized (this) {
			// Only forward progress is sent, as the difference from the cached count. With a
			// cached 3, currentSteps 5 sends an increment of 2 and caches 5, while currentSteps 2
			// sends nothing and keeps 3.
			if ((currentSteps - (Integer) incrementalProgress.get(achievementId)) > 0) {
				client.getGamesClient().incrementAchievement(achievementId, Math.max(0, currentSteps - (Integer) incrementalProgress.get(achievementId)));
				incrementalProgress.put(achievementId, Math.max(currentSteps, (Integer) incrementalProgress.get(achievementId)));
			}
		}
	}

	@Override
	public void fetchLocalPlayerAchievements(long playerId) {
		synchronized (this) {
			// An empty achievementIds means no achievement list has loaded since start or logout,
			// so the player id waits for onAchievementsLoaded to answer it.
			if (achievementIds.isEmpty()) {
				pendingPlayerIds.add(playerId);
			} else {
				// Answers at once from the cache: one native call per configured achievement, then
				// the completion call, all on the caller's thread while holding this.
				// Non-incremental achievements report 1 of 1 when unlocked and 0 of 1 otherwise,
				// and the description slot carries localPlayerId.
				for (String achievementName: (Set<String>) achievementIdMap.keySet()) {
					String achievementId = (String) achievementIdMap.get(achievementName);
					int currentSteps, totalSteps;
					
					if (incrementalProgress.containsKey(achievementId)) {
						currentSteps = (Integer) incrementalProgress.get(achievementId);
						totalSteps = (Integer) incrementalGoals.get(achievementId);
					} else {
						currentSteps = (unlockedAchievements.contains(achievementId)? 1: 0);
						totalSteps = 1;
					}
					
					gotPlayerAchievement(playerId,
							(String) achievementIds.get(achievementId),
							achievementName,
							localPlayerId,
							currentSteps,
							totalSteps
					);
				}
				gotPlayerAchievements(playerId);
			}
		}
	}
	
	@Override
	public void submitScore(String leaderboardName, long score, boolean signInIfNeeded) {
		
		if (!leaderboardIds.containsKey(leaderboardName))
			throw new InternalException("Unrecognized Leaderboard: " + leaderboardName);
				
		Logger.debug("Submitting Player Score for Leaderboard: " + leaderboardName + ","+score);
		// When signInIfNeeded is false and no player is signed in, the score is dropped without
		// error.
		runWhenSignedIn(new SubmitScoreRunnable(this, leaderboardName, score), signInIfNeeded);
	}
	
	
	@Override
	public void showLeaderboard(String leaderboardName) {
		
		if (!leaderboardIds.containsKey(leaderboardName))
			throw new InternalException("Unrecognized Leaderboard: " + leaderboardName);
		
		// When not signed in, the work is deferred through ShowLeaderboardRunnable. When signed
		// in, the intent is built here and started from the UI thread.
		if (!isSignedIn()) {
			runWhenSignedIn(new ShowLeaderboardRunnable(this, leaderboardName), true);
		} else {
			Intent scoreIntent = client.getGamesClient().getLeaderboardIntent((String) leaderboardIds.get(leaderboardName));
			
			Logger.debug("Leaderboard Intent: " + scoreIntent);
			
			/* Start the activity from the UI thread */
			activity.runOnUiThread(new StartActivityIntentRunnable(this, scoreIntent));
		}
	}
	
	@Override
	public void fetchLocalPlayerScore(String leaderboardName) {
		
		if (!leaderboardIds.containsKey(leaderboardName))
			throw new InternalException("Unrecognized Leaderboard: " + leaderboardName);
		
		Logger.debug("Fetching Player Score for Leaderboard: " + leaderboardName);
		
		// Never starts a sign-in, so nothing is fetched unless a player is already signed in.
		runWhenSignedIn(new LoadLeaderboardScoresRunnable(this, leaderboardName), false);
	}

	
	@Override
	public boolean isSignedIn() {
		return client.isSignedIn();
	}

	@Override
	public void login() {
		// A null runnable only starts the sign-in flow, and does nothing when already signed in.
		runWhenSignedIn(null, true);
	}

	@Override
	public void logout() {
		// Cached achievement state and waiting fetches are cleared under the lock before signing
		// out. incrementalGoals is kept, but it is only read for ids still in incrementalProgress.
		synchronized (this) {
			achievementIds.clear();
			incrementalProgress.clear();
			unlockedAchievements.clear();
			pendingPlayerIds.clear();
		}
		client.signOut();
	}
	
	
	/** If the player is signed in, queue the runnable on the engine thread.
	 * 
	 * Otherwise, if signInIfNeeded is set, the runnable is deferred until the
	 * sign-in flow succeeds and a sign-in is started if none is running.
	 * If a sign-in is not allowed, no action is taken at all and the method
	 * returns false.
	 * 
	 * @param run			Work to be performed after validation (if not signed in, it is deferred)
	 * @param signInIfNeeded Whether or not to Sign In if not already doing so.
	 * @return				Runnable queued immediately or deferred.
	 */
	private boolean runWhenSignedIn(Runnable run, boolean signInIfNeeded) {
		
		if (isSignedIn()) {
			if(run != null)
				activity.runOnEngineThread(run);
		} else if(signInIfNeeded) {		
			// pendingActions has its own lock, separate from this, so deferring work never waits
			// on achievement processing.
			synchronized (pendingActions) {
				if(run != null)
					pendingActions.add(run);
			}
			
			// compareAndSet lets only one of several concurrent callers start the attempt; the
			// others just add to the queue that attempt will flush.
			if(signingIn.compareAndSet(false, true))
				client.beginSignIn();
			
			return true;
		} else {
			return false;
		}
		
		return true;
	}
	

	@Override
	public void onSignInFailed() {
		/* Sign-in failed: drop deferred actions and notify the engine */
		if (client.hasSignInError()) {
			synchronized (pendingActions) {
				pendingActions.clear();
			}
			// The queue is cleared before this check, so it is empty even when the
			// inconsistent-flag exception is thrown.
			if (!signingIn.compareAndSet(true, false))
				throw new InternalException("SigningIn was false when it should be true");
					
			signInFailed();
		}
	}
	
	@Override
	public void onSignInSucceeded() {
		/* Sign-in succeeded: register listeners and run deferred actions */
		if (signingIn.compareAndSet(true, false)) {
			synchronized (this) {
				localPlayerId = client.getGamesClient().getCurrentPlayer().getPlayerId();
			}
			
			// Both loads answer asynchronously, through onAchievementsLoaded and
			// onLeaderboardLoadResult.
			client.getGamesClient().loadAchievements(this);
			client.getGamesClient().loadLeaderboards(this);
			
			synchronized (pendingActions) {
				// Deferred actions are queued in the order they were added, all before
				// SignInSucceededRunnable.
				for (Object action: pendingActions)
					activity.runOnEngineThread((Runnable) action);
				pendingActions.clear();
			}
			
			activity.runOnEngineThread(new SignInSucceededRunnable(this));
		}	
	}

	@Override
	public void onSignedOut() {
		synchronized (this) {
			// Sign-out forgets the player id and drops deferred work; cached achievement state is
			// cleared only by logout.
			localPlayerId = "";
		}
		
		synchronized (pendingActions) {
			pendingActions.clear();
		}
		
		activity.runOnEngineThread(new LoggedOutRunnable(this));
	}
	
	
	/* BEGIN INTERFACE CALLBACKS */

	@Override
	public void onLeaderboardLoadResult(int status, LeaderboardBuffer leaderboardDataHolder) {
		try {
			// Statuses 0 and 3 count as loaded, and the leaderboard data is not used further.
			// Status 2 reconnects unless a sign-in is running, and sets signingIn so the later
			// onSignInSucceeded is processed. Any other status is only logged.
			switch(status) {
				/* Loaded */
				case 0:
				case 3:
					break;
					
				/* Reconnect required */
				case 2:
					if (signingIn.compareAndSet(false, true))
						client.getGamesClient().reconnect();
					break;
					
				default:
					Logger.error("Leaderboard Load Failed: " + status);
					break;
			}
		} finally {
			// The buffer is released on every path, including when reconnect throws.
			leaderboardDataHolder.release();
		}
	}
	
	
	@Override
	public void onAchievementsLoaded(int status, AchievementBuffer buffer) {
		try {
			switch(status) {
				/* Loaded */
				case 0:
				case 3:
					// The whole list is processed under this lock, so fetchLocalPlayerAchievements
					// never sees a partly filled cache.
					synchronized (this)  {
						for (AchievementEntry achievement : buffer) {
							Logger.debug("Got achievement: " + achievement);
							
							/* Publish the Achievement List */
							String playerAchievementId = achievement.getPlayerAchievementId();
							String globalId = achievement.getAchievementId();
							// The name comes from the inverse map, so an achievement absent from
							// configuration gets a null name.
							String achievementName = (String) achievementIdMap.inverse().get(globalId);
							
							String achievementDescription = achievement.getPlayer().getPlayerId();
							
							int currentSteps, totalSteps;
							// Incremental achievements report the service's steps and goal. Others
							// become 1 of 1 when unlocked and 0 of 1 otherwise, the same form
							// fetchLocalPlayerAchievements rebuilds from the cache.
							if (achievement.getType() == AchievementEntry.TYPE_INCREMENTAL) {
								currentSteps = achievement.getCurrentSteps();
							} else {
								currentSteps = (achievement.getState() == AchievementEntry.STATE_UNLOCKED? 1: 0);
							}
							
							if (achievement.getType() == AchievementEntry.TYPE_INCREMENTAL) {
								totalSteps = achievement.getTotalSteps();
							} else {
								totalSteps = 1;
							}
							
							// Entries are cached by global id, the key that unlock, progress and
							// fetch calls look up.
							achievementIds.put(globalId, playerAchievementId);
							
							/* Handle Progress Queue */
							if (achievement.getType() == AchievementEntry.TYPE_INCREMENTAL) {
								incrementalProgress.put(globalId, currentSteps);
								incrementalGoals.put(globalId, totalSteps);
							} else if (achievement.getState() == AchievementEntry.STATE_UNLOCKED) {
								unlockedAchievements.add(globalId);
							}
								
							// Each waiting player id gets one runnable per achievement, then one
							// completion runnable after the loop. The set is then emptied, so each
							// request is answered once.
							for (Object pendingId: pendingPlayerIds)
								activity.runOnEngineThread(new PlayerAchievementRunnable(this, 
										(Long) pendingId, 
										playerAchievementId, 
										achievementName, 
										achievementDescription,
										currentSteps,
										totalSteps));
						}
						
						for (Object pendingId: pendingPlayerIds)
							activity.runOnEngineThread(new PlayerAchievementsRunnable(this, /* Transmit Signal: Complete */ (Long) pendingId));
						pendingPlayerIds.clear();
						break;
					}
					
				/* Reconnect required */
				case 2:
					if (signingIn.compareAndSet(false, true))
						client.getGamesClient().reconnect();
					break;
					
				default:
					Logger.error("Achievement Load Failed: " + status);
					// After a failed load, waiting player ids stay in pendingPlayerIds for the
					// next load.
					activity.runOnEngineThread(new NoOpRunnable(this));
					break;
			}
		} finally {
			// The buffer is released whichever branch ran.
			buffer.release();
		}
	}
	
	
	@Override
	public void onLeaderboardScoresLoaded(int status, LeaderboardBuffer leaderboardDataHolder, ScoreBuffer buffer) {
		try {
			/* Capture */
			String leaderboardName = null;
			
			// The name is found only when the holder has exactly one leaderboard and it is in the
			// configuration. Otherwise the result is ignored, though finally still releases both
			// buffers.
			if(leaderboardDataHolder.getCount() == 1) {
				LeaderboardEntry leaderboard = leaderboardDataHolder.get(0);
				leaderboardName = (String) leaderboardIds.inverse().get(leaderboard.getLeaderboardId());
			}
			
			if (leaderboardName == null)
				return;
			
			switch(status) {
				/* Loaded */
				case 0:
				case 3:
					Logger.debug("Got Leaderboard Score List: " + leaderboardName);
					for (PlayerScoreEntry score : buffer) {
						Logger.debug("Got Score: " + score);
						// The queued runnable may run after finally releases buffer, so it gets
						// score.copy() instead of the buffer's entry.
						activity.runOnEngineThread(new GotPlayerScoreRunnable(this, leaderboardName, score.copy())); /* COPY */
					}
					break;
					
				/* Reconnect required */
				case 2:
					if (signingIn.compareAndSet(false, true))
						client.getGamesClient().reconnect();
					break;
					
				default:
					Logger.error("Leaderboard Score Load Failed: " + leaderboardName + " "+  status);
					// Failed score loads are reported per leaderboard name through
					// ScoreLoadFailedRunnable.
					activity.runOnEngineThread(new ScoreLoadFailedRunnable(this, leaderboardName));
					break;
			}
		} finally {
			/* Cleanup */
			leaderboardDataHolder.release();
			buffer.release();
		}
	}
	
    /**
     * onSignInFailed calls this native method directly rather than through the engine thread
     * queue.
     */
    private native void signInFailed();
    	
    final native void signInSucceeded(String account, String displayName);
    
    final native void loggedOut();
    
    final native void gotPlayerScore(String leaderboardId, String scoreString, String playerString, long rawScore);
    
    final native void scoreLoadFailed(String leaderboardId);
    
    /**
     * fetchLocalPlayerAchievements calls this and gotPlayerAchievements directly, while holding
     * this.
     */
    final native void gotPlayerAchievement(long playerId, String gamesId, String friendlyName, String description, int currentSteps, int totalSteps);
    
    final native void gotPlayerAchievements(long playerId);
}
