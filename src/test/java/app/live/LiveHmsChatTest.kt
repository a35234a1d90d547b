package app.live

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.HandRaiseMessage
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.toJson
import com.google.gson.Gson
import handraise.HandRaiseState
import h9.LiveChatSdkEvents
import live.hms.video.error.HMSException
import live.hms.video.media.settings.HMSVideoTrackSettings
import live.hms.video.media.tracks.HMSTrack
import live.hms.video.sdk.HMSActionResultListener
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
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The 100ms stack's chat panel and people list, in seed session 12 (its RTC stack is 100ms), with another peer of the room. */
@RunWith(RobolectricTestRunner::class)
class LiveHmsChatTest {

    /** Another peer of the session's 100ms room (stand-in SDK): the messages it gets. */
    private class Peer(runner: AppRunner, token: String, name: String) : HMSUpdateListener, AutoCloseable {
        val sdk = HMSSDK.Builder(runner.app).build().also { it.join(HMSConfig(name, token), this) }
        val messages = mutableListOf<HMSMessage>()
        override fun onMessageReceived(message: HMSMessage) { messages += message }
        override fun onJoin(room: HMSRoom) {}
        override fun onRoomUpdate(type: HMSRoomUpdate, hmsRoom: HMSRoom) {}
        override fun onPeerUpdate(type: HMSPeerUpdate, peer: HMSPeer) {}
        override fun onTrackUpdate(type: HMSTrackUpdate, track: HMSTrack, peer: HMSPeer) {}
        override fun onRoleChangeRequest(request: HMSRoleChangeRequest) {}
        override fun onChangeTrackStateRequest(details: HMSChangeTrackStateRequest) {}
        override fun onError(error: HMSException) {}
        override fun close() = sdk.leave()
        fun chat(userId: Int, name: String, text: String) = sdk.sendBroadcastMessage(
            JSONObject().put("userId", "$userId").put("sessionId", "12").put("message", text).put("sent_at", "10:00 AM")
                .put("user", JSONObject().put("id", userId).put("name", name)).toString(), "CHAT", Sent
        )
        /** What the tutor's people list (RoomRVAdapter) sends a student whose hand it denies or takes back. */
        fun deny(student: HMSPeer) = sdk.sendDirectMessage(Gson().toJson(HandRaiseMessage("HR_REQ_REJ", student.customerUserID)), "HR_REQ_REJ", student, Sent)
    }

    private object Sent : HMSMessageResultListener, HMSActionResultListener {
        override fun onError(error: HMSException) = throw AssertionError(error.description)
        override fun onSuccess(hmsMessage: HMSMessage) {}
        override fun onSuccess() {}
    }

    private val peers = mutableListOf<Peer>()

    @After
    fun leave() = peers.forEach { it.close() }

    private fun open(runner: AppRunner): LiveSessionActivity {
        runner.launchDeeplink(LiveSessionActivity.SCREEN, "12")
        val live = runner.waitFor { it is LiveSessionActivity && LiveChatSdkEvents.getSdk()?.getLocalPeer() != null } as LiveSessionActivity
        return live
    }

    /** A student's chat panel on the room, with the tutor as another peer. */
    private fun openStudentChat(runner: AppRunner): Pair<LiveSessionActivity, Peer> {
        val live = open(runner)
        val tutor = Peer(runner, "room-live-12/tutor/101", "Tara Tutor").also { peers += it }
        runner.tap("Chat")
        runner.tap("Chat now")
        return live to tutor
    }

    @Test
    fun aStudentChatsWithTheTutorOverTheRoomAndWaitsFiveSecondsBetweenMessages() {
        AppRunner("student").use { runner ->
            val (live, tutor) = openStudentChat(runner)
            live.findViewById<EditText>(R.id.etInput).setText("Is it on the test?")
            live.findViewById<View>(R.id.ibSend).performClick()
            runner.waitFor { "Is it on the test?" in runner.texts() }
            assertEquals(listOf("CHAT"), tutor.messages.map { it.type })
            assertTrue("Is it on the test?" in tutor.messages[0].message)
            // The student's send button rests for five seconds.
            assertFalse(live.findViewById<View>(R.id.ibSend).isEnabled)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertTrue(live.findViewById<View>(R.id.ibSend).isEnabled)

            tutor.chat(101, "Tara Tutor", "Yes, chapter two")
            runner.waitFor { "Yes, chapter two" in runner.texts() && "Tara Tutor" in runner.texts() }
        }
    }

    /** A student raises a hand when the tutor takes hand raises; the tutor sees it on the student's peer. */
    private fun raiseHand(runner: AppRunner): Triple<LiveSessionActivity, Peer, HMSPeer> {
        val (live, tutor) = openStudentChat(runner)
        tutor.sdk.sendBroadcastMessage(MessageActionModel(MessageAction.HandraiseUpdated, MessageActionData.HandraiseUpdated(true)).toJson(), "NewMessage", Sent)
        runner.waitFor { live.findViewById<View>(R.id.ibHandRaise).isShown }
        live.findViewById<View>(R.id.ibHandRaise).performClick()
        val student = tutor.sdk.getRemotePeers().single { it.name != "Tara Tutor" }
        runner.waitFor { student.metadata?.contains("HR_REQ") == true }
        return Triple(live, tutor, student)
    }

    private fun Peer.moveTo(student: HMSPeer, role: String) = sdk.changeRoleOfPeer(student, sdk.getRoles().single { it.name == role }, true, Sent)

    @Test
    fun aStudentRaisesAHandWhenTheTutorTakesHandRaisesAndSeesItAcceptedAndTakenBack() {
        AppRunner("student").use { runner ->
            val (live, tutor, student) = raiseHand(runner)
            tutor.moveTo(student, "studenthandraise")
            runner.waitFor { live.viewModel.handRaiseState.value == HandRaiseState.HR_ACC }
            tutor.deny(student)
            tutor.moveTo(student, "student")
            runner.waitFor { live.viewModel.handRaiseState.value == HandRaiseState.HR_REQ_REJ }
        }
    }

    @Test
    fun aStudentSeesTheTutorDenyTheRaisedHand() {
        AppRunner("student").use { runner ->
            val (live, tutor, student) = raiseHand(runner)
            tutor.deny(student)
            runner.waitFor { live.viewModel.handRaiseState.value == HandRaiseState.HR_REQ_REJ &&
                shadowOf(live.findViewById<ImageView>(R.id.ibHandRaise).drawable).createdFromResId == R.drawable.ic_liveclass_hand_raise }
        }
    }

    @Test
    fun theTutorBlocksAStudentAndTheRowShowsIt() {
        AppRunner("tutor").use { runner ->
            val live = open(runner)
            val student = Peer(runner, "room-live-12/student/201", "Sam Student").also { peers += it }
            runner.tap("People")
            runner.waitFor { "Sam Student" in runner.texts() }
            live.findViewById<View>(R.id.ivMenuOptions).performClick()
            shadowOf(runner.app).latestPopupWindow.contentView.findViewById<TextView>(R.id.tvBlockUser).performClick()
            runner.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            runner.waitFor { live.findViewById<ImageView>(R.id.ivBlockedStatus).let { it.isShown && shadowOf(it.drawable).createdFromResId == R.drawable.ic_cross_liveclass_people } }
            // The room hears of it, so the student's own chat panel blocks the input.
            runner.waitFor { student.messages.any { it.type == "NewMessage" } }
            val blocked = JSONObject(student.messages.single { it.type == "NewMessage" }.message)
            assertEquals("UserBlocked", blocked.getString("action"))
            assertEquals("201", blocked.getJSONObject("data").getJSONArray("blocked").getString(0))
        }
    }

    @Test
    fun theTutorsCameraChoiceSwitchesTheCameraAndIsKept() {
        AppRunner("tutor").use { runner ->
            val live = open(runner)
            runner.tap("Settings")
            runner.waitFor { "Front camera" in runner.texts() }
            live.findViewById<Spinner>(R.id.spinnerCamera).setSelection(1)
            val camera = LiveChatSdkEvents.getSdk()!!.getLocalPeer()!!.videoTrack!!
            runner.waitFor { camera.settings.cameraFacing == HMSVideoTrackSettings.CameraFacing.BACK }
            runner.tap("Settings")
            runner.waitFor { "Back camera" in runner.texts() && "Front camera" !in runner.texts() }
            assertEquals(HMSVideoTrackSettings.CameraFacing.BACK, camera.settings.cameraFacing)
        }
    }

    @Test
    fun theTutorPinsAStudentsMessageForTheClass() {
        AppRunner("tutor").use { runner ->
            val live = open(runner)
            val student = Peer(runner, "room-live-12/student/201", "Sam Student").also { peers += it }
            runner.tap("Chat")
            student.chat(201, "Sam Student", "Homework is due Friday?")
            runner.waitFor { "Homework is due Friday?" in runner.texts() }
            runner.tap("Pin")
            // The pinned message shows above the list, as well as its row.
            runner.waitFor { live.findViewById<View>(R.id.containerPinnedChats).isShown && runner.texts().count { it == "Homework is due Friday?" } == 2 }
            val pin = JSONObject(student.messages.single { it.type == "NewMessage" }.message)
            assertEquals("PinMsgUpdated", pin.getString("action"))
            assertEquals("Homework is due Friday?", pin.getJSONObject("data").getJSONObject("pin").getString("m"))
        }
    }

    @Test
    fun theTutorSeesAStudentsRaisedHandInThePeopleListAndLetsThemSpeak() {
        AppRunner("tutor").use { runner ->
            val live = open(runner)
            val student = Peer(runner, "room-live-12/student/201", "Sam Student").also { peers += it }
            student.sdk.changeMetadata("{\"handraiseStatus\":\"HR_REQ\"}", Sent)
            runner.tap("People")
            runner.waitFor { "Sam Student" in runner.texts() && live.findViewById<View>(R.id.ivHandRaiseAcceptReject).isShown }
            live.findViewById<View>(R.id.ivHandRaiseAcceptReject).performClick()
            runner.waitFor { student.sdk.getLocalPeer()?.hmsRole?.name == "studenthandraise" }
            // One accepted hand at a time.
            assertFalse(live.viewModel.isHandRaiseLimitAvailable())
        }
    }
}
