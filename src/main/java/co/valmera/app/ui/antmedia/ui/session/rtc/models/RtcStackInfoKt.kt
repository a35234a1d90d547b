/*
 * Converts provider-specific stack payloads into the shared RtcStackInfo model. The public
 * StackData extension chooses a branch from the stackType string and whether videoSdk is present.
 * It then delegates to one of two private mappers, which copy the same fields one-for-one and
 * differ only in the RtcStackType they set. The JvmName annotation fixes the class name Java
 * callers see for these top-level functions.
 */
@file:JvmName("RtcStackInfoKt")

package co.valmera.app.ui.antmedia.ui.session.rtc.models

import co.valmera.app.data.model.hms.v3.Hms
import co.valmera.app.data.model.hms.v3.StackData
import co.valmera.app.data.model.videoSDK.v3.VideoSDKModel

fun StackData.toRtcStackInfo(): RtcStackInfo {
    // Copied into a local so that the null check below smart-casts it.
    val videoSdk = this.videoSdk
    // The comparison ignores case, so "VideoSDK" also matches; a videoSdk type with a null payload
    // falls through to hms.
    return if (this.stackType.equals("videoSdk", true) && videoSdk != null) {
        videoSdk.toRtcStackInfo()
    } else {
        this.hms.toRtcStackInfo()
    }
}

private fun VideoSDKModel.toRtcStackInfo(): RtcStackInfo {
    return RtcStackInfo(
        stackType = RtcStackType.VIDEO_SDK,
        token = this.token,
        streamKey = this.streamKey,
        hlsUrl = this.hlsUrl,
        roomId = this.roomId,
        meetingUrl = this.meetingUrl,
        rejoinDelay = this.rejoinDelay,
        seekbar = this.seekbar,
        screenMirroring = this.screenMirroring,
        echoCancellation = this.echoCancellation,
        doubleStudentCount = this.doubleStudentCount,
        hybridSession = this.hybridSession,
        zeroLag = this.zeroLag,
        allowHandraise = this.allowHandraise,
        hideStudentCount = this.hideStudentCount,
        userRole = this.userRole
    )
}

/**
 * Mirrors the VideoSDK mapper field for field, apart from the stack type.
 */
private fun Hms.toRtcStackInfo(): RtcStackInfo {
    return RtcStackInfo(
        stackType = RtcStackType.HMS,
        token = this.token,
        streamKey = this.streamKey,
        hlsUrl = this.hlsUrl,
        roomId = this.roomId,
        meetingUrl = this.meetingUrl,
        rejoinDelay = this.rejoinDelay,
        seekbar = this.seekbar,
        screenMirroring = this.screenMirroring,
        echoCancellation = this.echoCancellation,
        doubleStudentCount = this.doubleStudentCount,
        hybridSession = this.hybridSession,
        zeroLag = this.zeroLag,
        allowHandraise = this.allowHandraise,
        hideStudentCount = this.hideStudentCount,
        userRole = this.userRole
    )
}
