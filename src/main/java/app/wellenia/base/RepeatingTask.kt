package app.wellenia.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Runs the callback once after startDelay; with a positive period it repeats while the scope is active.
suspend fun CoroutineScope.runRepeatingTask(startDelay : Long, period: Long, callback: () -> Unit) {
    delay(startDelay)
    // A zero or negative period means a single run, never a tight loop.
    if(period <= 0) {
        callback.invoke()
        return
    }
    // Cancellation ends the loop here or inside delay, which throws.
    while (isActive) {
        callback.invoke()
        delay(period)
    }
}
