/*
 * Categories that tag telemetry records; DEFAULT is an alias for TELEMETRY, not an extra entry.
 */
package app.telemetry

enum class LogCategory {
    INTERNAL, DEBUG, REALTIME, TELEMETRY, WARN, ERROR, BACKEND_ERROR;

    companion object {
        val DEFAULT = TELEMETRY
    }
}
