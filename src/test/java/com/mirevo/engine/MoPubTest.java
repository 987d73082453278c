/*
 * Tests the ad manager the running game makes, taken through the game's private mopub method, with
 * MoPubInterstitial.setFill deciding whether a load fills or fails. Calls go through engine, which
 * runs them on the game thread and then settles, and told gathers what the engine was told about
 * interstitials into one line for whole-sequence comparison. Loads put off after failures run on
 * threads of class DelayedRunner; wake reads their delay field, interrupts them so they load at
 * once, and returns the delays sorted. map reads the manager's private failure maps so backOff can
 * seed failure counts and times, and Keys feeds a chosen mopub_keys array to the manager.
 */
package com.mirevo.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import com.mirevo.engine.mopub.ConfigIds;
import com.mirevo.engine.mopub.PhobicMoPubManager;
import com.mirevo.engine.mopub.ViewIds;
import com.mopub.mobileads.MoPubInterstitial;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MoPubTest
{
	@After
	public void endRuns()
	{
		EngineRun.endAll();
	}
	
	private EngineRun run;
	private PhobicMoPubManager ads;
	
	private void start() throws Exception
	{
		// Each test gets a fresh started run; fill is reset to succeed and the log is cleared so
		// the checks see only this test's SDK lines.
		run = EngineRun.started();
		Method mopub = PhobicNativeInterface.class.getDeclaredMethod("mopub");
		mopub.setAccessible(true);
		ads = (PhobicMoPubManager)mopub.invoke(run.activity.game);
		MoPubInterstitial.setFill(true);
		ShadowLog.clear();
	}
	
	// Calls the manager on the game thread, as the engine does, and lets the answers arrive
	private void engine(Runnable call)
	{
		run.activity.runAndWait(call);
		run.settle();
	}
	
	// What the engine was told about interstitials
	private String told()
	{
		// Lines are joined with spaces so one string holds the whole sequence in order.
		return Arrays.stream(run.log().split("\n")).filter(line -> line.startsWith("interstitial")).collect(Collectors.joining(" "));
	}
	
	// The delays of the loads put off; woken, they load at once
	private List<Long> wake() throws Exception
	{
		List<Long> delays = new ArrayList<>();
		// Only live threads are listed, so a put-off load that has already run is not counted.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals("DelayedRunner")) {
				Field delay = thread.getClass().getDeclaredField("delay");
				delay.setAccessible(true);
				delays.add(delay.getLong(thread));
				// Interrupting wakes the sleeping load at once, and join waits until that load has
				// been made.
				thread.interrupt();
				thread.join();
			}
		}
		run.settle();
		// Sorted so the result does not depend on the order threads are enumerated.
		Collections.sort(delays);
		return delays;
	}
	
	private Map map(String name) throws Exception
	{
		Field field = ads.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (Map)field.get(ads);
	}
	
	// Two ads loaded with their targeting, one fails and is retried after its back-off, one is
	// shown and dismissed, an unknown one fails; the banner goes up, down and hides; destroy
	// unloads all
	@Test
	public void ads() throws Exception
	{
		start();
		// The keyword is present only while menu loads, so only menu's keywords carry age:7.
		ads.addKeyword("age", "7");
		engine(() -> ads.loadInterstitial("menu", "", "", "node", "n1"));
		ads.removeKeyword("age");
		MoPubInterstitial.setFill(false);
		// With fill off, level fails; its next load, made with fill back on, is put off by the 5 s
		// first-failure back-off, so it is not yet reported below.
		engine(() -> ads.loadInterstitial("level", "pub", "z", "", ""));
		MoPubInterstitial.setFill(true);
		engine(() -> ads.loadInterstitial("level", "", "", "", ""));
		assertEquals("interstitialLoaded(menu) interstitialFailed(level)", told());
		assertEquals(Arrays.asList(5000L), wake());
		String sdk = ShadowLog.getLogsForTag("MoPubStandIn").stream().map(line -> line.msg).collect(Collectors.joining("\n"));
		// Empty publisher and zone take the defaults publisher:mirevo and zone:sample, and the
		// node pair is appended; level below gives its own publisher and zone and omits the empty
		// node.
		assertTrue(sdk.contains("load unit-menu keywords publisher:mirevo,zone:sample,node:n1,age:7\n"));
		assertTrue(sdk.contains("load unit-level keywords publisher:pub,zone:z\n"));
		assertTrue(ads.isReady("menu") && ads.isReady("level") && !ads.isReady("nope"));
		
		engine(() -> {
			// Showing an unknown name returns false, and loading it fails.
			assertTrue(ads.showInterstitial("menu"));
			assertFalse(ads.showInterstitial("nope"));
			ads.loadInterstitial("nope", "", "", "", "");
		});
		assertFalse(ads.isReady("menu"));
		
		View banner = run.activity.findViewById(ViewIds.adview);
		engine(() -> ads.showBanner("up"));
		// Up places the 320×50 banner at the top; down places it ending at 470.
		assertEquals(new Rect(0, 0, 320, 50), ads.getBannerRect());
		engine(() -> ads.showBanner("down"));
		assertEquals(new Rect(0, 420, 320, 470), ads.getBannerRect());
		assertEquals(View.VISIBLE, banner.getVisibility());
		engine(() -> ads.hideBanner());
		assertEquals(View.INVISIBLE, banner.getVisibility());
		
		engine(() -> ads.destroy());
		// Destroying removes the banner view from its parent as well as unloading interstitials.
		assertNull(banner.getParent());
		assertEquals("interstitialLoaded(menu) interstitialFailed(level) interstitialLoaded(level) interstitialFailed(nope) "
				+ "interstitialFailed(nope) interstitialUnloaded(menu) interstitialClosed() interstitialUnloaded(level) "
				+ "interstitialUnloaded(menu)", told());
	}
	
	// Failures in a row put the next load off by 5 s doubling, 10 min at most, from the last failure
	@Test
	public void backOff() throws Exception
	{
		// Delay is 5 s doubled per failure after the first and capped at 10 min: 3 failures give
		// 5000×2² = 20000 ms, already past for a failure 20 s ago, so menu loads at once; 9
		// failures give 5000×2⁸ = 1280000, capped at 600000 for level.
		start();
		Map counts = map("failureCounts"), times = map("failureTimes");
		long now = System.currentTimeMillis();
		counts.put("menu", 3L);
		times.put("menu", now - 20000);
		counts.put("level", 9L);
		times.put("level", now);
		engine(() -> {
			ads.loadInterstitial("menu", "", "", "", "");
			ads.loadInterstitial("level", "", "", "", "");
		});
		assertEquals("interstitialLoaded(menu)", told());
		
		counts.put("menu", 3L);
		times.put("menu", now);
		// With the failure time now, menu is put off by the full 20000 ms.
		engine(() -> ads.loadInterstitial("menu", "", "", "", ""));
		assertEquals(Arrays.asList(20000L, 600000L), wake());
		assertTrue(told().contains("interstitialLoaded(level)"));
		// Successful loads empty the failure counts.
		assertTrue(counts.isEmpty());
	}
	
	// An app whose mopub_keys are these
	public static class Keys extends AndroidActivity
	{
		/**
		 * Read on each getStringArray call, since getResources builds a new wrapper each time, so
		 * a test may change it between calls.
		 */
		static String[] keys;
		
		@Override
		public Resources getResources()
		{
			Resources res = super.getResources();
			return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
				@Override
				public String[] getStringArray(int id)
				{
					return id == ConfigIds.mopub_keys ? keys : super.getStringArray(id);
				}
			};
		}
	}
	
	// A key without a unit, with two, or named twice makes no manager
	@Test
	public void badKeys()
	{
		// One activity serves all cases; each one sets Keys.keys and then asks its host for a
		// manager, which must throw InternalException.
		AndroidActivity activity = Robolectric.buildActivity(Keys.class).setup().get();
		for (String[] keys : new String[][] { { "menu|" }, { "menu|a|b" }, { "menu|a", "menu|b" } }) {
			Keys.keys = keys;
			assertThrows(InternalException.class, () -> activity.host.mopub());
		}
	}
}
