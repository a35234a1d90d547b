package audio.routing

import android.content.Context
import android.media.AudioManager

/**
 * Keeps the meeting's audio on the best available route: a newly connected Bluetooth or wired
 * headset is taken at once; when the current route goes away the next best one is chosen
 * (Bluetooth, wired headset, earpiece, speakerphone). A route that fails to apply is marked failed
 * in the inventory and the next one is tried.
 */
class AudioRouter(context: Context) {

    fun interface DeviceSelectionListener {
        fun onDeviceSelected(previous: RouteDevice, selected: RouteDevice, available: @JvmSuppressWildcards Set<RouteDevice>)
    }

    fun interface RouteFailureListener {
        fun onRouteFailed(route: RouteDevice)
    }

    private val inventory = DeviceInventory(context)
    private val applier: RouteManager = LegacyAudioApplier(context)
    private var selected = RouteDevice.NONE
    private var selectionListener: DeviceSelectionListener? = null
    private var failureListener: RouteFailureListener? = null

    fun setRouteFailureListener(listener: RouteFailureListener?) {
        failureListener = listener
    }

    fun setPermissionCallback(callback: BluetoothManager.PermissionCallback) {
        inventory.addBluetoothListener(callback)
    }

    /** Sets the system audio mode (AudioManager.MODE_*). */
    fun setMediaMode(mode: Int) {
        applier.setMode(mode)
    }

    fun getSelectedAudioDevice(): RouteDevice = selected

    fun start(listener: DeviceSelectionListener) {
        selectionListener = listener
        applier.setRouteFailureListener { failed ->
            inventory.markRouteFailed(failed)
            failureListener?.onRouteFailed(failed)
        }
        inventory.setInventoryListener { available -> select(available) }
        inventory.start()
        applier.setMode(AudioManager.MODE_IN_COMMUNICATION)
        select(inventory.snapshotAvailableRoutes())
    }

    /** Routes to the given device when it is available. */
    fun selectDevice(device: RouteDevice) {
        val available = inventory.snapshotAvailableRoutes()
        if (device in available) apply(device, available)
    }

    private fun select(available: Set<RouteDevice>) {
        val current = inventory.getCurrentRoute()
        val target = if (current != RouteDevice.NONE && current in available) {
            current
        } else {
            PRIORITY.firstOrNull { it in available } ?: RouteDevice.NONE
        }
        if (target != selected) apply(target, available)
    }

    private fun apply(device: RouteDevice, available: Set<RouteDevice>) {
        val previous = selected
        selected = device
        applier.routeTo(device)
        selectionListener?.onDeviceSelected(previous, device, available)
    }

    fun stopBackgroundService() {
        inventory.stop()
        applier.release()
        selected = RouteDevice.NONE
    }

    companion object {
        private val PRIORITY = listOf(
            RouteDevice.BLUETOOTH, RouteDevice.WIRED_HEADSET, RouteDevice.EARPIECE, RouteDevice.SPEAKER_PHONE
        )
    }
}
