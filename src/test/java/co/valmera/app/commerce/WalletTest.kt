package co.valmera.app.commerce

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.subjects.GatewaySheet
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutActivity
import co.valmera.app.ui.tutor.wallet.WalletActivity
import co.valmera.app.utils.DeeplinkNavigator
import com.razorpay.Razorpay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import wallet.PaymentStatusDialog

/**
 * Wallet top-up through the payment method sheet (RAZORPAY only): an unpaid checkout shows the
 * failure sheet, a retry paid for is polled to success.
 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @After
    fun unpaid() {
        Razorpay.testPaymentId = null
    }

    @Test
    fun topUpFailsUnpaidThenRetryIsPolledToSuccess() {
        AppRunner("tutor").use { runner ->
            runner.launch(Intent(ApplicationProvider.getApplicationContext(), SplashActivity::class.java)
                .putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply { screen = WalletActivity.SCREEN }))
            val wallet = runner.waitFor { it is WalletActivity } as WalletActivity
            runner.waitFor { "Balance: ₹ 250.0" in runner.texts() }
            wallet.findViewById<EditText>(R.id.et_amount).setText("100")
            wallet.findViewById<Button>(R.id.btn_add_money).performClick()
            choose(wallet, "RAZORPAY")

            pay(wallet)
            assertEquals("Payment failed!", statusTitle(wallet))

            Razorpay.testPaymentId = "pay_test"
            statusSheet(wallet).binding.applyButton.performClick()
            choose(wallet, "RAZORPAY")
            pay(wallet) {
                // The gateway reports the paid order to the server; here test code does it.
                runner.server.data().getAsJsonObject("commerce").getAsJsonArray("walletOrders")
                    .last().asJsonObject.addProperty("status", "SUCCESS")
            }
            Compose.waitUntil { statusTitle(wallet) == "Congratulations!" }
            Compose.waitUntil { wallet.findViewById<TextView>(R.id.tv_balance).text == "Balance: ₹ 350.0" }
            // A rotation rebuilds the screen with its status sheet.
            val rotated = runner.recreate() as WalletActivity
            Compose.waitUntil { rotated.findViewById<TextView>(R.id.tv_balance).text == "Balance: ₹ 350.0" }
        }
    }

    /** Picks the gateway in the payment method sheet. */
    private fun choose(wallet: WalletActivity, gateway: String) {
        val tag = GatewaySheet::class.java.simpleName
        Compose.waitUntil { wallet.supportFragmentManager.findFragmentByTag(tag)?.isResumed == true }
        val rows = wallet.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.rv_gateways)
        Compose.waitUntil { rows.childCount == 1 }
        (0 until rows.childCount).map(rows::getChildAt).single { it.findViewById<TextView>(R.id.title).text == gateway }.performClick()
    }

    /** Pays the order at checkout by netbanking and hands the checkout's result to the wallet. */
    private fun pay(wallet: WalletActivity, afterPayment: () -> Unit = {}) {
        Compose.waitUntil { shadowOf(wallet).peekNextStartedActivity() != null }
        val request = shadowOf(wallet).nextStartedActivity
        val checkout = Robolectric.buildActivity(CustomCheckoutActivity::class.java, request).setup().get()
        Compose.waitForText(checkout, "Netbanking")
        checkout.viewModel.payWithNetBanking("SBIN")
        Compose.waitUntil { checkout.isFinishing }
        afterPayment()
        shadowOf(wallet).receiveResult(request, shadowOf(checkout).resultCode, shadowOf(checkout).resultIntent)
        Compose.waitUntil { wallet.supportFragmentManager.findFragmentByTag(PaymentStatusDialog::class.java.simpleName)?.isResumed == true }
    }

    private fun statusSheet(wallet: WalletActivity) =
        wallet.supportFragmentManager.findFragmentByTag(PaymentStatusDialog::class.java.simpleName) as PaymentStatusDialog

    private fun statusTitle(wallet: WalletActivity) = statusSheet(wallet).binding.tvTitle.text.toString()
}
