package co.valmera.app.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.subjects.GatewaySheet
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
import org.robolectric.Shadows.shadowOf
import wallet.PaymentStatusDialog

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
    fun pullingDownRefetchesTheDashboard() {
        AppRunner("tutor").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            runner.tap("Profile")
            runner.waitFor { "380 left" in runner.texts() }
            runner.server.data().getAsJsonObject("profile").getAsJsonArray("dashboard")[0].asJsonObject.addProperty("sms", 20)
            // A pull sets the layout refreshing, then calls its listener.
            val swipe = runner.current!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            swipe.isRefreshing = true
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            runner.waitFor { "480 left" in runner.texts() }
        }
    }

    @Test
    fun premiumTutorBuysSmsCreditsFromTheWalletAndTheCardShowsThem() {
        AppRunner("tutor").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity }
            val recharge = buySmsFromWallet(runner)
            runner.waitFor { recharge.isFinishing }
            shadowOf(home).receiveResult(recharge.intent, shadowOf(recharge).resultCode, shadowOf(recharge).resultIntent)
            runner.current = home
            // 100 more credits at ₹0.25 each, taken off ₹250.
            runner.waitFor { "480 left" in runner.texts() }
            assertEquals(225.0, runner.server.data().getAsJsonObject("commerce").getAsJsonObject("wallets")
                .getAsJsonObject("101").get("balance").asDouble, 0.0)
        }
    }

    @Test
    fun aShortWalletBalanceIsRefused() {
        AppRunner("tutor").use { runner ->
            runner.server.data().getAsJsonObject("commerce").getAsJsonObject("wallets").getAsJsonObject("101").addProperty("balance", 10.0)
            val recharge = buySmsFromWallet(runner.launch())
            val tag = PaymentStatusDialog::class.java.simpleName
            runner.waitFor { recharge.supportFragmentManager.findFragmentByTag(tag)?.isResumed == true }
            assertEquals("Payment failed!", (recharge.supportFragmentManager.findFragmentByTag(tag) as PaymentStatusDialog).binding.tvTitle.text)
        }
    }

    /** Opens the SMS card's recharge (for a running plan only) and pays 100 credits from the wallet. */
    private fun buySmsFromWallet(runner: AppRunner): SmsRechargeActivity {
        runner.waitFor { it is HomeActivity }
        runner.tap("Profile")
        // The SMS card (500 less 120 sent) and "View profile" show for a running plan only.
        runner.waitFor { runner.texts().containsAll(listOf("380 left", "View profile")) }
        runner.tap("380 left")
        val recharge = runner.waitFor { it is SmsRechargeActivity } as SmsRechargeActivity
        recharge.findViewById<EditText>(R.id.et_quantity).setText("100")
        runner.waitFor { "Price: ₹ 25.0" in runner.texts() }
        runner.tap("Buy")
        runner.waitFor { recharge.supportFragmentManager.findFragmentByTag(GatewaySheet::class.java.simpleName)?.isResumed == true }
        val rows = recharge.supportFragmentManager.findFragmentByTag(GatewaySheet::class.java.simpleName)!!.requireView().findViewById<RecyclerView>(R.id.rv_gateways)
        runner.waitFor { rows.childCount == 2 }
        (0 until rows.childCount).map(rows::getChildAt).single { it.findViewById<TextView>(R.id.title).text == "WALLET" }.performClick()
        return recharge
    }

    @Test
    fun aFacultyTutorsDashboardHasNoTutorSectionAndTheInfoTabNoEdit() {
        AppRunner("token-tutor-faculty").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            runner.tap("Profile")
            // The faculty's running plan shows "View profile"; the tutor section stays hidden.
            val home = runner.waitFor { "View profile" in runner.texts() }
            assertEquals(View.GONE, home.findViewById<View>(R.id.layoutTutorSection).visibility)
            runner.launchDeeplink("USER_PROFILE", "201").waitFor { it is UserProfileActivity && "Basic Info" in runner.texts() }
            assertFalse("Tap a section to edit the student's details" in runner.texts() || "Edit" in runner.texts())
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
