/*
 * Sealed choice of RTC backend, where each variant carries the same context, init model and
 * callback. Its createEngine builds a new RtcEngine from these on every call. Agora maps to
 * StubRtcManager, Hms to HmsRtcManager and VideoSDK to VideoSdkManager.
 */
package app.rtc

import android.content.Context

sealed class RtcProvider {
    data class Hms(
        val context: Context,
        val initModel: RtcInitModel,
        val rtcManagerCallback: RtcManagerCallback
    ) : RtcProvider() {
        fun createEngine(): RtcEngine =
            HmsRtcManager(context, initModel, rtcManagerCallback)
    }

    data class Agora(
        val context: Context,
        val initModel: RtcInitModel,
        val rtcManagerCallback: RtcManagerCallback
    ) : RtcProvider() {
        fun createEngine(): RtcEngine =
            StubRtcManager(context, initModel, rtcManagerCallback)
    }

    data class VideoSDK(
        val context: Context,
        val initModel: RtcInitModel,
        val rtcManagerCallback: RtcManagerCallback
    ) : RtcProvider() {
        fun createEngine(): RtcEngine =
            VideoSdkManager(context, initModel, rtcManagerCallback)
    }
}
