package analytics;

import android.util.Log;

/** The SDK's debug log of its stats probes. */
public class Analytics {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
