package com.mirevo.engine;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mirevo.engine.mopub.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start: Android's part of a run, under Robolectric. The activity is started, resumed and
 * focused, its surface is created through the holder's callbacks, a touch is sent, frames poll,
 * back is pressed (the activity then finishes), and the engine's log is printed. Run it with:
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void run() throws Exception
	{
		ActivityController<AndroidActivity> controller = Robolectric.buildActivity(AndroidActivity.class).setup();
		controller.windowFocusChanged(true);
		AndroidActivity activity = controller.get();
		EngineRun.settle(activity);
		
		SurfaceView surfaceView = (SurfaceView)activity.findViewById(ViewIds.main_surface);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		}
		EngineRun.settle(activity);
		
		long now = SystemClock.uptimeMillis();
		surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120f, 240f, 0));
		EngineRun.settle(activity);
		
		activity.onBackPressed();
		EngineRun.settle(activity);
		
		// The game declined the back press, so the activity finishes and Android ends it
		PhobicNativeInterface game = activity.game;
		if (activity.isFinishing()) {
			controller.pause().stop().destroy();
			activity.gameThread.join(2000);
		}
		System.out.println(game.getLogBuffer());
	}
}
