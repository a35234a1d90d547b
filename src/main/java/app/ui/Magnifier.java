/*
 * Defines a magnifier that reports whether it is supported and creates a MagnifierHandle for a
 * view. A singleton Factory picks the implementation by Android API level.
 */
package app.ui;

import android.os.Build;
import android.view.View;
import unit.Density;

public interface Magnifier {
    public static final Magnifier.Factory Default = Magnifier.Factory.Instance;

    boolean isSupported();

    MagnifierHandle create(MagnifierStyle style, View view, Density density, float zoom);

    public static final class Factory {
        public static final Magnifier.Factory Instance = new Magnifier.Factory();

        private Factory() {
        }

        public final Magnifier forSdk() {
            // VersionCheck.isAtLeast(0, 1, null) gates support; when it fails, forSdk throws
            // instead of returning a fallback.
            if (!VersionCheck.isAtLeast(0, 1, null)) {
                throw new UnsupportedOperationException("Magnifier is only supported on API level 28 and higher.");
            }
            int sdkInt = Build.VERSION.SDK_INT;
            // Level 28 gets MagnifierApi28, and any other level that passed the check gets
            // MagnifierApi29.
            if (sdkInt == 28) {
                return MagnifierApi28.Instance;
            }
            return MagnifierApi29.Instance;
        }
    }
}
