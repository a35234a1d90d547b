/*
 * Defines callbacks for span starts and ends, events and metric levels, where each span or event
 * carries a LogCategory and an optional sampled flag, plus queries for keys and sample rate. Only
 * isEnabled and flush have default bodies. DefaultImpls holds static versions of those defaults,
 * and $default helpers that fill omitted arguments from a bitmask before calling the listener.
 */
package app.telemetry;


import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Listener interface for telemetry events and spans.
 */
public interface TelemetryListener {
    /** Keys this listener cares about. */
    Set<LogCategory> getKeys();

    /** Whether this listener is enabled; defaults to true. */
    default boolean isEnabled() {
        return true;
    }

    int getSampleRate();

    default void flush() {
    }

    void onSpanEnded(String name, String spanId, long durationMs, boolean success, String error, Map<String, String> attributes,
            LogCategory category, Boolean sampled);

    void onMetric(LogLevel level);

    void onEvent(String name, Map<String, String> attributes, String message, LogCategory category, Boolean important,
            Boolean sampled);

    void onSpanStarted(String name, String spanId, String parentSpanId, Map<String, String> attributes, LogCategory category,
            Boolean sampled);

    /**
     * These are static copies of the interface defaults that take the listener as an explicit
     * first argument: flush does nothing and isEnabled returns true, matching the default methods
     * above.
     */
    abstract class DefaultImpls {
        public static void flush(TelemetryListener listener) {}

        public static boolean isEnabled(TelemetryListener listener) {
            return true;
        }

        /**
         * Each bit of mask marks one omitted argument by its parameter position: 8 for category,
         * 0x10 for important and 0x20 for sampled. A non-null marker always throws.
         */
        public static void onEvent$default(TelemetryListener listener, String name, Map<String, String> attributes, String message,
                LogCategory category, Boolean important, Boolean sampled, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onEvent");
            }
            // For example, mask 0x18 sends category DEBUG and important null, while sampled is
            // passed through as given.
            listener.onEvent(name, attributes, message, (mask & 8) != 0 ? LogCategory.DEBUG : category,
                    (mask & 0x10) != 0 ? null : important, (mask & 0x20) != 0 ? null : sampled);
        }

        public static void onSpanEnded$default(TelemetryListener listener, String name, String spanId,
                long durationMs, boolean success, String error, Map<String, String> attributes, LogCategory category,
                Boolean sampled, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onSpanEnded");
            }
            // The bit positions shift here because of the extra parameters: 0x20 replaces
            // attributes with an empty map, 0x40 sets category to DEBUG and 0x80 sets sampled to
            // null.
            listener.onSpanEnded(name, spanId, durationMs, success, error,
                    (mask & 0x20) != 0 ? Collections.<String, String>emptyMap() : attributes,
                    (mask & 0x40) != 0 ? LogCategory.DEBUG : category, (mask & 0x80) != 0 ? null : sampled);
        }

        public static void onSpanStarted$default(TelemetryListener listener, String name, String spanId,
                String parentSpanId, Map<String, String> attributes, LogCategory category, Boolean sampled, int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onSpanStarted");
            }
            // Only category (0x10, DEBUG) and sampled (0x20, null) have defaults here; attributes
            // is always passed through, whatever the mask.
            listener.onSpanStarted(name, spanId, parentSpanId, attributes,
                    (mask & 0x10) != 0 ? LogCategory.DEBUG : category, (mask & 0x20) != 0 ? null : sampled);
        }
    }
}
