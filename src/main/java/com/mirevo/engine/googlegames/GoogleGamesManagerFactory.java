package com.mirevo.engine.googlegames;

import com.mirevo.engine.AndroidActivity;

/**
 * Builds a manager bound to the given activity; implementations pick the concrete type.
 */
public abstract interface GoogleGamesManagerFactory {
	public abstract PhobicGoogleGamesManager createManager(AndroidActivity activity);
}
