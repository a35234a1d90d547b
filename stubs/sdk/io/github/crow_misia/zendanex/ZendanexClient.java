// Stand-in for the renamed mediasoup-style client's entry point (io.github.crow_misia.zendanex):
// its native library is not loaded here.
package io.github.crow_misia.zendanex;

import android.content.Context;

public class ZendanexClient {

    public interface Logger {
        void log(int level, String message, Throwable throwable, String tag, Object[] args);
    }

    public static void initialize(Context context, Logger logger) {
    }

    public static String version() {
        return "stand-in";
    }
}
