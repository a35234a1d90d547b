package app.live

import app.livechat.LiveSessionChatManager
import co.valmera.app.AppRunner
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
            val tutor = LiveSessionChatManager().apply {
                initSession("live-8", 101, "1", true, 3, "Tara Tutor", "", "token-tutor", true)
                initSocketConnection(true, true)
            }
            runner.waitFor { "The class has started" in runner.texts() }
            tutor.endClass()
            runner.waitFor { "How was today's class?" in runner.texts() }

            val survey = live.surveyViewModel
            val questions = survey.getSurveyListState().value!!.data!!.surveyDataList!!.first().questions
            survey.submitSurvey("survey-1", questions)
            runner.waitFor { survey.getSubmitState().value?.status == ResourceStatus.ERROR }
            questions[0].answerText = "5"
            survey.submitSurvey("survey-1", questions)
            runner.waitFor { survey.getSubmitState().value?.status == ResourceStatus.SUCCESS }
            assertEquals("Thank you for your feedback", survey.getSubmitState().value!!.data!!.message)
            tutor.registerSocketListeners()
        }
    }
}
