package com.mirevo.engine.flurry;

import java.util.Map;

/**
 * Flurry analytics as the engine uses it: one session, and events, plain, timed or with
 * parameters.
 */
public interface PhobicFlurryManager {
	public void startSession();
	public void stopSession();
	public void logEvent(String eventID);
	public void logEvent(String eventID, boolean timed);
	public void logEvent(String eventID, String param);
	public void logEvent(String eventID, Map params);
	public void logEvent(String eventID, Map params, boolean timed);
}
