package app.live

import android.widget.EditText
import android.widget.LinearLayout
import app.livechat.LiveSessionChatManager
import chatevents.SessionDetailsEvent
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.ui.base.ResourceStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveClassSurveyTest {

    @Test
    fun whenTheTutorEndsTheClassTheStudentGetsTheSurveyAndMustAnswerItsRequiredQuestions() {
        AppRunner("student").use { runner ->
            runner.launchDeeplink(LiveSessionActivity.SCREEN, "live-8")
            val live = runner.waitFor { "Waiting for the tutor to start the class" in runner.texts() } as LiveSessionActivity
            // The tutor's end of the class needs its session's details (the stream key) first.
            val tutorJoined = java.util.concurrent.CountDownLatch(1)
            val tutor = LiveSessionChatManager().apply {
                initSession("live-8", 101, "1", true, 3, "Tara Tutor", "", "token-tutor", true)
                eventBus.toObservable().subscribe { if (it is SessionDetailsEvent) tutorJoined.countDown() }
                initSocketConnection(true, true)
            }
            runner.waitFor { "The class has started" in runner.texts() && tutorJoined.count == 0L }
            tutor.endClass()
            runner.waitFor { "How was today's class?" in runner.texts() && "Rate the class from 1 to 5" in runner.texts() }

            // The screen asks each question; a required one left blank is refused.
            runner.tap("Submit")
            runner.waitFor { live.surveyViewModel.getSubmitState().value?.status == ResourceStatus.ERROR }
            val fields = live.findViewById<LinearLayout>(R.id.llLiveSessionSurvey).let { form ->
                (0 until form.childCount).map { form.getChildAt(it) }.filterIsInstance<EditText>()
            }
            fields[0].setText("5")
            fields[1].setText("More examples")
            runner.tap("Submit")
            runner.waitFor { "Thank you for your feedback" in runner.texts() }
            // The stub keeps the student's answers.
            val response = runner.server.data().getAsJsonObject("live").getAsJsonArray("surveys")[0].asJsonObject
                .getAsJsonArray("responses")[0].asJsonObject
            assertEquals(listOf("5", "More examples"), response.getAsJsonArray("questions").map { it.asJsonObject.get("answerText").asString })
            tutor.registerSocketListeners()
        }
    }
}
