package co.valmera.app.profile

import android.view.View
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TutorDashboardTest {

    @Test
    fun tutorsProfileTabShowsTheDashboardCounts() {
        AppRunner("tutor").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            runner.tap("Profile")
            // 3 of the tutor's 4 seed students signed up.
            runner.waitFor { "75% students on app" in runner.texts() }
            assertTrue(runner.texts().containsAll(listOf("Tara Tutor", "2", "4", "3")))
        }
    }

    @Test
    fun premiumTutorsDashboardShowsItsPremiumSectionAndARechargeCardOpensItsScreen() {
        AppRunner("tutor").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            runner.tap("Profile")
            // The SMS card (500 less 120 sent) and "View profile" show for a running plan only.
            runner.waitFor { runner.texts().containsAll(listOf("380 left", "View profile")) }
            runner.tap("380 left")
            runner.waitFor { it is SmsRechargeActivity }
        }
    }

    @Test
    fun aFacultyTutorsDashboardHasNoTutorSectionAndTheInfoTabNoEditHint() {
        AppRunner("tutor").use { runner ->
            runner.app.dataManager.accessToken = "token-tutor-faculty"
            runner.launch().waitFor { it is HomeActivity }
            runner.tap("Profile")
            // The faculty's running plan shows "View profile"; the tutor section stays hidden.
            val home = runner.waitFor { "View profile" in runner.texts() }
            assertEquals(View.GONE, home.findViewById<View>(R.id.layoutTutorSection).visibility)
            runner.launchDeeplink("USER_PROFILE", "201").waitFor { it is UserProfileActivity && "Basic Info" in runner.texts() }
            assertFalse("Tap a section to edit the student's details" in runner.texts())
        }
    }

    @Test
    fun noStudentsGiveZeroPercentOnApp() {
        AppRunner("tutor").use { runner ->
            runner.server.data().getAsJsonObject("profile").add("students", JsonArray())
            runner.launch().waitFor { it is HomeActivity }
            runner.tap("Profile")
            runner.waitFor { "0% students on app" in runner.texts() }
        }
    }
}
