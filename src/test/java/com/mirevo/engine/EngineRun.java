package com.mirevo.engine;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mirevo.engine.mopub.ViewIds;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * A run of the activity for tests: Android's part (lifecycle, surface callbacks) and a view of
 * the engine's log from the run's start, since all tests share one engine library.
 */
final class EngineRun
{
	final ActivityController<AndroidActivity> controller;
	final AndroidActivity activity;
	private final int logStart;
	
	private EngineRun(ActivityController<AndroidActivity> controller)
	{
		this.controller = controller;
		this.activity = controller.get();
		this.logStart = logBuffer().length();
		runs.add(this);
	}
	
	private static final List<EngineRun> runs = new ArrayList<EngineRun>();
	
	// Created, started and resumed, no surface yet
	static EngineRun created()
	{
		return created(null);
	}
	
	// The same, restarted from a saved state; earlier runs end first
	static EngineRun created(Bundle savedState)
	{
		endAll();
		EngineRun run = new EngineRun(Robolectric.buildActivity(AndroidActivity.class));
		if (savedState == null)
			run.controller.setup();
		else
			run.controller.setup(savedState);
		run.settle();
		return run;
	}
	
	// Focused, with its surface and a game
	static EngineRun started()
	{
		EngineRun run = created();
		run.controller.windowFocusChanged(true);
		run.surface(480, 800);
		return run;
	}
	
	void surface(int width, int height)
	{
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView)activity.findViewById(ViewIds.main_surface)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		}
		settle();
	}
	
	void settle()
	{
		settle(activity);
	}
	
	// Lets the game thread and the UI thread run what they were given; a game thread that dies
	// meanwhile ends the wait
	static void settle(AndroidActivity activity)
	{
		for (int i = 0; i < 3; i++) {
			FutureTask<Void> done = new FutureTask<Void>(() -> {}, null);
			activity.runOnEngineThread(done);
			while (!done.isDone() && activity.gameThread.isAlive() && !activity.gameThread.quitting)
				Thread.yield();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	// The engine's log since this run began
	String log()
	{
		return logBuffer().substring(logStart);
	}
	
	// The same without the frames
	String events()
	{
		return log().replaceAll("(update|drawFrame)\\(\\)\n", "");
	}
	
	// Ends the game threads of the runs so far and of the last activity, so that they stop drawing
	static void endAll()
	{
		if (AndroidActivity.getNativeContext() != null)
			end(AndroidActivity.getNativeContext().gameThread);
		for (EngineRun run : runs)
			end(run.activity.gameThread);
		runs.clear();
	}
	
	private static void end(GameThread thread)
	{
		thread.requestQuit();
		try {
			thread.join(2000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
	
	// The log is global: any game reads it, and before the first game it is empty
	private static PhobicNativeInterface anyGame;
	
	private String logBuffer()
	{
		if (activity.game != null)
			anyGame = activity.game;
		return anyGame == null ? "" : anyGame.getLogBuffer();
	}
}
