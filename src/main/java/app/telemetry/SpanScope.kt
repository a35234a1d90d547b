package app.telemetry

/**
 * Span context returned when a trace begins.
 *
 * @param spanId Unique identifier for the span.
 * @param spanName Human-readable span name.
 * @param startTime Timestamp captured when the span started.
 * @param attributes Attributes associated with the span start.
 * @param parentId Identifier of the parent span, or `null` for a root span.
 * @param category Inspector log category used to classify the span.
 * @param targetMask Routing mask of the span.
 * @param isBackendError Whether the span ended as a backend error.
 */
data class SpanScope(
    val spanId: String,
    val spanName: String,
    val startTime: Long,
    val attributes: Map<String, String>,
    val parentId: String?,
    val category: LogCategory = LogCategory.DEBUG,
    val targetMask: Int = 0,
    val isBackendError: Boolean? = null
)
