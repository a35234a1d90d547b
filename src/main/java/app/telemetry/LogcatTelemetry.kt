package app.telemetry

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * Telemetry listener that mirrors spans and events to Android Logcat.
 *
 * It formats nested lifecycle data so parent-child call trees can be read from the log.
 * It is disabled by default.
 */
internal class LogcatTelemetry(
    private val tag: String = "VideoSDK_Dev",
    private val subscribedCategories: Set<LogCategory> = defaultCategories,
    private val enabled: Boolean = false,
    val isLevelFiltered: Boolean = false
) : TelemetryListener {
    /**
     * Internal view used to reconstruct nesting and span metadata for logcat output.
     */
    private data class SpanInfo(
        val depth: Int,
        val category: LogCategory,
        val component: String?
    )

    companion object {
        /**
         * Default categories surfaced in Logcat.
         */
        private val defaultCategories = setOf(
            LogCategory.INTERNAL,
            LogCategory.DEBUG,
            LogCategory.TELEMETRY,
            LogCategory.WARN,
            LogCategory.ERROR,
            LogCategory.BACKEND_ERROR,
            LogCategory.REALTIME
        )
    }

    private val targetMask = TelemetryTarget.TO_LOGCAT.bit

    //  States
    private var level:LogLevel = LogLevel.INFO
    //  Map to track span depth and category for nesting
    private val spans = ConcurrentHashMap<String, SpanInfo>()

    /**
     * Categories subscribed by this listener.
     */
    override fun getKeys(): Set<LogCategory> {
        return subscribedCategories
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun getSampleRate(): Int {
        return targetMask
    }

    /**
     * Only span state is cleared, so later span ends and children of earlier spans fall back to
     * depth 0 or 1.
     */
    override fun flush() {
        clearSpans()
    }

    fun clearSpans() {
        spans.clear()
    }

    /**
     * Emits a nested span-end line with status and timing metadata.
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
        // Depth is read before the level check, so filtered and unfiltered end lines share the
        // same nesting.
        val spanInfo = spans.remove(id)
        val depth = spanInfo?.depth ?: 0

        // ---  FILTERING LOGIC ---
        if (isLevelFiltered && !LogLevel.shouldLog(category, level)) return

        val indent = formatIndent(depth)

        // End: - Status (success/fail)
        val status = if (success) "✓" else "✗"

        // A plain "SUCCESS" or an empty message adds nothing. Any other text is appended, for
        // example "◀ [net] fetch (120 ms ✓) - cached".
        val suffix = if (message != "SUCCESS" && message.isNotEmpty()) " - $message" else ""

        // Inject Component if available
        val component = spanInfo?.component
        // The component from span start takes precedence over one passed only at the end.
        val componentStr = if (component != null) " [$component]" else formatComponent(attributes)
        val msg = "$indent◀$componentStr $name (${durationMs} ms $status)$suffix"

        // A failed span always logs at error level, whatever its category. On success, the
        // category picks the level, and ERROR categories fall through to info.
        if (!success) {
            Log.e("$tag", msg)
        } else {
            if (category == LogCategory.WARN) {
                Log.w(tag, msg)
            } else if (category == LogCategory.DEBUG) {
                Log.d(tag, msg)
            } else if (category == LogCategory.INTERNAL) {
                Log.v(tag, msg)
            } else {
                Log.i(tag, msg)
            }
        }
    }

    /**
     * Captures the current effective log level.
     */
    override fun onMetric(level: LogLevel) {
        this.level = level
    }

    /**
     * Emits a nested event line into Logcat.
     */
    override fun onEvent(
        name: String,
        attributes: Map<String, String>,
        parentId: String?,
        category: LogCategory,
        success: Boolean?,
        dashboardLog: Boolean?
    ) {
        // ---  FILTERING LOGIC ---
        if (isLevelFiltered && !LogLevel.shouldLog(category, level)) return


        // Event depth is the parent span's depth plus one, or 1 when the parent is unknown, or 0
        // when there is no parent.
        var depth = 0
        // Event: one level below its parent span
        parentId?.let { pid ->
            spans[pid]?.let { depth = it.depth }
            depth += 1
        }

        val indent = formatIndent(depth)
        val componentStr = formatComponent(attributes)
        val displayAttrs = attributes.filterKeys { it != "component" }
        // For example, attributes {a=1, b=2} render as " { a: 1, b: 2 }", and empty attributes
        // render as nothing.
        val attrStr = if (displayAttrs.isNotEmpty()) " { " + displayAttrs.entries.joinToString(", ") { (k, v) -> "$k: $v" } + " }" else ""
        val msg = "$indent⚡$componentStr $name$attrStr"

        // Events map ERROR and BACKEND_ERROR to error level, WARN to warn, DEBUG to debug,
        // INTERNAL to verbose, and the rest to info.
        when (category) {
            LogCategory.ERROR, LogCategory.BACKEND_ERROR -> {
                Log.e(tag, msg)
            }
            LogCategory.WARN -> {
                Log.w(tag, msg)
            }
            LogCategory.DEBUG -> {
                Log.d(tag, msg)
            }
            LogCategory.INTERNAL -> {
                Log.v(tag, msg)
            }
            else -> {
                Log.i(tag, msg)
            }
        }
    }

    /**
     * Emits a nested span-start line into Logcat.
     */
    override fun onSpanStarted(
        id: String,
        name: String,
        parentId: String?,
        attributes: Map<String, String>,
        category: LogCategory,
        dashboardLog: Boolean?
    ) {
        var depth = 0
        parentId?.let { pid ->
            spans[pid]?.let { depth = it.depth }
            depth += 1
        }

        // The span is stored before the level check so that children of a filtered span are still
        // indented under it.
        spans[id] = SpanInfo(depth, category, attributes["component"] as String?)

        // ---  FILTERING LOGIC ---
        if (isLevelFiltered && !LogLevel.shouldLog(category, level)) return

        val indent = formatIndent(depth)
        val componentStr = formatComponent(attributes)
        val displayAttrs = attributes.filterKeys { it != "component" }
        val attrStr = if (displayAttrs.isNotEmpty()) " { " + displayAttrs.entries.joinToString(", ") { (k, v) -> "$k: $v" } + " }" else ""
        val msg = "$indent▶$componentStr $name$attrStr"

        when (category) {
            LogCategory.ERROR, LogCategory.BACKEND_ERROR -> {
                Log.e(tag, msg)
            }
            LogCategory.WARN -> {
                Log.w(tag, msg)
            }
            LogCategory.DEBUG -> {
                Log.d(tag, msg)
            }
            LogCategory.INTERNAL -> {
                Log.v(tag, msg)
            }
            else -> {
                Log.i(tag, msg)
            }
        }
    }

    /**
     * Formats the optional component suffix shown after the indentation marker.
     */
    private fun formatComponent(attributes: Map<String, Any?>): String {
        val comp = attributes["component"] as String?
        return if (comp != null) " [$comp]" else ""
    }


    /**
     * Formats the visual indentation used to represent nested span depth.
     */
    private fun formatIndent(depth: Int): String {
        // Each level adds one "|   ". Depth 2 gives "|   |   ", and depth 0 or below gives an
        // empty string.
        return if (depth > 0) "|   ".repeat(depth) else ""
    }
}
