package co.valmera.app.profile

import androidx.appcompat.app.AlertDialog
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.Toolbar
import co.valmera.app.R
import co.valmera.app.AppRunner
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StudentProfileScreenTest {

    @Test
    fun tutorOpensAStudentsProfileMakesHimInactiveAndDeletesHim() {
        AppRunner("tutor").use { runner ->
            // The header, the Info tab's sections and the Courses and Payments tabs of other parts.
            val profile = runner.launch(samsProfile(runner)).waitFor {
                it is UserProfileActivity && runner.texts().containsAll(listOf("Sam Student", "Basic Info", "Mechanics crash course", "Total fees"))
            }
            // The screen's bar carries the menu; its first item follows the student's state.
            val menu = profile.findViewById<Toolbar>(R.id.toolbar).menu
            runner.waitFor { menu.findItem(1)?.title == "Make inactive" }
            menu.performIdentifierAction(1, 0)
            runner.waitFor { ShadowToast.getTextOfLatestToast() == "Student is inactive" && menu.findItem(1).title == "Make active" }
            menu.performIdentifierAction(1, 0)
            runner.waitFor { ShadowToast.getTextOfLatestToast() == "Student is active" }
            menu.performIdentifierAction(2, 0)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            runner.waitFor { profile.isFinishing }
            assertEquals(0, runner.server.data().getAsJsonObject("profile").getAsJsonArray("students")
                .count { it.asJsonObject.get("userId").asInt == 201 })
        }
    }

    @Test
    fun aNewPictureCanBeDeletedAtOnce() {
        AppRunner("tutor").use { runner ->
            val profile = runner.launch(samsProfile(runner)).waitFor { it is UserProfileActivity && "Sam Student" in runner.texts() }
            profile.findViewById<View>(R.id.ediProfilePicture).performClick()
            runner.waitFor { "Upload photo" in sheetTexts(runner) }
            tapInSheet("Upload photo")
            // The system's picker hands back a picture.
            val photo = File(runner.app.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            shadowOf(profile).receiveResult(Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"),
                Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            runner.waitFor { ShadowToast.getTextOfLatestToast() == "Profile picture updated" }
            profile.findViewById<View>(R.id.ediProfilePicture).performClick()
            runner.waitFor { "Delete photo" in sheetTexts(runner) }
        }
    }

    @Test
    fun aFailedPictureDeleteShowsTheServersError() {
        AppRunner("tutor").use { runner ->
            val users = runner.server.data().getAsJsonArray("users")
            val sam = users.map { it.asJsonObject }.first { it.get("id").asInt == 201 }
            sam.addProperty("imageUrl", "http://localhost:8089/files/sam.png")
            val profile = runner.launch(samsProfile(runner)).waitFor { it is UserProfileActivity && "Sam Student" in runner.texts() }
            profile.findViewById<View>(R.id.ediProfilePicture).performClick()
            runner.waitFor { "Delete photo" in sheetTexts(runner) }
            users.remove(sam)
            tapInSheet("Delete photo")
            runner.waitFor { ShadowToast.getTextOfLatestToast() == "No such user" }
        }
    }

    @Test
    fun anUnknownUsersProfileShowsTheServersError() {
        AppRunner("tutor").use { runner ->
            runner.launchDeeplink("USER_PROFILE", "99999").waitFor { ShadowToast.getTextOfLatestToast() == "No such user" }
        }
    }

    private fun sheetTexts(runner: AppRunner) = ShadowDialog.getLatestDialog()?.window?.decorView?.let { runner.texts(it) }.orEmpty()

    private fun tapInSheet(text: String) {
        fun find(view: View): View? = if (view is android.widget.TextView && view.text.toString() == text) view
            else (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    }

    private fun samsProfile(runner: AppRunner) = Intent(runner.app, SplashActivity::class.java).putExtra(
        DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply { screen = "USER_PROFILE"; paramOne = "201" })
}
