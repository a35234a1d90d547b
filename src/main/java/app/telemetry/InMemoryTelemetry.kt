package app.telemetry

import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory listener for the inspector.
 *
 * It keeps a bounded list of recent spans/events and turns span lifecycle callbacks into
 * inspector entries.
 */
class InMemoryTelemetry(
    private var maxEntries: Int = 500,
    private val subscribedCategories: Set<LogCategory> = defaultCategories,
    private val enabled: Boolean = true
) : TelemetryListener {
    /**
     * Per-span state used for indentation and parent lookup of nested spans.
     */
    private data class SpanInfo(
        val depth: Int,
        val category: LogCategory,
        val component: String?,
        val parentId: String?
    )

    companion object {
        /**
         * Categories subscribed by default.
         */
        private val defaultCategories = setOf(
            LogCategory.DEBUG,
            LogCategory.REALTIME,
            LogCategory.TELEMETRY,
            LogCategory.WARN,
            LogCategory.ERROR,
            LogCategory.BACKEND_ERROR
        )
    }

    /**
     * Only the inspector bit is kept, and getSampleRate reports it as this listener's routing
     * mask.
     */
    private val targetMask = TelemetryTarget.TO_INSPECTOR.bit
    private var slowThresholdMs: Long = 2000
    private val entries = Collections.synchronizedList(mutableListOf<InspectorEvent>())
    private val spans = ConcurrentHashMap<String, SpanInfo>()
    private var level: LogLevel = LogLevel.INFO

    /**
     * Categories subscribed by this listener.
     */
    override fun getKeys(): Set<LogCategory> {
        return subscribedCategories
    }

    /**
     * Returns whether this listener is currently enabled.
     */
    override fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Returns the target mask handled by this listener.
     */
    override fun getSampleRate(): Int {
        return targetMask
    }

    /**
     * This also drops the span state, so children of spans started before the flush lose their
     * parent's depth.
     */
    override fun flush() {
        entries.clear()
        spans.clear()
    }

    /**
     * Converts a span end callback into a final inspector entry.
     */
    override fun onSpanEnded(
        id: String,
        name: String,
        durationMs: Long,
        success: Boolean,
        message: String,
        attributes: Map<String, String>,
        category: LogCategory,
        dashboardLog: Boolean?
    ) {
        // Depth, component and parent come from the state stored at span start. An unknown id,
        // such as one started before a flush, falls back to depth 0 with no parent.
        val span = spans.remove(id)
        val depth = span?.depth ?: 0
        // The component recorded at start wins, and the end attributes are only a fallback.
        val component = span?.component ?: attributes["component"] as String?
        val parentId = span?.parentId

        var baseMsg = message
        // Only successful spans that run strictly longer than the threshold get the slow marker;
        // failed spans keep their message unchanged. For example, 2500 ms becomes "⚠️ msg (Slow:
        // 2500ms)", while exactly 2000 ms is left as is.
        if (durationMs > slowThresholdMs) {
            if (success) {
                baseMsg = "⚠️ $baseMsg (Slow: ${durationMs}ms)"
            }
        }

        // The component travels as its own field, so it is removed from the displayed attributes.
        val finalAttributes = attributes.filterKeys { it != "component" }

        addEntry(
            InspectorEvent(
                id = id,
                name = name,
                parentId = parentId,
                timestamp = System.currentTimeMillis(),
                type = InspectorEvent.EventType.SPAN_ENDED,
                durationMs = durationMs,
                success = success,
                message = baseMsg,
                attributes = finalAttributes,
                category = category,
                component = component,
                depth = depth
            )
        )
    }

    /**
     * Sets the current log level used for filtering.
     */
    override fun onMetric(level: LogLevel) {
        // This level is compared against each category in later calls through LogLevel.shouldLog.
        this.level = level
    }

    /**
     * Processes discrete events.
     */
    override fun onEvent(
        name: String,
        attributes: Map<String, String>,
        parentId: String?,
        category: LogCategory,
        success: Boolean?,
        dashboardLog: Boolean?
    ) {
        // --- FILTERING LOGIC ---
        if (shouldFilter() && !LogLevel.shouldLog(category, level)) return

        // Indentation Logic based on Parent
        var depth = 0
        // A child sits one level below its parent. If a parentId is given but unknown, the child
        // still gets depth 1. A root gets 0.
        parentId?.let { pid ->
            spans[pid]?.let { parentInfo ->
                depth = parentInfo.depth
            }
            depth += 1
        }

        val component = attributes["component"] as String?
        val finalAttributes = attributes.filterKeys { it != "component" && it != "category" }

        addEntry(
            InspectorEvent(
                id = UUID.randomUUID().toString(),
                name = name,
                parentId = parentId,
                timestamp = System.currentTimeMillis(),
                type = InspectorEvent.EventType.EVENT,
                success = success,
                attributes = finalAttributes,
                component = component,
                depth = depth,
                category = category
            )
        )
    }

    /**
     * Records a new span for later indentation and filtering.
     */
    override fun onSpanStarted(
        id: String,
        name: String,
        parentId: String?,
        attributes: Map<String, String>,
        category: LogCategory,
        dashboardLog: Boolean?
    ) {
        // Calculate Depth for Storage
        var depth = 0
        // A span under a root span gets depth 1, and an event under that span gets depth 2.
        parentId?.let { pid ->
            spans[pid]?.let { depth = it.depth }
            depth += 1
        }

        // The span is recorded before level filtering so that its children still nest correctly
        // when its own row is filtered out.
        val component = attributes["component"] as String?
        spans[id] = SpanInfo(depth, category, component, parentId)

        // --- FILTERING LOGIC ---
        // If we should filter, but this level doesn't match, SKIP
        if (shouldFilter() && !LogLevel.shouldLog(category, level)) return
        // -----------------------

        val filteredAttrs = attributes
            .filterKeys { it != "component" }
            .mapValues { (it.value as String).toString() }

        addEntry(
            InspectorEvent(
                id = id,
                name = name,
                parentId = parentId,
                timestamp = System.currentTimeMillis(),
                type = InspectorEvent.EventType.SPAN_STARTED,
                attributes = filteredAttrs,
                component = component,
                depth = depth,
                category = category
            )
        )
    }

    /**
     * Stores one inspector row while honoring the configured in-memory cap.
     */
    private fun addEntry(entry: InspectorEvent) {
        // Once the cap is reached, the oldest row at index 0 is evicted. With 500 rows, the 501st
        // replaces the first.
        synchronized(entries) {
            if (entries.size >= maxEntries) {
                entries.removeAt(0)
            }
            entries.add(entry)
        }
    }

    private fun shouldFilter(): Boolean {
        // Level filtering applies only when this returns true; otherwise every event and span
        // start is recorded.
        return TelemetryListener.DefaultImpls.isEnabled(this)
    }
}
