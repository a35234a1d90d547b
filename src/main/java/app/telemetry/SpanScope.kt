package app.telemetry

/**
 * Span context returned when a trace begins.
 *
 * @param id Unique identifier for the span.
 * @param name Human-readable span name.
 * @param startTime Timestamp captured when the span started.
 * @param attributes Attributes associated with the span start.
 * @param parentId Identifier of the parent span, or `null` for a root span.
 * @param category Inspector log category used to classify the span.
 * @param targetMask Routing mask of the span.
 * @param dashboardLog Optional dashboard logging flag.
 */
data class SpanScope(
    val id: String,
    val name: String,
    val startTime: Long,
    val attributes: Map<String, Any?>,
    val parentId: String?,
    val category: LogCategory = LogCategory.DEBUG,
    val targetMask: Int = 0,
    val dashboardLog: Boolean? = null
)
