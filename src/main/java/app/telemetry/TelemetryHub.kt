/*
 * Fans log events, warnings, errors and timed spans out to a set of registered TelemetryListener
 * outputs, each deciding what it receives through its keys (a set of LogCategory values) or, for
 * routed calls, a bitmask in sampleRate. Public helpers funnel into sendEvent, emitComponentEvent,
 * routedEvent, startSpan or routedStartSpan, which turn detail values into strings and hand them
 * to the private delivery loops. An output whose isEnabled is false gets attributes passed through
 * redactMap, which strips EXCLUDED_KEYS and masks SENSITIVE_KEYS according to config. A span must
 * be started before notifySpanEnded can report its duration and attributes.
 */
package app.telemetry

import android.util.Log
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object TelemetryHub {

    /**
     * Iteration works on a snapshot of the list, so adding or removing outputs while a delivery
     * loop runs does not disturb that loop.
     */
    private val outputs = CopyOnWriteArrayList<TelemetryListener>()

    /** Outputs already added are told a new level at once. */
    var logLevel: LogLevel = LogLevel.INFO
        set(value) {
            field = value
            // Each registered output receives the new level through onMetric as soon as it is
            // assigned.
            outputs.forEach { it.onMetric(value) }
        }

    /**
     * Compared against lowercased keys, so "Token" and "TOKEN" match too; the same names are
     * searched for as quoted JSON keys inside other values.
     */
    private val SENSITIVE_KEYS = setOf(
        "token", "jwt", "apikey", "authtoken", "secret",
        "password", "credential", "accesstoken", "refreshtoken",
        "id", "signalingurl", "signalingbaseurl", "sessionid"
    )

    /** Keys dropped from redacted attributes, also from values that hold a JSON object. */
    private val EXCLUDED_KEYS = setOf("consumerid", "producerid", "transportid", "method")

    /**
     * Read by redactValue and partialRedact on every redaction, so a new config takes effect for
     * the next event.
     */
    var config: RedactionConfig = RedactionConfig()
        private set

    @JvmStatic
    fun addOutput(output: TelemetryListener) {
        // Adding the same output twice is ignored, so it is never notified twice per event.
        if (outputs.contains(output)) return
        outputs.add(output)
        // The new output learns the current logLevel right away, matching what the setter does for
        // outputs already registered.
        output.onMetric(logLevel)
    }

    @JvmStatic
    fun removeOutput(output: TelemetryListener) {
        outputs.remove(output)
    }

    @JvmStatic
    fun clearSpanHistory() {
        // Each output's flush is wrapped separately, so one output that throws does not stop the
        // others from being flushed.
        for (output in outputs) {
            try {
                output.flush()
            } catch (e: Throwable) {
                Log.e("VideoSDK", "Output ${output::class.java.simpleName} failed in clearSpanHistory: ${e.message}")
            }
        }
    }

    /** Handle that only reaches the outputs whose target mask matches one of [targets]. */
    @JvmStatic
    fun routeTo(vararg targets: TelemetryTarget): TaggedLogger {
        return TaggedLogger(TelemetryTarget.mask(*targets))
    }

    // ---------------- LOG APIS ----------------

    @JvmStatic
    fun warnInternal(message: String) {
        logWarning(message = message, category = EventCategory.INTERNAL)
    }

    @JvmStatic
    fun warnComponent(message: String, category: EventCategory? = null) {
        // A null category falls back to INTERNAL, so the event always carries a "component"
        // attribute.
        logWarning(message = message, category = category ?: EventCategory.INTERNAL)
    }

    // ---------------- ERROR ----------------

    @JvmStatic
    fun logError(message: String) {
        logInternalError(message = message)
    }

    @JvmStatic
    fun logErrorComponent(message: String, category: EventCategory? = null) {
        reportComponentError(message = message, category = category)
    }

    @JvmStatic
    fun logErrorWithDetails(message: String, details: Map<String, Any?>?) {
        reportInternalError(message = message, details = details)
    }

    // ---------------- BACKEND ERROR ----------------

    @JvmStatic
    fun logBackendError(message: String, category: EventCategory?, details: Map<String, Any?>?) {
        // Passes false for isInternalError, so the event is marked as not internal rather than
        // left unset.
        reportBackendError(message, category, details, false)
    }

    @JvmStatic
    fun reportBackendError(
        message: String,
        category: EventCategory?,
        details: Map<String, Any?>?,
        isInternalError: Boolean
    ) {
        // Sent under BACKEND_ERROR, so only outputs whose keys contain that category receive it.
        sendEvent(
            name = message,
            details = details.withComponent(category),
            category = LogCategory.BACKEND_ERROR,
            isInternalError = isInternalError
        )
    }

    // ---------------- TELEMETRY ----------------

    @JvmStatic
    fun trackTelemetry(
        message: String,
        category: EventCategory? = null,
        details: Map<String, Any?>? = null
    ) {
        sendEvent(
            name = message,
            details = details.withComponent(category),
            category = LogCategory.TELEMETRY
        )
    }

    @JvmStatic
    fun logInternal(message: String) {
        logInternalEvent(message = message)
    }

    @JvmStatic
    fun logComponent(message: String, category: EventCategory? = null) {
        // Same as logInternal, but the caller may pick the component; null becomes INTERNAL.
        logInternalEvent(
            message = message,
            details = null,
            category = category ?: EventCategory.INTERNAL
        )
    }

    // ---------------- ERROR EVENT ----------------

    @JvmStatic
    fun logErrorDetails(
        message: String,
        category: EventCategory? = null,
        details: Map<String, Any?>? = null
    ) {
        // ERROR category without the isBackendError flag, unlike reportError with
        // excludeFromBackend set.
        sendEvent(
            name = message,
            details = details.withComponent(category),
            category = LogCategory.ERROR
        )
    }

    // ---------------- SPAN API ----------------

    @JvmStatic
    fun startDebugSpan(spanName: String, details: Map<String, Any?>?, component: EventCategory?): SpanScope {
        // A root span: no parent is passed, so parentId ends up null.
        return startSpan(spanName, details, null, component, LogCategory.DEBUG)
    }

    @JvmStatic
    fun startDebugChildSpan(
        spanName: String,
        details: Map<String, Any?>?,
        parentContext: Any?,
        component: EventCategory?
    ): SpanScope {
        return startSpan(spanName, details, parentContext, component, LogCategory.DEBUG)
    }

    @JvmStatic
    fun startCategorySpan(
        spanName: String,
        details: Map<String, Any?>?,
        parentContext: Any?,
        component: EventCategory?,
        category: LogCategory
    ): SpanScope {
        return startSpan(spanName, details, parentContext, component, category)
    }

    @JvmStatic
    fun startMeetingSpan(
        spanName: String,
        details: Map<String, Any?>?,
        parentContext: Any?,
        category: LogCategory
    ): SpanScope {
        return startSpan(spanName, details, parentContext, EventCategory.MEETING, category)
    }

    @JvmStatic
    fun startSpan(
        spanName: String,
        details: Map<String, Any?>?,
        parentContext: Any?,
        component: EventCategory?,
        category: LogCategory,
        isBackendError: Boolean? = null
    ): SpanScope {
        // Taken before any work, so the duration reported at the end includes the time spent
        // notifying outputs here.
        val startTime = System.currentTimeMillis()

        val safeDetails = details.withComponent(component)
        // Every value becomes a string and null becomes "null"; for example details {"n" to 3}
        // with component MEETING give {"n":"3","component":"MEETING"}.
        val finalAttributes =
            safeDetails?.mapValues { it.value?.toString() ?: "null" } ?: emptyMap()

        // If anything in this block throws, a scope with a fresh id and no parent is still
        // returned, so callers always get a span they can end.
        return try {
            val spanId = UUID.randomUUID().toString()

            // A parent can be given as a SpanScope or as a raw span id string; any other type
            // starts a root span.
            val parentId = when (parentContext) {
                is SpanScope -> parentContext.spanId
                is String -> parentContext
                else -> null
            }

            // Outputs are told of the start before the scope exists, and only outputs whose keys
            // contain the category hear of it.
            notifySpanStarted(
                spanId = spanId,
                spanName = spanName,
                parentId = parentId,
                details = finalAttributes,
                category = category,
                isBackendError = isBackendError
            )

            SpanScope(
                spanId = spanId,
                spanName = spanName,
                startTime = startTime,
                attributes = finalAttributes,
                parentId = parentId,
                category = category,
                isBackendError = isBackendError
            )
        } catch (e: Exception) {
            Log.e("VideoSDK", "[INTERNAL] SdkTracer startSpan failed: ${e.message}")
            SpanScope(
                spanId = UUID.randomUUID().toString(),
                spanName = spanName,
                startTime = startTime,
                attributes = finalAttributes,
                parentId = null,
                category = category,
                isBackendError = isBackendError
            )
        }
    }

    /**
     * Same shape as startSpan, but outputs are chosen by bitmask, and the mask is stored in the
     * scope so notifySpanEnded routes the end the same way.
     */
    fun routedStartSpan(
        spanName: String,
        details: Map<String, Any?>?,
        parentContext: Any?,
        component: EventCategory?,
        category: LogCategory,
        targetMask: Int
    ): SpanScope {
        val startTime = System.currentTimeMillis()

        val safeDetails = details.withComponent(component)
        val finalAttributes =
            safeDetails?.mapValues { it.value?.toString() ?: "null" } ?: emptyMap()

        return try {
            val spanId = UUID.randomUUID().toString()

            val parentId = when (parentContext) {
                is SpanScope -> parentContext.spanId
                is String -> parentContext
                else -> null
            }

            // isBackendError is not passed on, so routed span starts always report it as null.
            notifyRoutedSpanStarted(
                spanId = spanId,
                spanName = spanName,
                parentId = parentId,
                details = finalAttributes,
                category = category,
                targetMask = targetMask
            )

            SpanScope(
                spanId = spanId,
                spanName = spanName,
                startTime = startTime,
                attributes = finalAttributes,
                parentId = parentId,
                category = category,
                targetMask = targetMask
            )
        } catch (e: Exception) {
            Log.e("VideoSDK", "[INTERNAL] SdkTracer routedStartSpan failed: ${e.message}")
            SpanScope(
                spanId = UUID.randomUUID().toString(),
                spanName = spanName,
                startTime = startTime,
                attributes = finalAttributes,
                parentId = null,
                category = category,
                targetMask = targetMask
            )
        }
    }

    @JvmStatic
    fun endSpan(span: SpanScope?) {
        // Ends with success true and message "SUCCESS", and the span keeps the category it was
        // started with.
        notifySpanEnded(span = span)
    }

    @JvmStatic
    fun endSpanWithResult(span: SpanScope?, success: Boolean, message: String) {
        notifySpanEnded(span = span, success = success, message = message)
    }

    // ---------------- SPAN BACKEND ERROR ----------------

    @JvmStatic
    fun recordSpanError(span: SpanScope?, errorMessage: String, errorDetails: Map<String, Any?>? = null) {
        // A caller's "error" entry wins; otherwise errorMessage is added, e.g. no details and
        // "timeout" give {"error":"timeout"}.
        val errorAttrs = errorDetails?.toMutableMap() ?: mutableMapOf()
        if (!errorAttrs.containsKey("error")) {
            errorAttrs["error"] = errorMessage
        }

        // Forcing BACKEND_ERROR lets the end reach outputs that take either that category or the
        // span's own one.
        notifySpanEnded(
            span = span,
            success = false,
            message = errorMessage,
            logCategory = LogCategory.BACKEND_ERROR,
            isBackendError = true,
            details = errorAttrs
        )
    }

    // ---------------- EMIT ----------------

    @JvmStatic
    fun emitEvent(
        name: String,
        details: Map<String, Any?>?,
        parentSpan: SpanScope?,
        category: LogCategory,
        isBackendError: Boolean?
    ) {
        // The details are passed on without a component entry, unlike emitComponentEvent.
        sendEvent(name, details, parentSpan, category, isBackendError)
    }

    @JvmStatic
    fun emitForComponent(
        name: String,
        details: Map<String, Any?>?,
        parentSpan: SpanScope?,
        component: EventCategory?,
        category: LogCategory
    ) {
        emitComponentEvent(name, details, parentSpan, component, category)
    }

    @JvmStatic
    fun emitComponentEvent(
        name: String,
        details: Map<String, Any?>?,
        parentSpan: SpanScope?,
        component: EventCategory?,
        category: LogCategory,
        isBackendError: Boolean? = null
    ) {
        // Adds the component and turns values into strings, then goes through the same
        // category-filtered delivery as sendEvent.
        val rawMap = details.withComponent(component)?.mapValues { it.value?.toString() ?: "null" } ?: emptyMap()
        val parentSpanId = parentSpan?.spanId

        deliverEvent(name, rawMap, parentSpanId, category, isBackendError)
    }

    /** Sends the event only to outputs whose target mask shares a bit with [targetMask]. */
    fun routedEvent(
        name: String,
        component: EventCategory?,
        details: Map<String, Any?>?,
        targetMask: Int,
        category: LogCategory,
        isInternalError: Boolean? = null
    ) {
        val attributes = details.withComponent(component)?.mapValues { it.value?.toString() ?: "null" } ?: emptyMap()
        // Lazy, so redaction runs at most once per call and only when some matching output has
        // isEnabled false.
        val redactedAttributes by lazy { redactMap(attributes, false) }

        for (output in outputs) {
            try {
                // Delivered only if the two masks share a bit: sampleRate 0b0110 with targetMask
                // 0b0100 gives 0b0100, so it is sent; with targetMask 0b0001 the result is 0, so
                // it is skipped.
                if (output.sampleRate != 0 && (output.sampleRate and targetMask) != 0) {
                    // Outputs with isEnabled true get the unredacted attributes; the rest share
                    // one redacted copy.
                    val finalAttributes = if (output.isEnabled) attributes else redactedAttributes
                    output.onEvent(name, finalAttributes, null, category, null, isInternalError)
                }
            } catch (e: Throwable) {
                Log.e("VideoSDK", "Output ${output::class.java.simpleName} failed in routedEvent: ${e.message}")
            }
        }
    }

    // ---------------- SEND LOGIC ----------------

    @JvmStatic
    fun sendEvent(
        name: String,
        details: Map<String, Any?>? = null,
        parentSpan: SpanScope? = null,
        category: LogCategory = LogCategory.DEBUG,
        isBackendError: Boolean? = null,
        isInternalError: Boolean? = null
    ) {
        // Unlike the component helpers, no "component" entry is added here; callers add it
        // beforehand when they want one.
        val rawMap = details?.mapValues { it.value?.toString() ?: "null" } ?: emptyMap()
        val parentSpanId = parentSpan?.spanId

        deliverEvent(name, rawMap, parentSpanId, category, isBackendError, isInternalError)
    }

    // ---------------- DELIVERY ----------------

    private fun deliverEvent(
        message: String,
        attributes: Map<String, String>,
        parentSpanId: String?,
        logCategory: LogCategory,
        isBackendError: Boolean? = null,
        isInternalError: Boolean? = null
    ) {
        // Holding the list in a local still gives the snapshot iteration of CopyOnWriteArrayList
        // for this loop.
        val listeners = outputs
        // Computed on first use only, so redaction costs nothing when every matching output has
        // isEnabled true.
        val redactedAttributes by lazy { redactMap(attributes, false) }

        for (output in listeners) {
            try {
                // An output receives an event only if its keys contain the event's category.
                val filterBn = logCategory in output.keys
                if (!filterBn) continue

                val finalAttributes = if (output.isEnabled) attributes else redactedAttributes
                output.onEvent(message, finalAttributes, parentSpanId, logCategory, isBackendError, isInternalError)

            } catch (e: Throwable) {
                Log.e("VideoSDK", "Output ${output::class.java.simpleName} failed in onEvent: ${e.message}")
            }
        }
    }

    /**
     * Same category filter and redaction rules as deliverEvent, applied to span starts.
     */
    private fun notifySpanStarted(
        spanId: String,
        spanName: String,
        parentId: String?,
        details: Map<String, String>,
        category: LogCategory,
        isBackendError: Boolean?
    ) {
        val redactedDetails by lazy { redactMap(details, false) }

        for (output in outputs) {
            try {
                val filterSpan = category in output.keys
                if (!filterSpan) continue

                val finalDetails = if (output.isEnabled) details else redactedDetails
                output.onSpanStarted(spanId, spanName, parentId, finalDetails, category, isBackendError)

            } catch (e: Throwable) {
                Log.e("VideoSDK", "Output ${output::class.java.simpleName} failed in onSpanStarted: ${e.message}")
            }
        }
    }

    /**
     * Bitmask filter in place of the category filter; the span's category is still passed to the
     * output.
     */
    private fun notifyRoutedSpanStarted(
        spanId: String,
        spanName: String,
        parentId: String?,
        details: Map<String, String>,
        category: LogCategory,
        targetMask: Int
    ) {
        val redactedDetails by lazy { redactMap(details, false) }

        for (output in outputs) {
            try {
                if (output.sampleRate != 0 && (output.sampleRate and targetMask) != 0) {
                    val finalDetails = if (output.isEnabled) details else redactedDetails
                    output.onSpanStarted(spanId, spanName, parentId, finalDetails, category, null)
                }
            } catch (e: Throwable) {
                Log.e("VideoSDK", "Output ${output::class.java.simpleName} failed in routedSpanStarted: ${e.message}")
            }
        }
    }

    @JvmStatic
    fun notifySpanEnded(
        span: SpanScope?,
        success: Boolean = true,
        message: String = "SUCCESS",
        logCategory: LogCategory? = null,
        isBackendError: Boolean? = null,
        details: Map<String, Any?>? = null
    ) {
        // A null span is ignored, so calls with a span that was never started do nothing.
        if (span == null) return

        // Extra details are merged over the span's start attributes, so an entry with the same key
        // replaces the start value; this merged map is passed on unredacted for every output.
        val detailsWithComponent = if (details != null) {
            span.attributes.toMutableMap().apply {
                putAll(details.mapValues { it.value?.toString() ?: "null" })
            }
        } else {
            span.attributes
        }

        val listeners = outputs
        // Wall-clock milliseconds since startSpan read its clock.
        val durationMs = System.currentTimeMillis() - span.startTime

        // An explicit category or backend flag overrides what the span was started with.
        val finalLogCategory = logCategory ?: span.category
        val finalIsBackendError = isBackendError ?: span.isBackendError

        for (output in listeners) {
            try {
                // Routed spans go by target mask; the others by category.
                val shouldDeliver = if (span.targetMask > 0) {
                    // Uses the span's own mask and ignores categories, matching how the routed
                    // start was delivered.
                    output.sampleRate != 0 && (output.sampleRate and span.targetMask) != 0
                } else if (logCategory != null) {
                    span.category in output.keys || logCategory in output.keys
                } else {
                    finalLogCategory in output.keys
                }

                if (shouldDeliver) {
                    output.onSpanEnded(span.spanId, span.spanName, durationMs, success, message, detailsWithComponent, finalLogCategory, finalIsBackendError)
                }
            } catch (e: Throwable) {
                Log.e("VideoSDK", "Output ${output::class.java.simpleName} failed in onSpanEnded: ${e.message}")
            }
        }
    }

    // ---------------- LOG HELPERS ----------------

    @JvmStatic
    fun logWarning(message: String, category: EventCategory? = null, details: Map<String, Any?>? = null) {
        // WARN category; a null category adds no "component" entry, since withComponent returns
        // the map as it is.
        sendEvent(
            name = message,
            details = details.withComponent(category),
            category = LogCategory.WARN
        )
    }

    @JvmStatic
    fun logInternalError(message: String, excludeFromBackend: Boolean = false) {
        // Always tagged with component INTERNAL and no extra details.
        reportError(message, EventCategory.INTERNAL, null, excludeFromBackend)
    }

    @JvmStatic
    fun reportInternalError(message: String, details: Map<String, Any?>?, excludeFromBackend: Boolean = false) {
        reportError(message, EventCategory.INTERNAL, details, excludeFromBackend)
    }

    @JvmStatic
    fun reportComponentError(message: String, category: EventCategory?, excludeFromBackend: Boolean = false) {
        reportError(message, category ?: EventCategory.INTERNAL, null, excludeFromBackend)
    }

    @JvmStatic
    fun logInternalEvent(
        message: String,
        category: EventCategory? = EventCategory.INTERNAL,
        details: Map<String, Any?>? = null
    ) {
        sendEvent(
            name = message,
            details = details.withComponent(category),
            category = LogCategory.INTERNAL
        )
    }

    /** With [excludeFromBackend] the event is explicitly marked as not being a backend error. */
    @JvmStatic
    fun reportError(
        message: String,
        category: EventCategory?,
        details: Map<String, Any?>?,
        excludeFromBackend: Boolean = false
    ) {
        // Passing null instead of true leaves the flag unset when not excluded, so outputs see
        // either false or null, never true, from this path.
        sendEvent(
            name = message,
            details = details.withComponent(category),
            category = LogCategory.ERROR,
            isBackendError = if (excludeFromBackend) false else null
        )
    }

    // ---------------- HELPERS ----------------

    private fun Map<String, Any?>?.withComponent(category: EventCategory?): Map<String, Any?>? {
        // Without a category the input map, or null, is returned unchanged.
        if (category == null) return this
        // Copies before adding, so the caller's map is left untouched; an existing "component"
        // entry is overwritten, and null details become a one-entry map.
        return this?.toMutableMap()?.apply {
            put("component", category.name)
        } ?: mapOf("component" to category.name)
    }

    private fun partialRedact(value: String): String {
        val visible = config.visibleChars

        // Values too short to show both ends are fully redacted; with visibleChars 4, anything up
        // to 8 characters becomes "[REDACTED]".
        if (value.length <= visible * 2) return "[REDACTED]"

        // With visibleChars 4, "abcdefghij" (10 characters) keeps "abcd" and "ghij" with
        // config.mask between them.
        return value.take(visible) +
                config.mask +
                value.takeLast(visible)
    }

    private fun redactValue(value: String): String = when (config.mode) {
        QualityMode.FULL    -> "[REDACTED]"
        QualityMode.PARTIAL -> partialRedact(value)
        // Only values longer than autoThreshold keep visible ends; with a threshold of 20, a
        // 20-character value is fully redacted and a 21-character one partially.
        QualityMode.AUTO    -> if (value.length > config.autoThreshold) partialRedact(value) else "[REDACTED]"
    }

    /**
     * Only the isEnabled-false paths call this, each passing false, so the stripping and masking
     * below always run.
     */
    private fun redactMap(map: Map<String, String>, skipRedaction: Boolean): Map<String, String> {
        if (skipRedaction) return map
        // Excluded keys go first, then sensitive keys are masked by name, and all other values are
        // searched for embedded JSON secrets.
        return stripExcludedKeys(map).mapValues { (key, value) ->
            if (key.lowercase() in SENSITIVE_KEYS) {
                redactValue(value)
            } else {
                redactJsonSecrets(value)
            }
        }
    }

    /**
     * Keys are compared in lowercase, so "ConsumerId" is removed along with "consumerid".
     */
    private fun stripExcludedKeys(map: Map<String, String>): Map<String, String> {
        return map.filterKeys { it.lowercase() !in EXCLUDED_KEYS }
            .mapValues { stripExcludedJsonFields(it.value) }
    }

    /** Removes excluded keys from a value that parses as a JSON object; other values are returned as they are. */
    private fun stripExcludedJsonFields(value: String): String {
        // Leading whitespace is ignored; anything not starting with "{" is not treated as JSON.
        if (!value.trim().startsWith("{")) return value

        return try {
            val json = JSONObject(value)
            // All keys are gathered before any removal, so json.remove never runs while
            // json.keys() is being iterated.
            val keys = mutableListOf<String>()
            val iterator = json.keys()
            while (iterator.hasNext()) {
                keys.add(iterator.next() as String)
            }

            val excluded = keys.filter { it.lowercase() in EXCLUDED_KEYS }
            // Returning the original string when nothing matched keeps its formatting exactly as
            // it was.
            if (excluded.isEmpty()) return value

            for (key in excluded) {
                json.remove(key)
            }
            // Only top-level fields are removed, and the object is re-serialized, so its spacing
            // may differ from the input.
            json.toString()
        } catch (e: Exception) {
            // Text that starts with "{" but does not parse is returned unchanged.
            value
        }
    }

    /**
     * Works on any string, not only valid JSON: each sensitive key is searched for as a quoted key
     * followed by a quoted string value.
     */
    private fun redactJsonSecrets(value: String): String {
        var result = value

        for (key in SENSITIVE_KEYS) {
            // Matches keys without regard to case but only non-empty string values without inner
            // quotes; numbers, booleans and nested objects are left as they are.
            val pattern = Regex(
                "\"$key\"\\s*:\\s*\"([^\"]+)\"",
                RegexOption.IGNORE_CASE
            )

            // The whole match is rewritten with the lowercase key and no spaces, so "Token" :
            // "abc" becomes "token":"[REDACTED]" in FULL mode.
            result = pattern.replace(result) { match ->
                val originalValue = match.groupValues[1]
                val redacted = redactValue(originalValue)
                "\"$key\":\"$redacted\""
            }
        }

        return result
    }

}
