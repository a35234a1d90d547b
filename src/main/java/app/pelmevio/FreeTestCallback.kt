package app.pelmevio

/** What the test creation sheets report: the attempts text, and the start and end times chosen. */
interface FreeTestCallback {
    fun onAttemptsSaved(attempts: String)

    /** millis is -1 when no time was set. */
    fun onStartDateTimeSelected(text: String, millis: Long)

    fun onEndDateTimeSelected(text: String, millis: Long)
}
