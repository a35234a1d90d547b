package o50

import android.content.Context
import k50.NetworkState
import kotlinx.coroutines.flow.Flow

/** A way of observing the device's network: a flow of its states, and where its errors go. */
interface ConnectivityProvider {
    fun observe(context: Context): Flow<NetworkState>
    fun logError(message: String, exception: Exception)
}
