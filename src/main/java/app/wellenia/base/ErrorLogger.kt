/*
 * Logs a throwable by rewrapping only its message in a new Exception.
 */
package app.wellenia.base

import co.valmera.app.utils.AppUtils

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        AppUtils.logException(Exception(throwable.message))
    }
}
