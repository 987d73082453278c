package com.mirevo.engine;

/**
 * Tells the engine, on its thread, that the song played to its end.
 */
class SongCompleteTask implements Runnable
{
	final Song song;
	
	SongCompleteTask(Song song_)
	{
		song = song_;
	}
	
	public void run()
	{
		song.songComplete(song.songId, song.fileName);
	}
}
