package co.valmera.app.utils

import android.util.Log

/** Records exceptions the card adapters catch while binding, without rethrowing them. */
object ErrorLogger {

    private const val TAG = "ErrorLogger"

    @JvmStatic
    fun logException(e: Throwable?) {
        Log.e(TAG, e?.message.toString(), e)
    }
}
