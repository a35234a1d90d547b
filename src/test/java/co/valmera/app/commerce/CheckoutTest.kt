package co.valmera.app.commerce

import android.app.Activity
import android.content.Intent
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import co.valmera.app.AppRunner
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutActivity
import co.valmera.app.ui.common.utils.customcheckout.UpiOneTapCheckoutActivity
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Checkout reached by its deeplinks; the payment stand-in answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    private fun deeplink(screen: String, vararg params: String?) = Intent(ApplicationProvider.getApplicationContext(), SplashActivity::class.java)
        .putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply {
            this.screen = screen
            paramOne = params.getOrNull(0)
            paramTwo = params.getOrNull(1)
            paramThree = params.getOrNull(2)
            paramFour = params.getOrNull(3)
        })

    @Test
    fun netbankingWalletAndUpiIdPaymentsEndUnpaid() {
        AppRunner("student").use { runner ->
            runner.launch(deeplink(CustomCheckoutActivity.SCREEN, "order_1", "49900", "101", "Physics"))
            val checkout = runner.waitFor { it is CustomCheckoutActivity }
            // The server's sections, in its order, under the course and its price.
            Compose.waitForText(checkout, "Netbanking")
            assertTrue(Compose.texts(checkout).containsAll(listOf("Physics", "₹ 499", "UPI", "UPI ID", "Pay Later")))
            Compose.tap(checkout, "Netbanking")
            Compose.tap(checkout, "All Banks")
            Compose.waitForText(checkout, "Suggested Banks")
            Compose.tap(checkout, "Kotak")
            endsUnpaid(checkout)

            val wallet = Robolectric.buildActivity(CustomCheckoutActivity::class.java, checkout.intent).setup().get()
            Compose.tap(wallet, "Wallets")
            Compose.tap(wallet, "Mobikwik")
            endsUnpaid(wallet)

            // A UPI ID is verified first (the server names its holder), then paid.
            val upiId = Robolectric.buildActivity(CustomCheckoutActivity::class.java, checkout.intent).setup().get()
            Compose.tap(upiId, "UPI ID")
            Compose.type(upiId, Compose.field(upiId, "Enter your UPI ID"), "sam@okbank")
            Compose.tap(upiId, "Verify")
            Compose.waitForText(upiId, "Sam Student")
            Compose.tap(upiId, "Pay ₹ 499")
            endsUnpaid(upiId)
        }
    }

    @Test
    fun cardIsCheckedByItsBinAndExpiryThenEndsUnpaid() {
        AppRunner("student").use { runner ->
            runner.launch(deeplink(CustomCheckoutActivity.SCREEN, "order_1", "49900", "101", "Physics"))
            val checkout = runner.waitFor { it is CustomCheckoutActivity }
            Compose.tap(checkout, "Credit / Debit Card")
            val number = Compose.field(checkout, "Enter your 16 digit card number")
            val expiry = Compose.field(checkout, "mm/yy")
            Compose.type(checkout, number, "5555555544444444")
            Compose.waitForText(checkout, "International card payment is not supported right now")
            Compose.type(checkout, number, "4111111111111111")
            Compose.waitUntil { "International card payment is not supported right now" !in Compose.texts(checkout) }
            Compose.type(checkout, expiry, "0120")
            Compose.waitForText(checkout, "Card expired")
            Compose.type(checkout, expiry, "0827")
            assertEquals("08/27", Compose.shown(checkout, expiry))
            Compose.type(checkout, Compose.field(checkout, "CVV"), "123")
            Compose.tap(checkout, "Pay ₹ 499")
            endsUnpaid(checkout)
        }
    }

    private fun endsUnpaid(checkout: Activity) {
        Compose.waitUntil { checkout.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).resultCode)
        assertEquals("2", shadowOf(checkout).resultIntent.getStringExtra("PARAM_ERROR_CODE"))
    }

    @Test
    fun upiOneTapNeedsItsTokenAndEndsUnpaid() {
        AppRunner("student").use { runner ->
            val token = Base64.encodeToString("""{"v":1,"packageName":"com.phonepe.app"}""".toByteArray(), Base64.NO_WRAP)
            runner.launch(deeplink(UpiOneTapCheckoutActivity.SCREEN, "order_2", "49900", token, "101"))
            val oneTap = runner.waitFor { it is UpiOneTapCheckoutActivity && it.isFinishing }
            assertEquals("2", shadowOf(oneTap).resultIntent.getStringExtra("PARAM_ERROR_CODE"))
        }
        AppRunner("student").use { runner ->
            runner.launch(deeplink(UpiOneTapCheckoutActivity.SCREEN, "order_2", "49900", "bm90IGpzb24=", "101"))
            val oneTap = runner.waitFor { it is UpiOneTapCheckoutActivity && it.isFinishing }
            assertEquals("UPI_TOKEN_MISSING", shadowOf(oneTap).resultIntent.getStringExtra("PARAM_ERROR_CODE"))
        }
    }
}
