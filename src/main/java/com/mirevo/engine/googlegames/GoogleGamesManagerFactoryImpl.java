/*
 * Builds a new PhobicGoogleGamesManagerImpl for the given activity on each call, so no manager is
 * cached or shared between calls.
 */
package com.mirevo.engine.googlegames;

import com.mirevo.engine.AndroidActivity;

class GoogleGamesManagerFactoryImpl
		implements GoogleGamesManagerFactory {
	GoogleGamesManagerFactoryImpl() {
	}

	public PhobicGoogleGamesManager createManager(AndroidActivity activity) {
		return new PhobicGoogleGamesManagerImpl(activity);
	}
}
