package com.mirevo.engine;

import android.os.Bundle;

/**
 * Hands the saved bundle, or null when none was saved, back to the engine on its thread.
 */
class RestoreStateTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	final Bundle state;
	
	RestoreStateTask(PhobicNativeInterface nativeInterface_, Bundle state_)
	{
		nativeInterface = nativeInterface_;
		state = state_;
	}
	
	public void run()
	{
		nativeInterface.nativeRestoreInstanceState(state);
	}
}
