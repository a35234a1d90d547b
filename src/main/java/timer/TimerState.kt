package timer

/** A poll's countdown: a tick with the time left, then finished. */
sealed class TimerState {
    data class Tick(val remainingMillis: Long) : TimerState()
    object Finished : TimerState()
}
