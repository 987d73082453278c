/*
 * Drives the app's activity under Robolectric through EngineRun, which creates or starts a run,
 * settles its pending work and exposes the log of calls the engine received, and each test checks
 * the content and order of that log. Most tests begin from EngineRun.started();
 * startWakeAndSleepWaitForTheGame begins from created() and supplies the surface itself with
 * surface(), and savedStateComesBackToTheNextGame passes a saved Bundle into created(saved). The
 * game thread, listeners, touch times, sensor values, display rotation, storage state and saved
 * state are all reached from the running activity. After every test EngineRun.endAll ends the runs
 * the test made.
 */
package com.mirevo.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.mirevo.engine.mopub.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Start, lifecycle, surface, back, touch, accelerometer, rotation, storage and
 * saved state, from the running activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest
{
	/**
	 * JUnit runs this after each test, including one that fails, so no run a test started is still
	 * going when the next one begins.
	 */
	@After
	public void endRuns()
	{
		EngineRun.endAll();
	}
	
	@Test
	public void launchMakesTheGameAndRendersFrames()
	{
		EngineRun run = EngineRun.started();
		String log = run.log();
		
		// The trailing comma and space mean further arguments follow, so only the start of the
		// call is matched.
		assertTrue(log, log.contains("getNewApp(sample-app, sample-secret, 1.0, 1, "));
		assertTrue(log, log.contains("setupGL(true, false)\nsetRefreshRate(60)\n"));
		// Requires start() to be logged before the first appDidWake().
		assertTrue(log, log.indexOf("start()") < log.indexOf("appDidWake()"));
		assertTrue(log, log.contains("appBecameFocus()") && log.contains("update()\ndrawFrame()\n"));
		assertEquals(View.VISIBLE, run.activity.contentView.getVisibility());
		// The log must also hold a focus gain and at least one update() directly followed by
		// drawFrame().
		assertFalse(run.activity.loading);
	}
	
	@Test
	public void startWakeAndSleepWaitForTheGame()
	{
		// Without a surface the game is not made, so pausing and resuming before it leaves no game
		// and an empty log.
		EngineRun run = EngineRun.created();
		run.controller.pause().resume();
		run.settle();
		assertNull(run.activity.game);
		assertEquals("", run.log());
		
		run.surface(480, 800);
		String log = run.log();
		assertTrue(log, log.indexOf("start()") < log.indexOf("appDidWake()"));
		// Equal first and last positions mean start() appears at most once, so the earlier pause
		// and resume did not add a second start.
		assertEquals(log, log.indexOf("start()"), log.lastIndexOf("start()"));
		assertTrue(run.activity.gameStarted && run.activity.gameAwake);
	}
	
	@Test
	public void pauseResumeAndFocusReachTheGameAndListeners() throws InterruptedException
	{
		// A listener added to a game already started and awake is told start and wake at once, as
		// the first check shows.
		EngineRun run = EngineRun.started();
		final List<String> heard = new ArrayList<String>();
		LifecycleListener listener = new LifecycleListener() {
			public void onGameStart(AndroidActivity activity) { heard.add("start"); }
			public void onGameWake(AndroidActivity activity) { heard.add("wake"); }
			public void onGameSleep(AndroidActivity activity) { heard.add("sleep"); }
			public void onGameStop(AndroidActivity activity) { heard.add("stop"); }
		};
		run.activity.addListener(listener);
		run.settle();
		assertEquals("[start, wake]", heard.toString());
		// A collected listener leaves a cleared reference behind
		run.activity.lifecycleListeners.add(0, new WeakReference<LifecycleListener>(null));
		
		// Only the events added after this mark, by the pause, resume and focus loss, are compared
		// below.
		int mark = run.events().length();
		run.controller.pause();
		run.settle();
		run.controller.resume();
		run.settle();
		run.controller.windowFocusChanged(false);
		run.settle();
		// Pausing reports focus loss before sleep; resuming reports wake, then focus again because
		// the window still holds it; the explicit focus loss adds the last line.
		assertEquals("appLostFocus()\nappDidSleep()\nappDidWake()\nappBecameFocus()\nappLostFocus()\n", run.events().substring(mark));
		
		// Focus on an awake game wakes no one twice and starts no second frame chain
		run.controller.windowFocusChanged(true);
		run.settle();
		// The cleared reference at the head of the list throws nothing and adds no entry.
		assertEquals("[start, wake, sleep, wake, wake, wake]", heard.toString());
		// Each chain hands its next frame to the held game thread, then renders it once
		CountDownLatch held = new CountDownLatch(1), gate = new CountDownLatch(1);
		// The game thread is held on gate; waiting on held makes sure it is blocked before the
		// main looper runs, so any frame work posted now has to queue behind it.
		run.activity.runOnEngineThread(() -> {
			held.countDown();
			try { gate.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
		});
		held.await();
		shadowOf(Looper.getMainLooper()).idle();
		// Everything logged from here on comes from the frames queued while the thread was held.
		int frames = run.log().length();
		gate.countDown();
		// Waiting for an empty task lets the frame queued before it finish first.
		run.activity.runAndWait(() -> {});
		// Exactly one update/drawFrame pair shows a single frame chain is running.
		assertEquals("update()\ndrawFrame()\n", run.log().substring(frames));
	}
	
	@Test
	public void stopAndDestroyEndTheGameThread() throws InterruptedException
	{
		// join waits at most 5 s for the game thread; the checks then show it has ended and both
		// game and host are cleared.
		EngineRun run = EngineRun.started();
		run.controller.pause().stop().destroy();
		run.activity.gameThread.join(5000);
		
		String log = run.log();
		// The game is put to sleep before it is stopped and destroyed.
		assertTrue(log, log.contains("appDidSleep()") && log.indexOf("appDidSleep()") < log.indexOf("stop()\ndestroy()\n"));
		assertFalse(run.activity.gameThread.isAlive());
		assertNull(run.activity.game);
		assertNull(run.activity.host);
	}
	
	@Test
	public void surfaceChangesAndLoss()
	{
		EngineRun run = EngineRun.started();
		run.surface(320, 480);
		assertTrue(run.log().contains("surfaceChanged(320, 480, 62.9921)"));
		
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView)run.activity.findViewById(ViewIds.main_surface)).getFakeSurfaceHolder();
		// Surface loss is simulated by calling each registered holder callback.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
		run.settle();
		// A second settle adds nothing, so once the surface is gone no further frames are logged.
		int mark = run.log().length();
		run.settle();
		assertTrue(run.log().contains("surfaceDestroyed()"));
		assertEquals("", run.log().substring(mark));
	}
	
	@Test
	public void backFinishesWhenTheGameDeclines()
	{
		EngineRun run = EngineRun.started();
		// The engine is asked first; since the game declines, the activity finishes.
		run.activity.onBackPressed();
		run.settle();
		assertTrue(run.log().contains("backPressed()"));
		assertTrue(run.activity.isFinishing());
	}
	
	@Test
	public void touchesReachTheGameWithPointerIdsAndTimes()
	{
		EngineRun run = EngineRun.started();
		View view = run.activity.findViewById(ViewIds.main_surface);
		// Times reach the game in seconds from mFirstTimeTick: the down at +1500 ms is logged as
		// 1.5, the move at +100 as 1.6, its batched samples at +200 and +300 as 1.7 and 1.8, the
		// lift at +500 as 2 and the cancel at +600 as 2.1.
		long down = AndroidActivity.mFirstTimeTick + 1500;
		
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		MotionEvent move = MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 11f, 21f, 0);
		// Each batched sample becomes its own touchMove, in order, ahead of the event's current
		// position.
		move.addBatch(down + 200, 15f, 25f, 1f, 1f, 0);
		move.addBatch(down + 300, 30f, 40f, 1f, 1f, 0);
		view.dispatchTouchEvent(move);
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 30f, 40f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_CANCEL, 31f, 41f, 0));
		run.settle();
		
		assertTrue(run.events(), run.events().contains("touchDown(0, 10, 20, 1.5)\n"
				+ "touchMove(0, 11, 21, 1.6)\ntouchMove(0, 15, 25, 1.7)\ntouchMove(0, 30, 40, 1.8)\n"
				+ "touchLift(0, 30, 40, 2)\ntouchCancel(0, 31, 41, 2.1)\n"));
	}
	
	@Test
	public void accelerometerReadingsArriveInG()
	{
		EngineRun run = EngineRun.started();
		// Each value is divided by standard gravity (9.80665 m/s²) and its sign inverted: 9.80665
		// becomes -1, -19.6133 becomes 2 and 0 becomes -0.
		run.activity.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 9.80665f, -19.6133f, 0f }).build());
		run.settle();
		assertTrue(run.log().contains("didAccel(-1, 2, -0)"));
	}
	
	@Test
	public void rotationIsToldOncePerChange()
	{
		EngineRun run = EngineRun.started();
		shadowOf(run.activity.getWindowManager().getDefaultDisplay()).setRotation(1);
		run.settle();
		// The second settle must not repeat the report, since lastRotation already holds 1.
		run.settle();
		String log = run.log();
		assertTrue(log, log.contains("orientationChanged(1)"));
		assertEquals(log.indexOf("orientationChanged(1)"), log.lastIndexOf("orientationChanged(1)"));
		assertEquals(1, run.activity.lastRotation);
	}
	
	@Test
	public void storageChangesAreToldWithinPermissionAndDeviceRules()
	{
		int sdk = Build.VERSION.SDK_INT;
		// At the runner's default SDK no storage change is reported.
		EngineRun blocked = EngineRun.started();
		assertFalse(blocked.log().contains("externalStorageStateChanged"));
		
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
		try {
			// At API 29 nothing is reported without the WRITE_EXTERNAL_STORAGE permission.
			EngineRun denied = EngineRun.started();
			assertFalse(denied.log().contains("externalStorageStateChanged"));
			
			shadowOf((Application)RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// With the permission, mounted, read-only and removed storage are reported as (true,
			// true), (true, false) and (false, false), and the extra settle repeats nothing.
			EngineRun run = EngineRun.started();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
			run.settle();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			run.settle();
			run.settle();
			assertEquals("externalStorageStateChanged(true, true)\nexternalStorageStateChanged(true, false)\nexternalStorageStateChanged(false, false)\n",
					run.log().replaceAll("(?m)^(?!externalStorage).*\n", ""));
		} finally {
			// SDK_INT is static, so it and the storage state are restored even when an assertion
			// fails.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
	}
	
	@Test
	public void savedStateComesBackToTheNextGame()
	{
		EngineRun run = EngineRun.started();
		Bundle saved = new Bundle();
		// Saving puts the game's own state in the bundle under nativeBundle, and a run created
		// from that bundle hands it back once its surface exists.
		run.controller.saveInstanceState(saved);
		assertTrue(run.log().contains("nativeSaveInstanceState(Bundle"));
		assertTrue(saved.containsKey("nativeBundle"));
		
		EngineRun next = EngineRun.created(saved);
		next.surface(480, 800);
		assertTrue(next.log(), next.log().contains("nativeRestoreInstanceState(Bundle"));
	}
}
