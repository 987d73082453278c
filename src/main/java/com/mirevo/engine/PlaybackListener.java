package com.mirevo.engine;

import android.os.Bundle;

/**
 * Keeps the playing song's engine state in the activity's saved state.
 */
class PlaybackListener implements ActivityStateListener
{
	public void onStateSave(AndroidActivity activity, Bundle bundle)
	{
		synchronized (Song.lock) {
			if (Song.playingSong != null)
				bundle.putByteArray("songState", Song.nativeSaveState(Song.playingSong.songId));
		}
	}
	
	public void onStateRestore(AndroidActivity activity, Bundle bundle)
	{
		byte[] state = bundle.getByteArray("songState");
		if (state != null)
			Song.nativeRestoreState(state);
	}
}
