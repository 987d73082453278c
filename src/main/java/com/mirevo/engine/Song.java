/*
 * Plays one music file through a MediaPlayer for native code, while static fields guarded by lock
 * track the one song playing and the one preparing across all instances. Native code drives each
 * song through loadChange, playChange, volumeChange, repeatChange and setPosition. Volume, looping
 * and position set before preparation are kept in fields and applied in onPrepared. Loading a
 * song, or starting a prepared one, releases any other playing song; loading a song with the
 * playing song's file instead takes over its MediaPlayer. Completion and errors reach native code
 * through tasks queued on the engine thread.
 */
package com.mirevo.engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.IOException;

public class Song implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{
	private static PlaybackListener playbackListener;

	private AndroidActivity activity = null;

	private EngineHost platform = null;

	static Object lock = new Object();

	static Song playingSong = null;
	private static Song preparingSong = null;

	AsyncTask fadeTask = null;

	boolean stopRequested = false;
	/**
	 * Last requested play state; onPrepared starts playback only while it is true, and fadeOut
	 * clears it to cancel a pending start.
	 */
	boolean playRequested = false;

	private boolean looping = false;
	private boolean prepared = false;
	private boolean preparing = false;
	private boolean failed = false;

	/**
	 * volume is the level fadeIn returns to; volumeChange overwrites both fields.
	 */
	float volume = 1.0f;
	float savedVolume = 1.0f;
	/**
	 * In seconds; -1 means no position was requested, and loadChange reapplies the position only
	 * when it is 0 or more.
	 */
	private float position = -1.0f;

	MediaPlayer mediaPlayer = null;

	long songId;
	String fileName;

	final native void songComplete(long songId, String fileName);
	final native void songError(long songId, String fileName);

	public Song(AndroidActivity activity, EngineHost platform, long songId, String fileName)
	{
		this.activity = activity;
		this.platform = platform;

		this.songId = songId;
		this.fileName = fileName;
	}

	public static void register(AndroidActivity activity)
	{
		if(playbackListener == null)
		{
			playbackListener = new PlaybackListener();
		}

		activity.addListener(playbackListener);
	}

	@Override
	public boolean onError(MediaPlayer mplayer, int what, int extra)
	{
		Logger.error("Song Playback Error: " + what + "," + extra + " " + fileName);
		activity.runOnEngineThread(new SongErrorTask(this));
		// failed is set before returning false; MediaPlayer then calls onCompletion, which checks
		// failed so an error is not also reported as a completion.
		prepared = false;
		failed = true;

		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mplayer)
	{
		Logger.debug("Song prepared " + fileName + " " + volume + " " + looping + " " + position);

		prepared = true;
		preparing = false;

		// Applies the settings stored before preparation; for example, an earlier
		// setPosition(12.5) seeks to 12500 ms here.
		mplayer.setVolume(volume, volume);
		mplayer.setLooping(looping);
		mplayer.seekTo((int)(position * 1000));

		synchronized(lock)
		{
			// Only the song still registered as preparing may start, so a song replaced or
			// released in the meantime stays silent.
			if(preparingSong == this)
			{
				preparingSong = null;

				if(playRequested)
				{
					playingSong = this;
					mplayer.start();
				}
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mplayer)
	{
		Logger.debug("Song complete " + fileName);

		synchronized(lock)
		{
			if(playingSong == this)
			{
				playingSong = null;
			}
		}

		if(!failed)
		{
			activity.runOnEngineThread(new SongCompleteTask(this));
		}
	}

	private void loadSource() throws IOException
	{
		if(platform.isAsset(fileName))
		{
			Logger.debug("Loading song " + fileName + " from asset");

			// Assets are opened by descriptor with an offset and length because they sit inside a
			// larger file; MediaPlayer allows the descriptor to be closed once setDataSource
			// returns.
			final AssetFileDescriptor fd = platform.openAssetFd(fileName);
			final long startOffset = fd.getStartOffset();
			final long size = fd.getLength();

			try
			{
				mediaPlayer.setDataSource(fd.getFileDescriptor(), startOffset, size);
			}
			finally
			{
				fd.close();
			}
		}
		else
		{
			Logger.debug("Loading song " + fileName + " from filesystem");

			final FileInputStream fis = new FileInputStream(fileName);
			try
			{
				mediaPlayer.setDataSource(fis.getFD());
			}
			finally
			{
				fis.close();
			}
		}
	}

	private void prepare()
	{
		// The preparing flag makes a second call during preparation do nothing.
		if(!preparing)
		{
			Logger.debug("Song.prepare()");

			preparing = true;
			failed = false;

			synchronized(lock)
			{
				preparingSong = this;
			}

			if(mediaPlayer == null)
			{
				mediaPlayer = new MediaPlayer();
			}

			// reset returns a reused player to its idle state so a new data source can be set.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);

			try
			{
				loadSource();
				// prepare blocks the calling thread until the file is ready or fails; an
				// IOException reports the error and clears the preparing state.
				mediaPlayer.prepare();
			}
			catch(IOException e)
			{
				Logger.error("Couldn't prepare song: " + fileName);
				e.printStackTrace();
				activity.runOnEngineThread(new SongErrorTask(this));

				preparingSong = null;
				preparing = false;
			}
		}
	}

	private void release()
	{
		// Cancels any fade, frees the player and drops this song from the static slots; volume,
		// looping, position and playRequested are kept for a later load.
		Logger.debug("Song.release()");

		if(fadeTask != null)
		{
			cancelTask(fadeTask);
			fadeTask = null;
		}

		if(mediaPlayer != null)
		{
			mediaPlayer.release();
		}

		synchronized(lock)
		{
			if(preparingSong == this)
			{
				preparingSong = null;
			}

			if(playingSong == this)
			{
				playingSong = null;
			}
		}

		prepared = false;
		preparing = false;
		mediaPlayer = null;
	}

	public void loadChange(boolean load)
	{
		Logger.debug("Song.loadChange(" + load + ")");

		// Unloading, or an empty file name, releases the player.
		if(!load || fileName.compareTo("") == 0)
		{
			release();
		}
		else
		{
			synchronized(lock)
			{
				if(playingSong != this && playingSong != null)
				{
					Logger.debug("New Song: " + fileName);
					Logger.debug("Old Song: " + playingSong.fileName);

					// the same file is already loaded by the playing song, so take over its player
					if(playingSong.fileName.compareTo(fileName) == 0 &&
							playingSong.mediaPlayer != null)
					{
						Logger.debug("Stealing MediaPlayer For: " + fileName);

						// This song's own player is freed before it adopts the other one.
						release();

						mediaPlayer = playingSong.mediaPlayer;
						// Listeners are repointed so callbacks reach this song instead of the old
						// owner.
						mediaPlayer.setOnCompletionListener(this);
						mediaPlayer.setOnErrorListener(this);
						mediaPlayer.setOnPreparedListener(this);
						// Clearing the old owner's reference stops its release call from freeing
						// the adopted player, and prepared is copied before that release resets
						// it.
						playingSong.mediaPlayer = null;
						prepared = playingSong.prepared;
						playingSong.release();
						playingSong = this;

						if(position >= 0.0)
						{
							this.setPosition(position);
						}

						return;
					}

					playingSong.release();
				}
			}

			prepare();
		}
	}

	public void playChange(boolean play)
	{
		// Stored even without a player, so a later onPrepared honours it.
		playRequested = play;

		if(mediaPlayer != null)
		{
			Logger.debug("Song.playChange(" + play + ")");

			if(play)
			{
				if(!prepared)
				{
					prepare();
				}
				else
				{
					synchronized(lock)
					{
						// Starting a prepared song releases any other playing song first.
						if(playingSong != this && playingSong != null)
						{
							playingSong.release();
						}

						playingSong = this;
					}

					mediaPlayer.start();
				}
			}
			else
			{
				if(prepared)
				{
					mediaPlayer.pause();
				}
			}
		}
	}

	public void volumeChange(float newVolume)
	{
		Logger.debug("Song.volumeChange(" + newVolume + ")");

		// The volume fields use this song's monitor, which is separate from the static lock.
		synchronized(this)
		{
			volume = newVolume;
			savedVolume = newVolume;
		}

		synchronized(lock)
		{
			if(prepared)
			{
				mediaPlayer.setVolume(volume, volume);
			}
		}
	}

	public void repeatChange(boolean repeat)
	{
		looping = repeat;

		synchronized(lock)
		{
			if(prepared)
			{
				mediaPlayer.setLooping(repeat);
			}
		}
	}

	public void setPosition(float seconds)
	{
		//NOTE: position is in seconds, the player seeks in milliseconds
		position = seconds;

		synchronized(lock)
		{
			if(prepared)
			{
				mediaPlayer.seekTo((int)(seconds * 1000));
			}
		}
	}

	public float getPosition()
	{
		//NOTE: position is in seconds
		float position = -1.0f;

		synchronized(lock)
		{
			if(playingSong == this && prepared)
			{
				// Converts milliseconds to seconds, so 90500 ms returns 90.5; -1 means the song is
				// not prepared or is not the playing song.
				position = mediaPlayer.getCurrentPosition() / 1000.0f;
			}
			else if(!prepared)
			{
				Logger.debug("Song.getPosition(): returning -1.0 since this song is not prepared");
			}
			else
			{
				Logger.debug("Song.getPosition(): returning -1.0 since a different song is playing");
			}
		}

		return position;
	}

	public float getLength()
	{
		//NOTE: length is in seconds
		float duration = -1.0f;

		synchronized(lock)
		{
			if(playingSong == this && prepared)
			{
				duration = mediaPlayer.getDuration() / 1000.0f;
			}
			else if(!prepared)
			{
				Logger.debug("Song.getLength(): returning -1.0 since this song is not prepared");
			}
			else
			{
				Logger.debug("Song.getLength(): returning -1.0 since a different song is playing");
			}
		}

		return duration;
	}

	public static void fadeOut(float time, boolean stop)
	{
		synchronized(lock)
		{
			Logger.debug("Song.fadeOut() " + playingSong + " " + preparingSong + " " + time + " " + stop);

			if(playingSong != null && playingSong.prepared)
			{
				if(playingSong.fadeTask != null)
				{
					Logger.debug("Cancel Song Fade");

					cancelTask(playingSong.fadeTask);
				}

				// Fades the playing song's volume to 0 over the given time, first cancelling any
				// fade still running. With no prepared song playing, a preparing song just has its
				// start cancelled.
				new FadeTask(playingSong, 0.0f, time, stop).execute();
			}
			else if(preparingSong != null)
			{
				preparingSong.playRequested = false;
			}
		}
	}

	public static void fadeIn(float time)
	{
		synchronized(lock)
		{
			Logger.debug("Song.fadeIn() " + playingSong + " " + preparingSong + " " + time);

			if(playingSong != null && playingSong.prepared)
			{
				if(playingSong.fadeTask != null)
				{
					Logger.debug("Cancel Song Fade");

					cancelTask(playingSong.fadeTask);
				}

				// Fades back up to the song's stored volume.
				new FadeTask(playingSong, playingSong.volume, time, false).execute();
			}
		}
	}

	private static void cancelTask(AsyncTask task) {
	    task.cancel(true);
	}

	public static void stopAll()
	{
		synchronized(lock)
		{
			if(playingSong != null)
			{
				// Java monitors are reentrant, so release inside loadChange can take lock again
				// while it is held here.
				playingSong.loadChange(false);
			}

			playingSong = null;
		}
	}

	static native void nativeRestoreState(byte [] state);
	static native byte [] nativeSaveState(long songId);
}
