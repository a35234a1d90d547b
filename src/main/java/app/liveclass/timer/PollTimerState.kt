package app.liveclass.timer

/** The 100ms stack's poll countdown: a tick with the time left, then finished. */
sealed class PollTimerState {
    data class Tick(val millisLeft: Long) : PollTimerState()
    object Finished : PollTimerState()
}
