package com.mirevo.engine.flurry;

import com.mirevo.engine.AndroidActivity;

/**
 * Registered by PhobicFlurryManagerImpl's static block; returns a new manager on every call.
 */
class FlurryManagerFactoryImpl implements FlurryManagerFactory {
	public PhobicFlurryManager createManager(AndroidActivity activity, String sessionTag) {
		return new PhobicFlurryManagerImpl(activity, sessionTag);
	}
}
