/*
 * Reports whether the system is in night mode by consuming the current Configuration from the
 * composition and testing its uiMode bits. The mask 48 and value 32 match
 * Configuration.UI_MODE_NIGHT_MASK and UI_MODE_NIGHT_YES, so night mode "no" or "undefined" yields
 * false. Trace start and end events are emitted only while tracing is active.
 */
package app.ui;

import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public abstract class DarkThemeAndroidKt {
    public static final boolean isSystemInDarkThemeAndroid(Composer composer, int nextUniqueId) {
        boolean tracing = ComposerKt.isTraceInProgress();
        if (tracing) {
            ComposerKt.traceEventStart(-882615028, nextUniqueId, -1, "androidx.compose.foundation._isSystemInDarkTheme (DarkTheme.android.kt:46)");
        }
        // night-mode bits of the current configuration's uiMode
        boolean darkTheme = (((Configuration) composer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration())).uiMode & 48) == 32;
        // The trace state is read again here instead of reusing tracing, so an end event is
        // emitted only if tracing is active at this point.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return darkTheme;
    }
}
