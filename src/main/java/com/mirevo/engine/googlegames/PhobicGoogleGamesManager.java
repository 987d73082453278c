package com.mirevo.engine.googlegames;

/**
 * Leaderboards and achievements are named here by the friendly names an implementation maps to
 * service ids. Fetch methods return nothing, and results arrive later through callbacks such as
 * GotPlayerAchievement. The signed-out case differs by method: unlocking and progressing throw,
 * login and showing views start sign-in, submitScore signs in only when asked, and
 * fetchLocalPlayerScore does nothing.
 */
public interface PhobicGoogleGamesManager {
	/** Login to Google Games.
	 * Starts the sign-in flow if the user is not signed in.
	 */
	public void login();
	
	/** Log a user out and disconnect them from Google Play.
	 */
	public void logout();
	
	/** Check if the user is currently connected to Google Play.
	 * 
	 * @return Whether or not we are authorized.
	 */
	public boolean isSignedIn();
	
	/** Submit Leaderboard Score for Player.
	 * 
	 * @param leaderboardId - ID of leaderboard of interest.
	 * @param score - Score to record on the leaderboard
	 * @param signInIfNeeded - Switch indicating whether or not to sign in if not already signed in.
	 * @throws InternalException if leaderboardID is unknown.
	 */
	public void submitScore(String leaderboardId, long score, boolean signInIfNeeded);
	
	/** Trigger the loading and retrieval of Scores.
	 * 
	 * No-op if not logged in.
	 * 
	 * @param leaderboardId - ID of leaderboard of interest.
	 * @throws InternalException if leaderboardID is unknown.
	 */
	public void fetchLocalPlayerScore(String leaderboardId);
	
	/** Request display of the system leaderboards on the screen.
	 * This Intent will be launched from the Activity context.
	 * 
	 * @param leaderboardId  - ID of leaderboard of interest.
	 */	
	public void showLeaderboard(String leaderboardId);
	
    /** Unlock an achievement
     * 
     * @param achievementId - ID of achievement to unlock.
     * @throws InternalException if achievementID is unknown.
     * @throws InternalException if achievementID is incremental
     * @throws InternalException if player is not signed in.
     */
    public void unlockAchievement(String achievementId);
    
    /** Progress an incremental achievement.
     * 
     * @param achievementId - ID of achievement to progress
     * @param newTotalSteps - New total progress in completing the achievement.
     * @param stepGoal - Number of steps required to complete
     * @throws InternalException if achievementID unknown or not Incremental
     * @throws InternalException if stepGoal does not match the known goal.
     * @throws InternalException if player is not signed in.
     */
    public void progressAchievement(String achievementId, int newTotalSteps, int stepGoal);
    
    /** Retrieve official list of player achievements
     * 
     * GotPlayerAchievement will be called for each known achievement.
     * For incremental achievements, newTotalSteps is the
     * number of steps completed and stepGoal is the total number of steps.
     * If the achievement is not incremental, stepGoal will be 1 and
     * newTotalSteps will be 1 if the achievement is unlocked, otherwise 0.
     * 
     * @param playerId Player Identifier supplied in Callback
     */
    public void fetchLocalPlayerAchievements(long playerId);
    
    /** Show system achievements view.
     * This Intent will be launched from the Activity context.
     */
    public void showAchievements();
}
