package com.mirevo.engine;

import java.util.Map;

/**
 * Picks, within the family (portrait or landscape) of the current requested orientation, the one
 * named by -1 (reverse), 0 (sensor) or 1 (normal); run on the UI thread.
 */
class SetOrientationTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	final int orientation;
	
	SetOrientationTask(PhobicNativeInterface nativeInterface_, int orientation_)
	{
		nativeInterface = nativeInterface_;
		orientation = orientation_;
	}
	
	public void run()
	{
		AndroidActivity activity = nativeInterface.activity;
		Map family = (Map)PhobicNativeInterface.orientationMap.get(activity.getRequestedOrientation());
		Integer choice = family == null ? null : (Integer)family.get(orientation);
		
		// Outside both families, or an unknown value, the orientation stays as it is
		if (choice == null) {
			Logger.warn("No orientation " + orientation + " for " + activity.getRequestedOrientation());
			return;
		}
		activity.setRequestedOrientation(choice);
	}
}
