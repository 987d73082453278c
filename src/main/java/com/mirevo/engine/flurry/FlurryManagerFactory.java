package com.mirevo.engine.flurry;

import com.mirevo.engine.AndroidActivity;

/**
 * Builds a Flurry manager for the activity and the engine's session tag.
 */
public interface FlurryManagerFactory {
	public PhobicFlurryManager createManager(AndroidActivity activity, String sessionTag);
}
