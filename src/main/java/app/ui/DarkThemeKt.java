/*
 * Public entry point for the dark-theme check. It brackets a call to
 * DarkThemeAndroidKt.isSystemInDarkThemeAndroid with optional trace events and returns that result
 * unchanged.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public abstract class DarkThemeKt {
    public static final boolean isSystemInDarkTheme(Composer composer, int nextUniqueId) {
        boolean value = ComposerKt.isTraceInProgress();
        if (value) {
            ComposerKt.traceEventStart(-1100791446, nextUniqueId, -1, "androidx.compose.foundation.isSystemInDarkTheme (DarkTheme.kt:40)");
        }
        // Passes 0 as the id to the Android check instead of forwarding nextUniqueId.
        boolean isSystemInDarkThemeAndroid = DarkThemeAndroidKt.isSystemInDarkThemeAndroid(composer, 0);
        value = isSystemInDarkThemeAndroid;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return value;
    }
}
