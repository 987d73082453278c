package com.mirevo.engine;

/**
 * Tells the engine, on its thread, that the song failed to load or play.
 */
class SongErrorTask implements Runnable
{
	final Song song;
	
	SongErrorTask(Song song_)
	{
		song = song_;
	}
	
	public void run()
	{
		song.songError(song.songId, song.fileName);
	}
}
