package co.valmera.app.utils

import android.util.Log

object AppLogger {
    @JvmStatic
    fun log(tag: String?, message: String?) {
        Log.d(tag ?: "AppLogger", message ?: "")
    }
}
