package com.mirevo.engine;

import android.os.AsyncTask;

/**
 * Moves a song's player volume from its current level to the target over the given seconds. A
 * paused song that is faded in starts again unless the engine paused it; with stop, the song is
 * paused once the fade ends.
 * The next fade of the same song cancels this one.
 */
class FadeTask extends AsyncTask<Void, Void, Void>
{
	static final long STEP_MILLIS = 20;
	
	final Song song;
	final float target;
	final float time;
	final boolean stop;
	
	FadeTask(Song song_, float target_, float time_, boolean stop_)
	{
		song = song_;
		target = target_;
		time = time_;
		stop = stop_;
	}
	
	@Override
	protected void onPreExecute()
	{
		song.fadeTask = this;
		if (target > 0 && song.playRequested && !song.mediaPlayer.isPlaying())
			song.mediaPlayer.start();
	}
	
	@Override
	protected Void doInBackground(Void... unused)
	{
		float from = song.savedVolume;
		int steps = Math.max(1, (int)(time * 1000 / STEP_MILLIS));
		
		for (int i = 1; i <= steps && !isCancelled(); i++) {
			float level = from + (target - from) * i / steps;
			synchronized (Song.lock) {
				if (song.mediaPlayer == null)
					return null;
				song.mediaPlayer.setVolume(level, level);
				song.savedVolume = level;
			}
			try {
				Thread.sleep(STEP_MILLIS);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void unused)
	{
		if (stop && song.mediaPlayer != null)
			song.mediaPlayer.pause();
		if (song.fadeTask == this)
			song.fadeTask = null;
	}
}
