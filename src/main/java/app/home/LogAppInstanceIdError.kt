/*
 * An error consumer that logs the throwable's message, which may be null, under APP_INSTANCE_ID.
 */
package app.home

import co.valmera.app.utils.AppLogger

internal object LogAppInstanceIdError : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        AppLogger.log("APP_INSTANCE_ID", error.message)
    }
}
