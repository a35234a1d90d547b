package co.valmera.app.utils

import android.util.Log

object AppLogger {
    @JvmStatic
    fun log(tag: String?, message: String?) {
        Log.d(tag ?: "AppLogger", message ?: "")
    }

    @JvmStatic
    fun debug(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun info(tag: String, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun warn(tag: String, msg: String?) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String?, tr: Throwable? = null) {
        Log.e(tag, msg.toString(), tr)
    }

    @JvmStatic
    fun logError(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
