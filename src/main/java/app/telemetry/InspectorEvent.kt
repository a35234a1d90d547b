/*
 * Immutable value describing one telemetry record; duration, success and message default to null,
 * category defaults to TELEMETRY and depth to zero.
 */
package app.telemetry

data class InspectorEvent(
    val id: String,
    val name: String,
    val parentId: String?,
    val timestamp: Long,
    val type: EventType,
    val durationMs: Long? = null,
    val success: Boolean? = null,
    val message: String? = null,
    val attributes: Map<String, String> = emptyMap(),
    val category: LogCategory = LogCategory.TELEMETRY,
    val component: String? = null,
    val depth: Int = 0
) {
    enum class EventType {
        SPAN_STARTED, SPAN_ENDED, EVENT, LOG
    }
}
