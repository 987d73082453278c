/*
 * Tests Song objects made by the game's private newSong and driven on the game thread through
 * engine, which waits for the calls and then settles. Setup gives ShadowMediaPlayer durations
 * keyed by data source name: the asset music/theme.ogg, named by its start offset in the package,
 * lasts 3 s, and an empty file in the files directory, at offset 0, lasts 5 s. events keeps only
 * the song lines of the run's log and mark records where they stood after setup, so each test
 * compares only its own. After every test the runs are ended and Song.stopAll is called.
 */
package com.mirevo.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mirevo.engine.mopub.ViewIds;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;

/**
 * Songs the engine makes with newSong and drives on its thread, from the asset
 * music/theme.ogg (3 s) or a file (5 s).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest
{
	EngineRun run;
	String file;
	/**
	 * Length of the song events at the end of setup; tests compare only what follows it.
	 */
	int mark;
	
	@Before
	public void start() throws Exception
	{
		run = EngineRun.started();
		// A player's source is named by its offset: the asset's place in the package, 0 for a file
		DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
		AssetFileDescriptor asset = run.activity.getAssets().openFd("music/theme.ogg");
		// The asset is opened only to learn its start offset, so this key matches the name its
		// player's source gets.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("fd@" + asset.getStartOffset()), new MediaInfo(3000, 0));
		asset.close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("fd@0"), new MediaInfo(5000, 0));
		file = new File(run.activity.getFilesDir(), "battle.ogg").getPath();
		// An empty file gives the player a real path; its 5 s length comes from the fd@0 entry
		// above.
		new FileOutputStream(file).close();
		mark = events().length();
	}
	
	@After
	public void stop()
	{
		EngineRun.endAll();
		Song.stopAll();
	}
	
	@Test
	public void twoSongsAndAMissingFile() throws Exception
	{
		// again uses the same file as battle, and missing names a path that does not exist.
		Song theme = song(1, "music/theme.ogg"), battle = song(2, file), again = song(3, file), missing = song(4, "/no/such.ogg");
		engine(() -> { theme.loadChange(true); theme.volumeChange(0.5f); theme.playChange(true); });
		assertTrue(theme.mediaPlayer.isPlaying());
		assertEquals(0.5f, shadowOf(theme.mediaPlayer).getLeftVolume(), 0);
		assertEquals(3f, theme.getLength(), 0);
		
		// Loading battle releases theme's player, so theme then reports no length (-1).
		engine(() -> { battle.loadChange(true); battle.playChange(true); battle.setPosition(2.5f); });
		assertNull(theme.mediaPlayer);
		assertEquals(-1f, theme.getLength(), 0);
		assertEquals(5f, battle.getLength(), 0);
		
		MediaPlayer held = battle.mediaPlayer;
		// A song loading a file another song already holds takes over that player, still playing
		// at the position set earlier.
		engine(() -> again.loadChange(true));
		assertSame(held, again.mediaPlayer);
		assertNull(battle.mediaPlayer);
		assertTrue(held.isPlaying());
		assertEquals(2.5f, again.getPosition(), 0);
		
		// The completion is reported under id 3 because again now owns the player.
		engine(() -> shadowOf(held).invokeCompletionListener());
		engine(() -> missing.loadChange(true));
		assertEquals("songComplete(3, " + file + ")\nsongError(4, /no/such.ogg)\n", events().substring(mark));
	}
	
	// Settings given after the song is prepared count when it plays; a song still preparing
	// when the game sleeps loses its play request
	@Test
	public void playRequests() throws Exception
	{
		Song theme = song(1, "music/theme.ogg"), battle = song(2, file);
		engine(() -> theme.loadChange(true));
		assertFalse(theme.mediaPlayer.isPlaying());
		// A loaded song that has not played reports position -1.
		assertEquals(-1f, theme.getPosition(), 0);
		// Volume, repeat and position given before play all take effect once it plays.
		engine(() -> { theme.volumeChange(0.25f); theme.repeatChange(true); theme.setPosition(1.5f); theme.playChange(true); });
		assertTrue(theme.mediaPlayer.isPlaying() && theme.mediaPlayer.isLooping());
		assertEquals(0.25f, shadowOf(theme.mediaPlayer).getLeftVolume(), 0);
		assertEquals(1.5f, theme.getPosition(), 0);
		
		// Sleeping the game in the same batch as the play request leaves battle not playing.
		engine(() -> { battle.loadChange(true); battle.playChange(true); run.activity.gameThread.sleepGame(); });
		assertFalse(battle.mediaPlayer.isPlaying());
	}
	
	// A song that failed can be loaded again, and then reports its completion
	@Test
	public void failures() throws Exception
	{
		Song missing = song(4, "/no/such.ogg"), battle = song(2, file);
		engine(() -> missing.loadChange(true));
		// Playing a song whose load failed reports the error a second time.
		engine(() -> missing.playChange(true));
		// Loading, unloading and loading again before play still ends up playing.
		engine(() -> { battle.loadChange(true); battle.loadChange(false); battle.loadChange(true); battle.playChange(true); });
		assertTrue(battle.mediaPlayer.isPlaying());
		engine(() -> shadowOf(battle.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
		// After the error, a new play request brings the song back, and its completion is then
		// reported.
		engine(() -> battle.playChange(true));
		engine(() -> shadowOf(battle.mediaPlayer).invokeCompletionListener());
		assertEquals("songError(4, /no/such.ogg)\nsongError(4, /no/such.ogg)\nsongError(2, " + file + ")\nsongComplete(2, " + file + ")\n", events().substring(mark));
	}
	
	@Test
	public void fadesAndSavedState() throws Exception
	{
		Song theme = song(7, "music/theme.ogg");
		engine(() -> { theme.loadChange(true); theme.volumeChange(0.5f); theme.playChange(true); });
		// Pausing the activity fades the song to volume 0 and then pauses it.
		run.controller.pause();
		fadeEnds(theme);
		assertFalse(theme.mediaPlayer.isPlaying());
		assertEquals(0f, shadowOf(theme.mediaPlayer).getLeftVolume(), 0);
		
		// Each fade cancels the one before
		run.controller.resume().pause().resume();
		fadeEnds(theme);
		assertTrue(theme.mediaPlayer.isPlaying());
		assertEquals(0.5f, shadowOf(theme.mediaPlayer).getLeftVolume(), 0);
		
		// A song the engine paused stays paused
		engine(() -> theme.playChange(false));
		run.controller.pause().resume();
		run.settle();
		assertFalse(theme.mediaPlayer.isPlaying());
		
		Bundle saved = new Bundle();
		// The saved bundle carries song 7's state, and the new activity restores it once its
		// surface is created; run.log() shows both, so the checked log spans both activities.
		run.controller.pause().stop().saveInstanceState(saved).destroy();
		AndroidActivity next = Robolectric.buildActivity(AndroidActivity.class).setup(saved).get();
		FakeSurfaceHolder holder = shadowOf((SurfaceView)next.findViewById(ViewIds.main_surface)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		EngineRun.settle(next);
		assertTrue(run.log().contains("nativeSaveState(7)\n") && run.log().contains("nativeRestoreState(song:7)\n"));
	}
	
	/**
	 * Found by reflection because newSong is private to the game.
	 */
	Song song(long id, String name) throws Exception
	{
		Method newSong = PhobicNativeInterface.class.getDeclaredMethod("newSong", long.class, String.class);
		newSong.setAccessible(true);
		return (Song)newSong.invoke(run.activity.game, id, name);
	}
	
	void engine(Runnable calls)
	{
		run.activity.runAndWait(calls);
		run.settle();
	}
	
	void fadeEnds(Song song) throws Exception
	{
		// The first settle lets the lifecycle start the fade; get blocks until its background work
		// ends; the second settle runs what it then posts to the main thread.
		run.settle();
		((AsyncTask)song.fadeTask).get();
		run.settle();
	}
	
	// What the engine was told about songs
	String events()
	{
		// The multiline pattern drops every line not starting with song.
		return run.log().replaceAll("(?m)^(?!song).*\n", "");
	}
}
