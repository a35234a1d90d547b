package co.valmera.app.profile

import android.content.Intent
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
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfoTabTest {

    @Test
    fun bankDetailsAreEditedOnlyAfterTheServerChecksTheOtp() {
        AppRunner("tutor").use { runner ->
            // The start stores the seed organisation's details: in India, so bank details need an OTP.
            val intent = Intent(runner.app, SplashActivity::class.java).putExtra(
                DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply { screen = "USER_PROFILE"; paramOne = "201" })
            val profile = runner.launch(intent).waitFor { it is UserProfileActivity && "Bank Details" in runner.texts() }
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
