package co.valmera.app.profile

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.edituserprofile.EditUserProfile
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.valmera.app.utils.AttachmentDownloader
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoTabTest {

    @Test
    fun bankDetailsAreEditedOnlyAfterTheServerChecksTheOtp() {
        AppRunner("tutor").use { runner ->
            // The start stores the seed organisation's details: in India, so bank details need an OTP.
            val profile = runner.launch(samsProfile(runner)).waitFor { it is UserProfileActivity && "Bank Details" in runner.texts() }
            runner.tap("Bank Details")
            runner.tap("Edit")
            var sheet: DialogFragment? = null
            runner.waitFor { sheet = otpSheet(profile as FragmentActivity); sheet?.view != null }
            val code = sheet!!.requireView().findViewById<EditText>(R.id.tvEditNumber)
            val verify = sheet!!.requireView().findViewById<View>(R.id.llVerifyOtp)
            code.setText("1111")
            verify.performClick()
            runner.waitFor { sheet!!.requireView().findViewById<View>(R.id.tvErrorInfo).visibility == View.VISIBLE }
            code.setText("4321")
            verify.performClick()
            val edit = runner.waitFor { it is EditUserProfile }
            (edit.window.decorView.let { root -> find(root) { it is EditText && it.text.toString() == "001234567890" } } as EditText)
                .setText("009999999999")
            runner.tap("Save")
            runner.waitFor { edit.isFinishing }
            val bank = runner.server.data().getAsJsonObject("profile").getAsJsonArray("bankDetails")[0].asJsonObject
            assertEquals("009999999999", bank.get("account_number").asString)
        }
    }

    @Test
    fun basicInfoNameAndAboutAreEditedInTheProfileForm() {
        AppRunner("tutor").use { runner ->
            // The first section opens with the tab.
            runner.launch(samsProfile(runner)).waitFor { it is UserProfileActivity && "Edit" in runner.texts() }
            runner.tap("Edit")
            // E-mail and mobile are shown, not typed.
            val edit = runner.waitFor { it is EditUserProfile && "sam@example.com" in runner.texts() }
            edit.findViewById<EditText>(R.id.et_name).setText("Sam Sharma")
            edit.findViewById<EditText>(R.id.et_bio).setText("Wants to study physics")
            runner.tap("Save")
            runner.waitFor { edit.isFinishing }
            val sam = runner.server.data().getAsJsonArray("users").first { it.asJsonObject.get("id").asInt == 201 }.asJsonObject
            assertEquals("Sam Sharma", sam.get("name").asString)
            assertEquals("Wants to study physics", sam.get("about").asString)
        }
    }

    @Test
    fun tutorAddsAParentInTheParentsSection() {
        AppRunner("tutor").use { runner ->
            runner.launch(samsProfile(runner)).waitFor { it is UserProfileActivity && "Parents" in runner.texts() }
            runner.tap("Parents")
            runner.waitFor { "Add parent" in runner.texts() }
            runner.tap("Add parent")
            val form = runner.waitFor { it is AddEditParentActivity }
            (find(form.window.decorView) { it is EditText && it.hint == "Name" } as EditText).setText("Raj Parent")
            (find(form.window.decorView) { it is EditText && it.hint == "Mobile number" } as EditText).setText("9000000009")
            runner.tap("Add parent")
            runner.waitFor { form.isFinishing }
            val parentIds = runner.server.data().getAsJsonObject("profile").getAsJsonArray("parents")
                .filter { it.asJsonObject.get("studentId").asInt == 201 }.map { it.asJsonObject.get("parentId").asInt }
            assertEquals("Raj Parent", runner.server.data().getAsJsonArray("users").first { it.asJsonObject.get("id").asInt == parentIds[1] }.asJsonObject.get("name").asString)
        }
    }

    @Test
    fun aDocumentIsSavedWithTheBytesTheServerKeeps() {
        AppRunner("tutor").use { runner ->
            // A viewer for the saved document, as a device has.
            val viewer = ComponentName("viewer", "viewer.Viewer")
            shadowOf(runner.app.packageManager).apply {
                addActivityIfNotPresent(viewer)
                addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW, "application/pdf").apply { addCategory(Intent.CATEGORY_DEFAULT) })
            }
            runner.launch(samsProfile(runner)).waitFor { it is UserProfileActivity && "Documents" in runner.texts() }
            runner.tap("Documents")
            runner.tap("View")
            val file = AttachmentDownloader.getFile(runner.app, "birth-certificate-201.pdf")!!
            runner.waitFor { file.exists() && file.readText() == "Birth certificate of Sam Student" }
        }
    }

    private fun samsProfile(runner: AppRunner) = Intent(runner.app, SplashActivity::class.java).putExtra(
        DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply { screen = "USER_PROFILE"; paramOne = "201" })

    private fun otpSheet(activity: FragmentActivity): DialogFragment? =
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { listOf(it) + it.childFragmentManager.fragments }
            .firstOrNull { it.tag == "OtpVerifyBottomSheet" } as DialogFragment?

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }
}
