package app.rtc

import app.live.LiveSessionActivity
import app.livechat.LiveSessionChatManager
import co.valmera.app.AppRunner
import co.valmera.app.ui.antmedia.ui.session.rtc.models.ChatMessage
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCServiceUser
import co.valmera.app.ui.antmedia.ui.session.rtc.models.parseMessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.toJson
import live.hms.video.error.HMSException
import live.hms.video.media.tracks.HMSTrack
import live.hms.video.sdk.HMSMessageResultListener
import live.hms.video.sdk.HMSSDK
import live.hms.video.sdk.HMSUpdateListener
import live.hms.video.sdk.models.HMSConfig
import live.hms.video.sdk.models.HMSMessage
import live.hms.video.sdk.models.HMSPeer
import live.hms.video.sdk.models.HMSRoleChangeRequest
import live.hms.video.sdk.models.HMSRoom
import live.hms.video.sdk.models.enums.HMSPeerUpdate
import live.hms.video.sdk.models.enums.HMSRoomUpdate
import live.hms.video.sdk.models.enums.HMSTrackUpdate
import live.hms.video.sdk.models.trackchangerequest.HMSChangeTrackStateRequest
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCAudioStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCRemoteVideoStats
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCVideoResolution
import org.json.JSONObject
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCConfig
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RtcStackType
import handraise.HandRaiseState
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A live class on the 100ms stack: the screen's RtcManager picks HmsRtcManager, which joins the
 * session's room; a tutor joining the same room, chatting and leaving is seen on the screen.
 */
@RunWith(RobolectricTestRunner::class)
class LiveClassRtcTest {

    private fun listener(onMessage: (HMSMessage) -> Unit) = object : HMSUpdateListener {
        override fun onMessageReceived(message: HMSMessage) = onMessage(message)
        override fun onJoin(room: HMSRoom) {}
        override fun onRoomUpdate(type: HMSRoomUpdate, hmsRoom: HMSRoom) {}
        override fun onPeerUpdate(type: HMSPeerUpdate, peer: HMSPeer) {}
        override fun onTrackUpdate(type: HMSTrackUpdate, track: HMSTrack, peer: HMSPeer) {}
        override fun onRoleChangeRequest(request: HMSRoleChangeRequest) {}
        override fun onChangeTrackStateRequest(details: HMSChangeTrackStateRequest) {}
        override fun onError(error: HMSException) {}
    }

    @After
    fun closeChat() = LiveSessionChatManager.getInstance().registerSocketListeners()

    @Test
    fun aHundredMsLiveClassSeesItsTutorJoinChatAndLeave() {
        AppRunner("student").use { runner ->
            runner.launchDeeplink(LiveSessionActivity.SCREEN, "live-8")
            val live = runner.waitFor { (it as? LiveSessionActivity)?.meeting?.joined == true } as LiveSessionActivity
            val me = live.meeting.people().first()

            val tutor = HMSSDK.Builder(runner.app).build()
            tutor.join(HMSConfig("Ravi", "room-live-8/tutor/101"), listener {})
            runner.waitFor { "In the meeting: $me, Ravi" in runner.texts() }

            val hello = MessageActionModel(MessageAction.NewChat, MessageActionData.NewChat(
                ChatMessage(null, "Hello class", RTCServiceUser("Ravi", null, "Android", 3, "tutor", "101", ""), false, "0")
            ))
            tutor.sendBroadcastMessage(hello.toJson(), "NewMessage", object : HMSMessageResultListener {
                override fun onError(error: HMSException) {}
                override fun onSuccess(hmsMessage: HMSMessage) {}
            })
            runner.waitFor { "Ravi: Hello class" in runner.texts() }

            tutor.leave()
            runner.waitFor { "In the meeting: $me" in runner.texts() }
        }
    }

    @Test
    fun videoSdkStatsBecomeKbpsPacketsAndRoundTripWithNonPositiveValuesLeftOut() {
        val helper = VideoSdkStatsHelper(null, RtcManager())
        assertEquals(RTCAudioStats(bitrate = 48.0, packetsSent = 120, roundTripTime = 0.02),
            helper.parseAudioStats(JSONObject("""{"bitrate":48000,"totalPackets":120,"rtt":0.02}""")))
        val remote = helper.parseRemoteVideoStats(JSONObject(
            """{"bitrate":0,"jitter":0.004,"packetsLost":0,"totalPackets":900,"size":{"width":640,"height":0,"frameRate":24.5}}"""))
        assertEquals(RTCRemoteVideoStats(24.5, 0.004, null, RTCVideoResolution(height = null, width = 640), 0.0, 900), remote)
    }

    @Test
    fun rejectingAHandRaiseMovesThePeerBackToStudentAndBroadcastsTheRejection() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val heard = mutableListOf<MessageActionModel>()
        val student = HMSSDK.Builder(app).build()
        student.join(HMSConfig("Asha", "room-hr/studenthandraise/asha"), listener { heard += parseMessageAction(it.message) })
        val tutor = HmsRtcManager(app, RTCManagerModel(RtcStackType.HMS, "hr", true, "Ravi", "", false), RtcManager())
        tutor.configure(RTCConfig("Ravi", "room-hr/tutor/101", "{}"))

        val results = mutableListOf<Boolean>()
        val asha = RoomParticipants("Asha", "", 0, false, true, 0, 1, 0, "asha", true, SdkPeer("p", "Asha", null, "asha"), null)
        tutor.joinAsStudent(asha, false, UserBaseModel(id = 5, name = "Asha"), { results += it })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(true), results)
        assertEquals("student", student.getLocalPeer()!!.hmsRole.name)
        // The peer's user id is not a number, so the rejection carries 0.
        assertEquals(HandRaiseState.HR_REQ_REJ to "0", heard.single().let { it.handraiseAction!!.handraiseStatus to it.user!!.userId })
    }
}
