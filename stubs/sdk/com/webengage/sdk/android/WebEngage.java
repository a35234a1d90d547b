package com.webengage.sdk.android;

/**
 * Stand-in for the WebEngage Android SDK (not served by Maven Central): the entry point that
 * gives the analytics client. Only the members the app calls.
 */
public final class WebEngage {

    private static final WebEngage INSTANCE = new WebEngage();
    private final Analytics analytics = new Analytics();

    private WebEngage() {
    }

    public static WebEngage get() {
        return INSTANCE;
    }

    public Analytics analytics() {
        return analytics;
    }
}
