/*
 * Robolectric tests of the Flurry manager the engine obtains through PhobicNativeInterface's
 * private flurry method. The first test checks a session's calls as they are logged under the
 * FlurryAgent tag; the second checks an app whose Flurry key is "NONE".
 */
package com.mirevo.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.mirevo.engine.flurry.FlurryResourceIds;
import com.mirevo.engine.flurry.PhobicFlurryManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlurryTest
{
	@After
	public void endRuns()
	{
		EngineRun.endAll();
	}
	
	// The engine's manager runs a session with two events, and an engine error reaches Flurry
	@Test
	public void session() throws Exception
	{
		EngineRun run = EngineRun.started();
		Method flurry = PhobicNativeInterface.class.getDeclaredMethod("flurry", String.class);
		flurry.setAccessible(true);
		// "s1" is the session tag; it comes back as the StartAndroidSession event's param.
		PhobicFlurryManager manager = (PhobicFlurryManager)flurry.invoke(run.activity.game, "s1");
		// Clearing the log leaves only this session's FlurryAgent lines for the comparison.
		ShadowLog.clear();
		manager.startSession();
		manager.logEvent("Level", true);
		manager.logEvent("Score", Collections.singletonMap("points", "120"));
		// A reported InternalException reaches Flurry twice: as a shownexception event and as an
		// error carrying the exception.
		run.activity.reportError(new InternalException("no texture"));
		run.settle();
		manager.stopSession();
		
		assertEquals("startSession SAMPLEFLURRYKEY0001 open=1\ncaptureUncaughtExceptions true\nlogEnabled false\n"
				+ "event StartAndroidSession {param=s1}\nevent AndroidScreenSize {param=320x470}\n"
				+ "event Level timed\nevent Score {points=120}\nevent shownexception {param=no texture}\n"
				+ "error shownexception: no texture (com.mirevo.engine.InternalException: no texture)\nendSession open=0",
				ShadowLog.getLogsForTag("FlurryAgent").stream().map(line -> line.msg).collect(Collectors.joining("\n")));
	}
	
	// An app whose flurry_id is "NONE"
	public static class NoKey extends AndroidActivity
	{
		@Override
		public Resources getResources()
		{
			Resources res = super.getResources();
			// Wraps the real resources and answers only flurry_id with "NONE"; every other id is
			// looked up as usual.
			return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
				@Override
				public String getString(int id)
				{
					return id == FlurryResourceIds.flurry_id ? "NONE" : super.getString(id);
				}
			};
		}
	}
	
	// No key, no manager: the factory refuses and no error logger is left behind
	@Test
	public void noKey()
	{
		AndroidActivity activity = Robolectric.buildActivity(NoKey.class).setup().get();
		// Without a key, flurry() throws InternalException instead of returning a manager.
		assertThrows(InternalException.class, () -> activity.host.flurry("s1"));
		// A refused manager must not leave an error logger registered on the activity.
		assertTrue(activity.errorLoggers.isEmpty());
	}
}
