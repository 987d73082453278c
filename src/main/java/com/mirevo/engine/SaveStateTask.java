package com.mirevo.engine;

import android.os.Bundle;

/**
 * Lets the engine fill the bundle with its state; run on the engine thread through runAndWait.
 */
class SaveStateTask implements Runnable
{
	final PhobicNativeInterface nativeInterface;
	final Bundle state;
	
	SaveStateTask(PhobicNativeInterface nativeInterface_, Bundle state_)
	{
		nativeInterface = nativeInterface_;
		state = state_;
	}
	
	public void run()
	{
		nativeInterface.nativeSaveInstanceState(state);
	}
}
