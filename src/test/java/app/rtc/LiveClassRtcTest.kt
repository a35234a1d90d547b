package app.rtc

import android.content.Intent
import app.live.LiveSessionActivity
import app.livechat.LiveSessionChatManager
import co.valmera.app.AppRunner
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.ChatMessage
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCServiceUser
import co.valmera.app.ui.antmedia.ui.session.rtc.models.parseMessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.toJson
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.utils.DeeplinkNavigator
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
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A live class on the 100ms stack: the screen's RtcManager picks HmsRtcManager, which joins the
 * session's room; a tutor joining the same room, chatting and leaving is seen on the screen.
 */
@RunWith(RobolectricTestRunner::class)
class LiveClassRtcTest {

    @After
    fun closeChat() = LiveSessionChatManager.getInstance().registerSocketListeners()

    @Test
    fun aHundredMsLiveClassSeesItsTutorJoinChatAndLeave() {
        AppRunner("student").use { runner ->
            val deeplink = DeeplinkModel().apply { screen = LiveSessionActivity.SCREEN; paramOne = "live-8" }
            runner.launch(Intent(runner.app, SplashActivity::class.java).putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, deeplink))
            val live = runner.waitFor { (it as? LiveSessionActivity)?.meeting?.joined == true } as LiveSessionActivity
            val me = live.meeting.people().first()

            val received = mutableListOf<String>()
            val tutor = HMSSDK.Builder(runner.app).build()
            tutor.join(HMSConfig("Ravi", "room-live-8/tutor/101"), object : HMSUpdateListener {
                override fun onMessageReceived(message: HMSMessage) {
                    parseMessageAction(message.message).newChat?.let { received += it.chatMessage.message }
                }
                override fun onJoin(room: HMSRoom) {}
                override fun onRoomUpdate(type: HMSRoomUpdate, hmsRoom: HMSRoom) {}
                override fun onPeerUpdate(type: HMSPeerUpdate, peer: HMSPeer) {}
                override fun onTrackUpdate(type: HMSTrackUpdate, track: HMSTrack, peer: HMSPeer) {}
                override fun onRoleChangeRequest(request: HMSRoleChangeRequest) {}
                override fun onChangeTrackStateRequest(details: HMSChangeTrackStateRequest) {}
                override fun onError(error: HMSException) {}
            })
            runner.waitFor { "In the meeting: $me, Ravi" in runner.texts() }

            val hello = MessageActionModel(MessageAction.NewChat, MessageActionData.NewChat(
                ChatMessage(null, "Hello class", RTCServiceUser("Ravi", null, "Android", 3, "tutor", "101", ""), false, "0")
            ))
            tutor.sendBroadcastMessage(hello.toJson(), "NewMessage", object : HMSMessageResultListener {
                override fun onError(error: HMSException) {}
                override fun onSuccess(hmsMessage: HMSMessage) {}
            })
            runner.waitFor { "Ravi: Hello class" in runner.texts() }
            live.meeting.send("Hello Ravi")
            runner.waitFor { "Hello Ravi" in received }

            tutor.leave()
            runner.waitFor { "In the meeting: $me" in runner.texts() }
        }
    }
}
