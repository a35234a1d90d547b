/*
 * Receives span and event callbacks as a TelemetryListener and posts ended spans and events as
 * JSON to one fixed endpoint. Each callback returns early when the endpoint is empty or when level
 * filtering is on and LogLevel.shouldLog rejects the category against the level last set by
 * onMetric. The payload is built on the calling thread, then handed to a single-thread executor,
 * so requests go out one at a time in submission order. shutdown2 stops that executor and the
 * OkHttp dispatcher, after which execute throws RejectedExecutionException for any later callback.
 */
package app.telemetry

import android.os.Build
import android.util.Log
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TelemetryLogger @JvmOverloads constructor(
    private val endpoint: String,
    private val jwtKey: String,
    private val roomId: String,
    private val peerId: String,
    private val sessionId: String,
    private val debugMode: Boolean = false,
    subscribedCategories: Set<LogCategory> = defaultCategories,
    enabled: Boolean = false,
    levelFilterEnabled: Boolean = false
) : TelemetryListener {
    /**
     * Starts at INFO and is replaced by onMetric; it is read only when isLevelFilterEnabled is
     * true.
     */
    private var level: LogLevel = LogLevel.INFO
    /**
     * Fixed at the TO_BACKEND bit; getSampleRate returns this mask as it stands.
     */
    private val targetMask: Int = TelemetryTarget.TO_BACKEND.bit
    private val enabled: Boolean = enabled
    private val subscribedCategories: Set<LogCategory> = subscribedCategories
    override fun getSampleRate(): Int = targetMask
    override fun isEnabled(): Boolean = enabled
    override fun getKeys(): Set<LogCategory> = subscribedCategories

    val isLevelFilterEnabled: Boolean = levelFilterEnabled
    companion object {
        private const val TAG = "BackendLogOutput"

        /**
         * Default categories for backend: BACKEND_ERROR and WARN.
         */
        val defaultCategories: Set<LogCategory> = setOf(
            LogCategory.BACKEND_ERROR,
            LogCategory.WARN
        )
    }

    private val httpClient = OkHttpClient()
    /**
     * One worker thread keeps requests sequential and ordered, so one slow request delays every
     * request queued behind it.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onSpanStarted(
        id: String,
        name: String,
        parentSpanId: String?,
        attributes: Map<String, String>,
        category: LogCategory,
        dashboardLog: Boolean?
    ) {
        // Only ended spans are sent to the backend.
    }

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
        // An empty endpoint turns off sending entirely; nothing is built or queued.
        if (endpoint.isEmpty()) return
        // Here level is still the LogLevel field; the String val declared just below shadows it
        // only from that point on.
        if(isLevelFilterEnabled && !LogLevel.shouldLog(category, level)) return

        // Determine level based on category
        val level = when (category) {
            // Example: BACKEND_ERROR maps to "ERROR", WARN to "WARN", and DEBUG or TELEMETRY fall
            // through to "INFO".
            LogCategory.ERROR, LogCategory.BACKEND_ERROR -> "ERROR"
            LogCategory.WARN -> "WARN"
            else -> "INFO"
        }

        // The caller's map is copied, so it is left unchanged, but a caller key named durationMs,
        // success or spanName is overwritten.
        val logAttributes = attributes.toMutableMap().apply {
            put("durationMs", durationMs.toString())
            put("success", success.toString())
            put("spanName", name)
        }

        // A failed span with a message is logged under that message, otherwise under its name
        val displayLogText = if (success || message == "SUCCESS" || message.isEmpty()) name else message
        // Example: success=true with message "timeout" logs under the span name yet still carries
        // message="timeout" as an attribute.
        if (message != "SUCCESS" && message.isNotEmpty()) {
            logAttributes["message"] = message
        }
        val bodyJson = buildPayload(displayLogText, level, logAttributes, category, dashboardLog)
        postToExecutor(bodyJson)
    }

    override fun onEvent(
        name: String,
        attributes: Map<String, String>,
        spanId: String?,
        category: LogCategory,
        success: Boolean?,
        dashboardLog: Boolean?
    ) {
        if (endpoint.isEmpty()) return
        // Same filter as onSpanEnded, checked before the local String level shadows the field.
        if(isLevelFilterEnabled && !LogLevel.shouldLog(category, level)) return
        val level = when (category) {
            LogCategory.ERROR, LogCategory.BACKEND_ERROR -> "ERROR"
            LogCategory.WARN -> "WARN"
            else -> "INFO"
        }

        val bodyJson = buildPayload(name, level, attributes, category, dashboardLog)
        postToExecutor(bodyJson)
    }

    private fun buildPayload(
        logText: String,
        level: String,
        extraAttributes: Map<String, String>?,
        category: LogCategory,
        dashboardLog: Boolean?
    ): JSONObject {
        // Session and device fields go in first, so an extra attribute with the same key, such as
        // "category", replaces them.
        val attributes = JSONObject().apply {
            put("SDK", "android-sdk")
            put("roomId", roomId)
            put("peerId", peerId)
            put("sessionId", sessionId)
            put("modelName", Build.MODEL)
            put("brand", Build.BRAND)
            put("osVersion", Build.VERSION.RELEASE)
            put("category", category.name)

            extraAttributes?.forEach { (k, v) -> put(k, v) }
        }

        // An explicit dashboardLog wins; when it is null, only ERROR and BACKEND_ERROR default to
        // true, so null with WARN gives false.
        val isDashboardLog = dashboardLog ?: (category == LogCategory.BACKEND_ERROR || category == LogCategory.ERROR)

        val root = JSONObject().apply {
            put("logText", logText)
            put("logType", level)
            put("attributes", attributes)
            put("debugMode", debugMode)
            put("dashboardLog", isDashboardLog)
        }
        return root
    }

    private fun postToExecutor(bodyJson: JSONObject) {
        // The post runs on the executor thread, so callbacks never block on the network.
        executor.execute { postLogBody(bodyJson) }
    }

    private fun postLogBody(bodyJson: JSONObject) {
        // Every exception is caught and logged, so one failed post neither throws on the worker
        // nor stops later posts.
        try {
            val bodyString = bodyJson.toString()
            val mediaType = MediaType.parse("application/json")
            val body = RequestBody.create(mediaType, bodyString)
            val request = Request.Builder()
                .url(endpoint)
                .post(body)
                .addHeader("Authorization", jwtKey)
                .build()
            // use closes the response, which returns its connection to the pool.
            httpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    Log.d(TAG, "Log sent successfully: ${bodyJson.optString("logText")}")
                } else {
                    Log.w(TAG, "Log send failed: ${response.code()} ${response.message()}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error sending log: ${e.message}")
        }
    }

    fun shutdown2() {
        // Tasks already queued still run; only new submissions are refused.
        executor.shutdown()
        httpClient.dispatcher().executorService().shutdown()
        // Drops idle pooled connections; connections in use are not affected.
        httpClient.connectionPool().evictAll()
    }

    override fun onMetric(level: LogLevel) {
        this.level = level
    }
}
