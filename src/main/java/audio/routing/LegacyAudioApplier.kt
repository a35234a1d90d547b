package audio.routing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * Audio route applier using the legacy AudioManager APIs
 * (speakerphone flag and Bluetooth SCO).
 *
 * BT SCO (Synchronous Connection-Oriented) is used for voice calls.
 * In MODE_NORMAL (music playback), SCO is not started and the OS
 * is left to route BT audio over A2DP.
 */
class LegacyAudioApplier(private val context: Context) : RouteManager {

    private val audioManager = context.getSystemService(
        Context.AUDIO_SERVICE
    ) as AudioManager
    /**
     * All SCO runnables post here, so they run on the main thread, as the receiver does.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** Current intended route — guards SCO start runnable from stale sets. */
    private var currentRoute = RouteDevice.NONE

    /** Tracks whether SCO audio is actually connected (from broadcast). */
    private var scoConnected = false

    /** Time when SCO start was initiated — used to limit retries. */
    private var scoStartTime = 0L

    /** Registered receiver for SCO audio state broadcasts. */
    private var scoReceiverRegistered = false

    /** Notified when a route could not be applied. */
    private var failureListener: ((RouteDevice) -> Unit)? = null

    /**
     * Starts SCO after the initial delay, only if the route is still
     * BLUETOOTH, then schedules the retry loop.
     */
    private val startScoRunnable = Runnable {
        // The route may have changed during the delay; SCO starts only if BLUETOOTH is still the
        // intended route.
        if (currentRoute == RouteDevice.BLUETOOTH) {
            audioManager.startBluetoothSco()
            // Start retry after 1s if broadcast never arrives
            handler.postDelayed(scoRetryRunnable, RETRY_INTERVAL_MS)
        }
    }

    /**
     * Periodic retry: call startBluetoothSco() periodically until SCO is
     * confirmed connected (via broadcast) or 10s timeout elapses, then
     * report the failure to the listener.
     */
    private val scoRetryRunnable = object : Runnable {
        override fun run() {
            if (currentRoute != RouteDevice.BLUETOOTH) {
                Log.d(TAG, "Stopping SCO retry — device changed to $currentRoute")
                return
            }
            if (scoConnected) {
                Log.d(TAG, "SCO confirmed connected via broadcast — stopping retry")
                return
            }
            // scoStartTime is set before the 1000 ms start delay, so the first retry sees about
            // 2000 ms. Starts then repeat about every 1000 ms until 10000 ms, which gives the
            // initial start plus about 8 retries.
            val elapsed = System.currentTimeMillis() - scoStartTime
            if (elapsed >= MAX_SCO_RETRY_WINDOW_MS) {
                Log.w(TAG, "SCO retry window expired after ${elapsed}ms — BT routing failed")
                // The failure is reported once and no further retry is posted.
                failureListener?.invoke(RouteDevice.BLUETOOTH)
                return
            }
            Log.d(TAG, "Retrying startBluetoothSco() (elapsed=${elapsed}ms)")
            audioManager.startBluetoothSco()
            handler.postDelayed(this, RETRY_INTERVAL_MS)
        }
    }

    /**
     * BroadcastReceiver for SCO audio state changes:
     * - AUDIO_CONNECTED → SCO confirmed connected, setBluetoothScoOn(true)
     * - AUDIO_DISCONNECTED → SCO marked disconnected, setBluetoothScoOn(false)
     */
    private val scoReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (intent.action != AUDIO_STATE_CHANGED_ACTION) return
            // A missing extra reads as disconnected. CONNECTING has no branch, so pending retries
            // keep running.
            val state = intent.getIntExtra(EXTRA_STATE, SCO_AUDIO_STATE_DISCONNECTED)
            Log.d(TAG, "SCO audio state broadcast: $state (${scoStateName(state)})")
            when (state) {
                SCO_AUDIO_STATE_CONNECTED -> {
                    Log.d(TAG, "+++ SCO audio CONNECTED — routing audio to BT")
                    scoConnected = true
                    // Stop retries — connection confirmed
                    removeScoCallbacks()
                    // SCO audio connected — route voice over BT
                    audioManager.isBluetoothScoOn = true
                }
                SCO_AUDIO_STATE_DISCONNECTED -> {
                    Log.d(TAG, "--- SCO audio DISCONNECTED")
                    // A drop after connection does not restart retries; the retry loop stopped
                    // when CONNECTED arrived.
                    scoConnected = false
                    // SCO audio disconnected — clean up
                    audioManager.isBluetoothScoOn = false
                }
            }
        }
    }

    override fun setRouteFailureListener(listener: ((RouteDevice) -> Unit)?) {
        failureListener = listener
    }

    override fun routeTo(device: RouteDevice) {
        val mode = audioManager.mode
        Log.d(TAG, "Applying route: $device (current OS mode=$mode)")
        // Set before applying so pending SCO runnables see the new route and stop.
        currentRoute = device

        when (device) {
            RouteDevice.BLUETOOTH -> routeToBluetooth()
            RouteDevice.SPEAKER_PHONE -> routeToSpeaker()
            RouteDevice.EARPIECE -> routeToEarpiece()
            RouteDevice.WIRED_HEADSET -> routeToWired()
            RouteDevice.NONE -> release()
            else -> { /* Not applicable for legacy path */ }
        }
    }

    override fun release() {
        Log.d(TAG, "Releasing audio route")
        stopSco()
        unregisterScoReceiver()
        audioManager.isSpeakerphoneOn = false
        currentRoute = RouteDevice.NONE
    }

    /**
     * Register a receiver for SCO audio state changes (once).
     */
    private fun registerScoReceiver() {
        if (scoReceiverRegistered) return
        try {
            val filter = IntentFilter(AUDIO_STATE_CHANGED_ACTION)
            context.applicationContext.registerReceiver(scoReceiver, filter)
            scoReceiverRegistered = true
            Log.d(TAG, "Registered SCO audio state receiver")
        } catch (e: Exception) {
            Log.w(TAG, "Failed to register SCO receiver: ${e.message}")
        }
    }

    /**
     * Unregister the SCO audio state receiver.
     */
    private fun unregisterScoReceiver() {
        if (!scoReceiverRegistered) return
        try {
            context.applicationContext.unregisterReceiver(scoReceiver)
            scoReceiverRegistered = false
            Log.d(TAG, "Unregistered SCO audio state receiver")
        } catch (e: Exception) {
            Log.w(TAG, "Failed to unregister SCO receiver: ${e.message}")
        }
    }

    /**
     * Returns a human-readable name for a SCO audio state constant.
     */
    private fun scoStateName(state: Int): String = when (state) {
        SCO_AUDIO_STATE_CONNECTED -> "AUDIO_CONNECTED"
        SCO_AUDIO_STATE_CONNECTING -> "AUDIO_CONNECTING"
        SCO_AUDIO_STATE_DISCONNECTED -> "AUDIO_DISCONNECTED"
        else -> "UNKNOWN($state)"
    }

    private fun routeToBluetooth() {
        val mode = audioManager.mode
        // In MODE_NORMAL no receiver is registered and pending SCO starts or retries are
        // cancelled.
        if (mode == AudioManager.MODE_NORMAL) {
            // MODE_NORMAL = music playback. BT uses A2DP automatically.
            // Do NOT start SCO — let the OS route audio over A2DP.
            Log.d(TAG, "BT in MODE_NORMAL: releasing speakerphone — A2DP will take over")
            removeScoCallbacks()
            audioManager.isSpeakerphoneOn = false
            return
        }

        // Other modes (e.g. voice call): BT uses SCO.
        audioManager.isSpeakerphoneOn = false
        // Ends any earlier SCO session so the next start and its broadcast belong to this attempt.
        audioManager.isBluetoothScoOn = false
        audioManager.stopBluetoothSco()
        // Registered before the delayed start so the CONNECTED broadcast cannot be missed.
        registerScoReceiver()

        // Clear any stale callbacks from previous attempts
        removeScoCallbacks()

        // Mark connecting — we'll know from the broadcast
        scoConnected = false
        // Starts the 10 s window now, so it includes the initial delay.
        scoStartTime = System.currentTimeMillis()

        // Start SCO after a short delay
        Log.d(TAG, "Initiating SCO connection (mode=${audioManager.mode})")
        handler.postDelayed(startScoRunnable, SCO_START_DELAY_MS)
    }

    private fun routeToEarpiece() {
        stopSco()
        unregisterScoReceiver()
        audioManager.isSpeakerphoneOn = false
        // OS sets earpiece as default when speakerphone is off.
    }

    private fun routeToSpeaker() {
        stopSco()
        unregisterScoReceiver()
        audioManager.isSpeakerphoneOn = true
    }

    private fun routeToWired() {
        stopSco()
        unregisterScoReceiver()
        // OS automatically routes to wired headset when plugged in.
        audioManager.isSpeakerphoneOn = false
    }

    private fun stopSco() {
        // Always remove pending callbacks so no retries continue after stop
        removeScoCallbacks()
        // Checks both flags, because the OS flag can be on when no CONNECTED broadcast arrived.
        if (scoConnected || audioManager.isBluetoothScoOn) {
            Log.d(TAG, "Stopping SCO")
            audioManager.isBluetoothScoOn = false
            audioManager.stopBluetoothSco()
            scoConnected = false
        }
    }

    private fun removeScoCallbacks() {
        handler.removeCallbacks(startScoRunnable)
        handler.removeCallbacks(scoRetryRunnable)
    }

    /**
     * Force set audio mode and handle immediate post-set side effects.
     */
    override fun setMode(newMode: Int) {
        val oldMode = audioManager.mode
        Log.d(TAG, "Force setting audio mode: ${modeName(oldMode)} → ${modeName(newMode)}")
        audioManager.mode = newMode

        // Only COMMUNICATION to NORMAL on BT tears SCO down, and currentRoute stays BLUETOOTH. Any
        // other mode change re-applies the route, unless BT already has SCO connected.
        if (oldMode == AudioManager.MODE_IN_COMMUNICATION &&
            newMode == AudioManager.MODE_NORMAL &&
            currentRoute == RouteDevice.BLUETOOTH
        ) {
            Log.d(TAG, "Mode COMMUNICATION → NORMAL: stopping SCO, A2DP will resume")
            stopSco()
            unregisterScoReceiver()
        } else if (currentRoute != RouteDevice.NONE &&
            !(currentRoute == RouteDevice.BLUETOOTH && scoConnected)
        ) {
            // Mode changed on a route that isn't BT or BT without SCO connected,
            // re-apply current route path to ensure state is fixed.
            routeTo(currentRoute)
        }
    }

    private fun modeName(mode: Int) = when (mode) {
        AudioManager.MODE_NORMAL -> "NORMAL"
        AudioManager.MODE_IN_COMMUNICATION -> "IN_COMMUNICATION"
        AudioManager.MODE_IN_CALL -> "IN_CALL"
        AudioManager.MODE_RINGTONE -> "RINGTONE"
        else -> "UNKNOWN($mode)"
    }

    override fun getActiveDevice(): RouteDevice {
        return when {
            // Checked in priority order. With nothing set and a mode other than IN_COMMUNICATION,
            // speakerphone is assumed.
            scoConnected || audioManager.isBluetoothScoOn -> RouteDevice.BLUETOOTH
            audioManager.isSpeakerphoneOn -> RouteDevice.SPEAKER_PHONE
            audioManager.isWiredHeadsetOn -> RouteDevice.WIRED_HEADSET
            audioManager.mode == AudioManager.MODE_IN_COMMUNICATION -> RouteDevice.EARPIECE
            else -> RouteDevice.SPEAKER_PHONE
        }
    }

    override fun setModeChangeListener(callback: (() -> Unit)?) {
        // Legacy applier doesn't monitor mode changes via system callback
    }

    companion object {
        private const val TAG = "VSDK_Audio:LegacyApplier"
        private const val MAX_SCO_RETRY_WINDOW_MS = 10_000L
        private const val SCO_START_DELAY_MS = 1000L
        private const val RETRY_INTERVAL_MS = 1000L
        private const val AUDIO_STATE_CHANGED_ACTION =
            "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED"
        private const val EXTRA_STATE = "android.bluetooth.profile.extra.STATE"
        private const val SCO_AUDIO_STATE_DISCONNECTED = 10
        private const val SCO_AUDIO_STATE_CONNECTING = 11
        private const val SCO_AUDIO_STATE_CONNECTED = 12
    }
}
