package com.mirevo;

/**
 * Manager type the engine may ask for; no implementation is shipped and nothing calls a member.
 */
public interface PhobicGoogleAnalyticsManager {
}
