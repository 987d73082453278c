/*
 * Creates a manager for an activity; PhobicMoPubManagerImpl registers this factory in its static
 * initializer.
 */
package com.mirevo.engine.mopub;

import com.mirevo.engine.AndroidActivity;

class ManagerFactoryImpl implements ManagerFactory
{
	@Override
	public PhobicMoPubManager create(AndroidActivity ctx) {
		return new PhobicMoPubManagerImpl(ctx);
	}
}
