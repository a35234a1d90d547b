package app.telemetry

/**
 * Lightweight facade that emits telemetry events and spans to a fixed routing target mask.
 */
class TaggedLogger(private val targetMask: Int) {

    /**
     * Emits a telemetry event without extra attributes.
     */
    fun telemetry(message: String, category: EventCategory?) {
        telemetryWithAttributes(message, category, null)
    }

    /**
     * Emits a telemetry event with optional attributes.
     */
    fun telemetryWithAttributes(
        message: String,
        category: EventCategory? = null,
        attributes: Map<String, Any?>? = null
    ) {
        // Every event from this logger carries the same target mask. Plain telemetry is tagged
        // with the TELEMETRY category.
        TelemetryHub.routedEvent(
            message,
            category,
            attributes,
            targetMask,
            LogCategory.TELEMETRY
        )
    }


    /**
     * Starts a span in the DEBUG category.
     */
    fun startSpan(
        spanName: String,
        attributes: Map<String, Any?>?,
        parentId: Any?,
        category: EventCategory?
    ): SpanScope {
        // Spans started this way are always in the DEBUG category; use startSpanInCategory to pick
        // another one.
        return startSpanInCategory(spanName, attributes, parentId, category, LogCategory.DEBUG)
    }

    /**
     * Starts a span under a specific inspector/logger category.
     */
    fun startSpanInCategory(
        spanName: String,
        attributes: Map<String, Any?>? = null,
        parentId: Any? = null,
        eventCategory: EventCategory? = null,
        category: LogCategory = LogCategory.DEBUG
    ): SpanScope {
        // The hub receives this logger's fixed mask, so every span it starts is routed the same
        // way as its events.
        return TelemetryHub
            .routedStartSpan(
                spanName, attributes, parentId,
                eventCategory,
                category,
                targetMask
            )
    }

    /**
     * Emits a warning event without extra attributes.
     */
    fun warning(message: String, category: EventCategory?) {
        warningWithAttributes(message, category, null)
    }

    /**
     * Emits a warning event with optional attributes.
     */
    fun warningWithAttributes(
        message: String,
        category: EventCategory? = null,
        attributes: Map<String, Any?>? = null
    ) {
        // This is the same routing as telemetry, differing only in the WARN category, which
        // listeners map to warning output.
        TelemetryHub.routedEvent(message, category, attributes, targetMask, LogCategory.WARN)
    }
}
