package app.telemetry

/**
 * Redaction policy for telemetry attribute values.
 *
 * @param mode Redaction mode.
 * @param visibleChars Number of characters left visible when redacting.
 * @param mask Text used to replace redacted content.
 * @param autoThreshold Threshold used by the automatic mode.
 */
data class RedactionConfig(
    val mode: QualityMode = QualityMode.AUTO,
    val visibleChars: Int = 3,
    val mask: String = "***",
    val autoThreshold: Int = 8
)
