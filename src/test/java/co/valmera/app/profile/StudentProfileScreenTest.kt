package co.valmera.app.profile

import androidx.appcompat.app.AlertDialog
import android.content.Intent
import co.valmera.app.AppRunner
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StudentProfileScreenTest {

    @Test
    fun tutorOpensAStudentsProfileMakesHimInactiveAndDeletesHim() {
        AppRunner("tutor").use { runner ->
            val intent = Intent(runner.app, SplashActivity::class.java).putExtra(
                DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply { screen = "USER_PROFILE"; paramOne = "201" })
            // The header, the Info tab's sections and the Courses and Payments tabs of other parts.
            val profile = runner.launch(intent).waitFor {
                it is UserProfileActivity && runner.texts().containsAll(listOf("Sam Student", "Basic Info", "Mechanics crash course", "Total fees"))
            }
            profile.onOptionsItemSelected(RoboMenuItem(1))
            runner.waitFor { ShadowToast.getTextOfLatestToast() == "Student is inactive" }
            profile.onOptionsItemSelected(RoboMenuItem(2))
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            runner.waitFor { profile.isFinishing }
            assertEquals(0, runner.server.data().getAsJsonObject("profile").getAsJsonArray("students")
                .count { it.asJsonObject.get("userId").asInt == 201 })
        }
    }
}
