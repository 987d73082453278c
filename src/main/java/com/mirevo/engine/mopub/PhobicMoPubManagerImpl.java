/*
 * Runs MoPub interstitials and a single banner for the engine. The constructor maps engine ad
 * names to ad unit ids from a config string array and, unless the banner key is "NONE", posts the
 * banner setup. Interstitial loads build a keyword string, apply an exponential backoff based on
 * recent failures, and post InterstitialLoader to the UI thread, directly or through
 * DelayedRunner. SDK callbacks come back through AdListener, whose engine-thread notifiers update
 * failureCounts and failureTimes and report to PhobicNativeInterface. The banner and destroy calls
 * post runnables to the UI thread that work on the package-visible fields.
 */
package com.mirevo.engine.mopub;

import android.graphics.Rect;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.af;
import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.EngineHost;
import com.mirevo.engine.InternalException;
import com.mirevo.engine.Logger;
import com.mirevo.engine.PhobicNativeInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PhobicMoPubManagerImpl implements PhobicMoPubManager
{
	static {
		// Ensure the ManagerFactoryImpl hooks in for initialization
		EngineHost.setMoPubManagerFactory(new ManagerFactoryImpl());
	}
	
	//##############################
	//### ATTRIBUTES
	
	AndroidActivity activity;
	private MoPubInterstitial interstitialAd = null;
	
	/**
	 * Maps engine ad name to ad unit id; it is filled only in the constructor.
	 */
	private Map adKeys = new HashMap();
	
	// Map of ad unit ids to interstitials
	Map interstitials = new HashMap();
	
	// Map of adNames to number of failures in a row
	Map failureCounts = new HashMap();
	
	// Map of adNames to times the last failure occurred
	Map failureTimes = new HashMap();
	
	/**
	 * Null until BannerInflater runs, and always null when the banner key is "NONE"; each banner
	 * path checks for that.
	 */
	MoPubView bannerView = null;
	
	/**
	 * Time in milliseconds of the last banner load, or 0 if none.
	 */
	long bannerShownTime = 0;
	boolean bannerVisible = false;

	/**
	 * Extra targeting pairs; this map's own lock guards them.
	 */
	private Map keywords = new HashMap();
	
	//##############################
	//### SETUP
	
	public PhobicMoPubManagerImpl(AndroidActivity context)
	{
		this.activity = context;
		
		// Fill key list
		String[] keys = activity.getResources().getStringArray(!activity.isDebugBuild() ? ConfigIds.mopub_keys : ConfigIds.mopub_keys_debug);
		// Each entry must be "name|unitId"; "title|abc" maps title to abc.
		for (String key : keys) {
			String[] splitKey = key.split("\\|");
			// String.split drops trailing empty parts, so "title|" yields one part and is rejected
			// here.
			if (splitKey.length != 2) {
				throw new InternalException("MoPub key entry incorrectly formatted: "+key);
			} else {
				if (adKeys.containsKey(splitKey[0])) {
					throw new InternalException("MoPub key duplicate: "+key);
				}
				adKeys.put(splitKey[0], splitKey[1]);
			}
		}
	    
	    String bannerId = activity.getString(!activity.isDebugBuild() ? StringIds.mopub_banner_key : StringIds.mopub_banner_key_debug);
	    // The literal "NONE" turns the banner off, and no view is created.
	    if (bannerId.compareTo("NONE") != 0) {
		    activity.runOnUiThread(new BannerInflater(this, bannerId));
	    }
		
		af browser = new af();
		browser.a(context);
	}

	//##############################
	//### ADS
	
	@Override
	public boolean isReady(String adKey) {
		// Unknown names map to a null unit id, which no entry uses, so they return false.
		String loadKey = getAdKey(adKey);
		return interstitials.containsKey(loadKey)
				&& ((MoPubInterstitial)interstitials.get(loadKey)).isReady();
	}
	
	/**
	 * Returns null for a name not in the config.
	 */
	private String getAdKey(String adName) {
		return (String) adKeys.get(adName);
	}

	//##############################
	//### TARGETING
	
	@Override
	public void addKeyword(String keyword, String value) {
		// buildTargeting reads this map on the UI thread for banners and on the caller's thread
		// for interstitials, so every access takes the lock.
		synchronized (keywords) {
			keywords.put(keyword, value);
		}
	}
	
	@Override
	public void removeKeyword(String keyword) {
		synchronized (keywords) {
			keywords.remove(keyword);
		}
	}
	
	@Override
	public void clearKeywords() {
		synchronized (keywords) {
			keywords.clear();
		}
	}
	
	/**
	 * Joins non-empty fields as key:value pairs with commas. With publisher "p", zone "z", no
	 * node, a non-debug build and one keyword k=v, it gives "publisher:p,zone:z,k:v". When
	 * nodeName is set, nodeValue is appended even if it is empty.
	 */
	final String buildTargeting(String publisher, String zone, String nodeName, String nodeValue)
	{
		// Build target string
		StringBuilder bldr = new StringBuilder();
		
		if (publisher.length() > 0) {
			bldr.append("publisher:");
			bldr.append(publisher);
		}
		
		if (zone.length() > 0) {
			if (bldr.length() > 0) {
				bldr.append(",");
			}
			bldr.append("zone:");
			bldr.append(zone);
		}
		
		if (nodeName.length() > 0) {
			if (bldr.length() > 0) {
				bldr.append(",");
			}
			bldr.append(nodeName);
			bldr.append(":");
			bldr.append(nodeValue);
		}
		
		// Debug builds always add a testing pair after the fixed fields.
		if (activity.isDebugBuild()) {
			if (bldr.length() > 0) {
				bldr.append(",");
			}
			bldr.append("testing:1");
		}
		
		synchronized (keywords) {
			// The keyword order follows HashMap iteration and is not fixed.
			for (String key : (Set<String>) keywords.keySet()) {
				if (bldr.length() > 0) {
					bldr.append(",");
				}
				bldr.append(key);
				bldr.append(":");
				bldr.append((String)keywords.get(key));
			}
		}
		
		return bldr.toString();
	}
	
	//##############################
	//### DISPLAYING
	
	@Override
	public void loadInterstitial(final String adKey, String publisher, String zone, final String nodeName, final String nodeValue)
	{
		// An empty publisher or zone falls back to the app's string resources.
		String fullPublisher = publisher.length() <= 0 ? this.activity.getString(StringIds.publisher) : publisher;
		String fullZone = zone.length() <= 0 ? activity.getString(StringIds.short_app) : zone;
		String targeting = buildTargeting(fullPublisher, fullZone, nodeName, nodeValue);
		
		final String loadKey = getAdKey(adKey);
		
		// An unknown name fails at once, on the caller's thread, without any backoff.
		if (loadKey == null) {
			Logger.error("MoPub ad key not found: "+adKey);
			PhobicNativeInterface.interstitialFailed(adKey);
		} else {
			Runnable loader = new InterstitialLoader(this, loadKey, adKey, targeting);
			
			//wait longer depending on number of failures
			long wait = 0;
			if (failureCounts.containsKey(adKey)) {
				// The wait doubles per failure from 5 s: a count of 1 gives 5000 ms and 3 gives
				// 20000 ms, while 8 would give 640000 ms, so the cap holds it at 600000.
				wait = (long) (1000 * 5 * Math.pow(2, ((Long) failureCounts.get(adKey)) - 1));
				if (wait > 1000*60*10) {
					wait = 1000*60*10; // 10 min max wait
				}
			}
			
			// Zero wait short-circuits, so failureTimes is read only when a count exists; both
			// maps are set and cleared together. The load runs at once if wait has already passed
			// since the last failure.
			if (wait == 0 || System.currentTimeMillis() - wait >= (Long) failureTimes.get(adKey)) {
				activity.runOnUiThread(loader);
			} else {
				// The thread sleeps the full wait, not the time left; with a 10 s wait and a
				// failure 4 s ago, the load runs about 10 s from now.
				new DelayedRunner(this, wait, loader).start();
			}
		}
	}
	
	@Override
	public boolean showInterstitial(String adKey)
	{
		String loadKey = getAdKey(adKey);
		
		Logger.info("Showing MoPub Interstitial "+adKey+" "+(interstitials.containsKey(loadKey) && ((MoPubInterstitial)interstitials.get(loadKey)).isReady()));
		
		// The failure callback fires only when the interstitial is missing or not ready. If show()
		// returns false, this returns false without a callback.
		if (interstitials.containsKey(loadKey) && ((MoPubInterstitial)interstitials.get(loadKey)).isReady())
		{
			final MoPubInterstitial toShow = (MoPubInterstitial) interstitials.get(loadKey);
			// show() can still return false on a ready ad, and that case falls through to return
			// false.
			if (toShow.show()) {
				Logger.info("MoPub Interstitial Showing");
				return true;
			}
		} else {
			PhobicNativeInterface.interstitialFailed(adKey);
		}
		
		return false;
	}
	
	//##############################
	//### BANNERS
	
    @Override
	public void showBanner(String dir) {
    	Logger.info("showing MoPub banner");
    	// Banner work touches views, so it is posted to the UI thread.
    	activity.runOnUiThread(new BannerShower(this, dir));
    }
	
    @Override
	public void hideBanner() {
    	Logger.info("hiding MoPub banner");
		activity.runOnUiThread(new BannerHider(this));
    }
	
	// Interface stuff
    @Override
	public Rect getBannerRect() {
		if (bannerView != null) {
			// View bounds are relative to the parent, and they stay zero until layout has run.
			return new Rect(bannerView.getLeft(), bannerView.getTop(), bannerView.getRight(), bannerView.getBottom());
		} else {
			// With no banner, an empty rect is returned.
			return new Rect();
		}
	}
	
	@Override
	public void destroy()
	{
		// Tear-down runs on the UI thread; unload notices for each interstitial are then posted to
		// the engine thread.
		activity.runOnUiThread(new ManagerDestroyer(this));
	}
}
