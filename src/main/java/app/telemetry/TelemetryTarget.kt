package app.telemetry

/**
 * Bitmask describing where a telemetry event should be routed.
 *
 * Multiple targets can be combined into one mask.
 */
enum class TelemetryTarget(val bit: Int) {
    // 00000001
    TO_LOGCAT(1 shl 0),

    // 00000010
    TO_SIGNOZ(1 shl 1),

    // 00000100
    TO_INSPECTOR(1 shl 2),

    // 00001000
    TO_CLIENT_LOGCAT(1 shl 3),

    // 00010000
    TO_BACKEND(1 shl 4),

    // 00100000
    TO_TELEMETRY(1 shl 5);

    companion object {
        /**
         * Combines multiple targets into one routing mask.
         */
        @JvmStatic
        fun mask(vararg targets: TelemetryTarget): Int {
            // OR-ing makes repeated targets harmless, and calling this with no targets yields 0.
            // For example, TO_LOGCAT and TO_INSPECTOR give 1 or 4 = 5.
            var combinedMask = 0
            for (target in targets) {
                combinedMask = combinedMask or target.bit
            }
            return combinedMask
        }

    }
}
