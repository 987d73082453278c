package com.mirevo.engine.mopub;

import com.mirevo.engine.AndroidActivity;

/**
 * Builds a MoPub manager for the activity; EngineHost keeps the one that is set.
 */
public interface ManagerFactory
{
	public PhobicMoPubManager create(AndroidActivity activity);
}
