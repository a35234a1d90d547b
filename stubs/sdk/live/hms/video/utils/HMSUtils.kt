package live.hms.video.utils

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Stand-ins for the 100ms SDK's coroutine scope and logger (the SDK is not served on Maven Central).

object HMSCoroutineScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)

object HMSLogger {
    fun d(tag: String, message: String) { Log.d(tag, message) }
    fun e(tag: String, message: String) { Log.e(tag, message) }
}
