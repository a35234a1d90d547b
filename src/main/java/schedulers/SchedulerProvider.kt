package schedulers

import io.reactivex.Scheduler

/** Where Rx work runs and where its results are delivered. */
interface SchedulerProvider {
    fun io(): Scheduler
    fun ui(): Scheduler
}
