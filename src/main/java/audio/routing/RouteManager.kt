package audio.routing

/** Applies an audio route to the system's audio settings. */
interface RouteManager {
    fun setRouteFailureListener(listener: ((RouteDevice) -> Unit)?)
    fun routeTo(device: RouteDevice)
    fun release()
    fun setMode(newMode: Int)
    fun getActiveDevice(): RouteDevice
    fun setModeChangeListener(callback: (() -> Unit)?)
}
