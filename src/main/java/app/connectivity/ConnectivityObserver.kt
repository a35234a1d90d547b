/*
 * Turns connectivity-change broadcasts into a Flow of NetworkState values. observe builds a
 * callbackFlow that registers a private receiver for the connectivity action, and each broadcast
 * reads the current state and offers it to the flow's channel. When collection stops, awaitClose
 * launches a coroutine that unregisters the receiver on the main dispatcher, and unregister logs
 * instead of throwing if the receiver is already gone.
 */
package app.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.util.Log
import k50.NetworkState
import o50.ConnectivityProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectivityObserver : ConnectivityProvider {

    override fun observe(context: Context): Flow<NetworkState> {
        val intentFilter = IntentFilter().apply {
            @Suppress("DEPRECATION")
            addAction(CONNECTIVITY_ACTION)
        }

        return callbackFlow {
            val receiver = ConnectivityReceiver(this)
            // Registration happens inside the flow builder, so each collector registers its own
            // receiver.
            context.registerReceiver(receiver, intentFilter)

            // The receiver is unregistered on the main thread once the flow is closed
            awaitClose {
                // The unregister runs in a coroutine not tied to the producer scope, which is
                // closing at this point.
                GlobalScope.launch {
                    withContext(Dispatchers.Main) {
                        unregister(context, receiver)
                    }
                }
            }
        }
    }

    fun unregister(
        context: Context,
        receiver: BroadcastReceiver?
    ) {
        try {
            context.unregisterReceiver(receiver)
        } catch (ex: Exception) {
            logError("receiver was already unregistered", ex)
        }
    }

    override fun logError(
        message: String,
        exception: Exception
    ) {
        Log.e("ReactiveNetwork", message, exception)
    }

    private class ConnectivityReceiver(
        private val producerScope: ProducerScope<NetworkState>
    ) : BroadcastReceiver() {

        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            val networkState = NetworkState.current(context)
            // trySend never suspends, so a state is dropped quietly if the channel is closed or
            // full.
            producerScope.trySend(networkState)
        }
    }
}
