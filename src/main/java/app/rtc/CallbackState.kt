/*
 * Closed set of room lifecycle states passed to onRoomStateChanged; two variants carry data, a mic
 * mute flag and a hand-raise status.
 */
package app.rtc

import handraise.HandRaiseState

sealed class CallbackState {
    object Idle : CallbackState()
    object Started : CallbackState()
    object Joined : CallbackState()
    data class HMSBroadcastMessageMic(val isMuted: Boolean) : CallbackState()
    data class HMSMetaDataChange(val handRaiseStatus: HandRaiseState) : CallbackState()
    object Stopped : CallbackState()
    object Left : CallbackState()
    object Error : CallbackState()
    object Reconnecting : CallbackState()
    object Reconnected : CallbackState()
}
