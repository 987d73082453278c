/*
 * Holds Android resource ids as int constants, which must match the resource table of the app that
 * loads them. PhobicFlurryManagerImpl reads flurry_id as its Flurry key.
 */
package com.mirevo.engine.flurry;

/**
 * String resource ids used by the Flurry integration.
 */
public final class FlurryResourceIds {

    public static final int app_class = 2131165189;
    public static final int app_name = 2131165188;
    public static final int publisher = 2131165190;
    public static final int short_app = 2131165187;
    public static final int more_games = 2131165191;
    public static final int application_abort = 2131165193;
    public static final int question_image = 2131165192;
    
    public static final int hockeyapp_id = 2131165184;
    public static final int hockeyapp_dev_id = 2131165185;
    
    public static final int googleanalytics_id = 2131165186;
    public static final int flurry_id;

    static {
        // Because flurry_id is assigned in a static block, it is not a compile-time constant and
        // is not inlined into callers.
        flurry_id = 2131165221;
    }
}
