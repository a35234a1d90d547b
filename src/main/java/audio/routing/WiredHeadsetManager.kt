package audio.routing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager

/**
 * Watches wired headset plug events (ACTION_HEADSET_PLUG) and reports each change of the
 * connected state.
 */
class WiredHeadsetManager(context: Context, private val onChanged: (Boolean) -> Unit) {

    private val appContext: Context = context.applicationContext
    private var connected = false
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val now = intent.getIntExtra("state", 0) == 1
            if (now != connected) {
                connected = now
                onChanged(now)
            }
        }
    }

    fun isConnected(): Boolean = connected

    fun startMonitoring() {
        val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        connected = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
            it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                it.type == AudioDeviceInfo.TYPE_USB_HEADSET
        }
        if (!registered) {
            appContext.registerReceiver(receiver, IntentFilter(AudioManager.ACTION_HEADSET_PLUG))
            registered = true
        }
    }

    fun stopMonitoring() {
        if (registered) {
            appContext.unregisterReceiver(receiver)
            registered = false
        }
    }
}
