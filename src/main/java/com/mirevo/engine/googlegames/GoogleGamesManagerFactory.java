/*
 * Abstracts how a PhobicGoogleGamesManager is created for a given AndroidActivity.
 */
package com.mirevo.engine.googlegames;

import com.mirevo.engine.AndroidActivity;

public interface GoogleGamesManagerFactory {
	public PhobicGoogleGamesManager createManager(AndroidActivity activity);
}
