package audio.routing

import android.Manifest
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build

/**
 * Watches Bluetooth headsets (HFP) and A2DP devices through their connection-state broadcasts
 * and reports whether any is connected. From API 31 this needs BLUETOOTH_CONNECT; without it the
 * permission callback is told and Bluetooth counts as disconnected.
 */
class BluetoothManager(context: Context, private val onChanged: (Boolean) -> Unit) {

    fun interface PermissionCallback {
        fun onPermissionRequired()
    }

    private val appContext: Context = context.applicationContext
    private var hfpConnected = false
    private var a2dpConnected = false
    private var registered = false
    private var permissionListener: PermissionCallback? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
            val before = isConnected()
            when (intent.action) {
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> hfpConnected = state == BluetoothProfile.STATE_CONNECTED
                BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> a2dpConnected = state == BluetoothProfile.STATE_CONNECTED
            }
            if (isConnected() != before) onChanged(isConnected())
        }
    }

    fun isHfpConnected(): Boolean = hfpConnected

    fun isA2dpConnected(): Boolean = a2dpConnected

    private fun isConnected(): Boolean = hfpConnected || a2dpConnected

    fun setPermissionListener(callback: PermissionCallback?) {
        permissionListener = callback
    }

    private fun hasPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            appContext.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED

    fun start() {
        if (!hasPermission()) {
            permissionListener?.onPermissionRequired()
            return
        }
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter != null) {
            try {
                hfpConnected = adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                a2dpConnected = adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
            } catch (e: SecurityException) {
                permissionListener?.onPermissionRequired()
            }
        }
        if (!registered) {
            val filter = IntentFilter().apply {
                addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            }
            appContext.registerReceiver(receiver, filter)
            registered = true
        }
    }

    fun stop() {
        if (registered) {
            appContext.unregisterReceiver(receiver)
            registered = false
        }
    }
}
