package app.telemetry

/**
 * Level of the SDK's log output, from the most to the least verbose. The hub tells each output the
 * current level (onMetric); outputs that filter by level keep a category only when it is at least
 * as severe as that level.
 */
enum class LogLevel(val severity: Int) {
    VERBOSE(0), DEBUG(1), INFO(2), WARN(3), ERROR(4), NONE(5);

    companion object {
        /** Severity of a category: INTERNAL is verbose, DEBUG debug, the errors error. */
        private fun severityOf(category: LogCategory): Int = when (category) {
            LogCategory.INTERNAL -> VERBOSE.severity
            LogCategory.DEBUG -> DEBUG.severity
            LogCategory.REALTIME, LogCategory.TELEMETRY -> INFO.severity
            LogCategory.WARN -> WARN.severity
            LogCategory.ERROR, LogCategory.BACKEND_ERROR -> ERROR.severity
        }

        @JvmStatic
        fun shouldLog(category: LogCategory, level: LogLevel): Boolean =
            level != NONE && severityOf(category) >= level.severity
    }
}
