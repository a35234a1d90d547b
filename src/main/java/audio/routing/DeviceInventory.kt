package audio.routing

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.util.Log

/**
 * Central inventory of available audio routes.
 *
 * Aggregates state from [BluetoothManager] (HFP+A2DP),
 * [WiredHeadsetManager], and local Earpiece detection.
 *
 * Remembers routes that failed to apply (e.g. SCO timeouts); the BT failure
 * flag is cleared when BT disconnects.
 */
class DeviceInventory(context: Context) {

    private val appContext: Context = context.applicationContext
    private val lock = Any()
    private val availableRoutes = mutableSetOf<RouteDevice>()

    private val bluetoothMonitor: BluetoothManager =
        BluetoothManager(context) { connected ->
            onBluetoothStateChanged(connected)
        }

    private var listener: InventoryListener? = null

    fun interface InventoryListener {
        fun onInventoryChanged(devices: Set<RouteDevice>)
    }

    /** Computed once on first use. */
    private val hasEarpiece: Boolean by lazy { hasWiredDevice() }

    private val wiredMonitor: WiredHeadsetManager =
        WiredHeadsetManager(context) { connected ->
            onWiredStateChanged(connected)
        }

    /**
     * Routes that failed to apply; kept out of the available set.
     */
    private val failedRoutes = mutableSetOf<RouteDevice>()
    private var currentRoute = RouteDevice.NONE

    /**
     * Checks whether the device has a built-in earpiece output.
     *
     * Looks for [AudioDeviceInfo.TYPE_BUILTIN_EARPIECE] among the output devices.
     */
    fun hasWiredDevice(): Boolean {
        val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            .any { it.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE }
    }

    /**
     * Returns a snapshot copy of the currently available routes.
     */
    fun snapshotAvailableRoutes(): Set<RouteDevice> =
        synchronized(lock) { availableRoutes.toSet() }

    /**
     * Expose the [BluetoothManager] so its [BluetoothManager.PermissionCallback] can be wired up.
     */
    val bluetoothDeviceDetector: BluetoothManager get() = bluetoothMonitor

    /**
     * The first call runs the lazy AudioManager output query; the result is then cached for this
     * instance's lifetime.
     */
    fun hasEarpiece(): Boolean = hasEarpiece

    fun getCurrentRoute(): RouteDevice = synchronized(lock) { currentRoute }

    /**
     * Mark a route as failed (e.g., BT SCO connection timeouts).
     * The route won't be added by [refreshAvailableRoutes] until it
     * is cleared (the BT flag is cleared when BT itself disconnects).
     */
    fun markRouteFailed(device: RouteDevice) {
        val wasPresent = synchronized(lock) {
            failedRoutes.add(device)
            if (currentRoute == device) currentRoute = RouteDevice.NONE
            // remove() is true only if the route was available; an absent route is still recorded
            // as failed, but no notification follows.
            availableRoutes.remove(device)
        }
        if (wasPresent) {
            Log.d(TAG, "Marked $device as unavailable (routing failed)")
            listener?.onInventoryChanged(snapshotAvailableRoutes())
        }
    }

    /**
     * Re-scan devices and rebuild the available set.
     * Returns true if the set changed.
     */
    fun refreshAvailableRoutes(): Boolean {
        synchronized(lock) {
            val prev = availableRoutes.toSet()
            availableRoutes.clear()
            // Speakerphone is always present, so the set is never empty after a scan.
            availableRoutes.add(RouteDevice.SPEAKER_PHONE)
            val hasWired = wiredMonitor.isConnected()
            if (hasWired) availableRoutes.add(RouteDevice.WIRED_HEADSET)
            // Earpiece is offered only while no wired headset is connected, so plugging one in
            // drops EARPIECE from the set.
            if (hasEarpiece() && !hasWired) availableRoutes.add(RouteDevice.EARPIECE)

            if (bluetoothMonitor.isHfpConnected() || bluetoothMonitor.isA2dpConnected()) {
                // A recorded BT failure hides BLUETOOTH even while HFP or A2DP is still connected;
                // only a BT disconnect callback clears it.
                if (RouteDevice.BLUETOOTH !in failedRoutes) {
                    availableRoutes.add(RouteDevice.BLUETOOTH)
                }
            }

            // Validate currentRoute against new set
            val newDevices = availableRoutes - prev
            val removedDevices = prev - availableRoutes
            if (currentRoute in removedDevices) {
                // Current route was removed — reset it
                currentRoute = RouteDevice.NONE
            }

            // A newly added wired headset or BT device becomes the current route
            newDevices.firstOrNull {
                // The set keeps insertion order and the difference keeps that order, so if a wired
                // headset and BT both appear in one scan, WIRED_HEADSET wins.
                it == RouteDevice.WIRED_HEADSET || it == RouteDevice.BLUETOOTH
            }?.let { currentRoute = it }

            // True only when membership changed; a change of currentRoute alone does not count.
            return availableRoutes != prev
        }
    }

    /**
     * Update the available set and notify the listener if changed.
     */
    fun notifyInventoryChanged() {
        // Taken before the refresh so the logged +/- diff covers exactly this rescan.
        val prev = synchronized(lock) { availableRoutes.toSet() }
        val changed = refreshAvailableRoutes()
        if (changed) {
            val now = snapshotAvailableRoutes()
            val added = now - prev
            val removed = prev - now
            Log.d(TAG, "Inventory changed: +$added -$removed → $now")
            listener?.onInventoryChanged(now)
        }
    }

    fun setInventoryListener(inventoryListener: InventoryListener?) {
        listener = inventoryListener
    }

    fun addBluetoothListener(callback: BluetoothManager.PermissionCallback) {
        bluetoothMonitor.setPermissionListener(callback)
    }

    /**
     * Starts both monitors, then scans once without notifying the listener; the first notification
     * comes from a later state change or a failed route.
     */
    fun start() {
        Log.d(TAG, "Starting DeviceInventory")
        bluetoothMonitor.start()
        wiredMonitor.startMonitoring()
        // Initial inventory scan
        refreshAvailableRoutes()
    }

    /** Stops both monitors, so a finished call hears no more device changes. */
    fun stop() {
        bluetoothMonitor.stop()
        wiredMonitor.stopMonitoring()
    }

    // ── Internal monitors ──────────────────────────────────────────────

    private fun onBluetoothStateChanged(connected: Boolean) {
        Log.d(TAG, "BT state changed: connected=$connected")
        // Only a disconnect clears the flag; a connect event leaves a failed BT hidden.
        synchronized(lock) {
            if (!connected && RouteDevice.BLUETOOTH in failedRoutes) {
                failedRoutes.remove(RouteDevice.BLUETOOTH)
                Log.d(TAG, "BT disconnected — cleared SCO failure flag")
            }
        }
        notifyInventoryChanged()
    }

    private fun onWiredStateChanged(connected: Boolean) {
        Log.d(TAG, "Wired headset changed: connected=$connected")
        notifyInventoryChanged()
    }

    companion object {
        private const val TAG = "VSDK_Audio:Inventory"
    }
}
