/*
 * Holds int ids; the constructor reads one of the key arrays, chosen by build type.
 */
package com.mirevo.engine.mopub;

public final class ConfigIds 
{
	public static final int extensions = 0x7f060000;
	public static final int backup_files = 0x7f060001;
	public static final int mopub_keys = 0x7f060002;
	public static final int mopub_keys_debug = 0x7f060003;
}
