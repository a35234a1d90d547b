package k50

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The device's network at one moment: whether it is connected, and over what transport. */
data class NetworkState(val isConnected: Boolean, val type: Int) {

    companion object {
        const val TYPE_NONE = -1
        const val TYPE_WIFI = 0
        const val TYPE_CELLULAR = 1
        const val TYPE_OTHER = 2

        /** The active network's state, read from ConnectivityManager. */
        fun current(context: Context): NetworkState {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                ?: return NetworkState(false, TYPE_NONE)
            val type = when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> TYPE_WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> TYPE_CELLULAR
                else -> TYPE_OTHER
            }
            return NetworkState(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET), type)
        }
    }
}
