package co.valmera.app.commerce

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.course.content.CourseContentActivity
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutActivity
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.ui.tutor.home.HomeActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.razorpay.Razorpay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A course's content (COURSE_DETAILS, from the Courses tab or a deeplink): folders, locks, limits, buying it. */
@RunWith(RobolectricTestRunner::class)
class CourseContentTest {

    private fun open(runner: AppRunner): CourseContentActivity {
        runner.launch(Intent(ApplicationProvider.getApplicationContext(), SplashActivity::class.java)
            .putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply {
                screen = CourseContentActivity.SCREEN
                paramOne = "12"
                paramTwo = "Algebra basics"
            }))
        val activity = runner.waitFor { it is CourseContentActivity && runner.texts().containsAll(listOf("Unit 1: Equations", "Buy now for ₹499.00")) }
        return activity as CourseContentActivity
    }

    @Test
    fun courseTapOnTheCoursesTabOpensItsContentAndFolders() {
        AppRunner("student").use { runner ->
            runner.launch().waitFor { it is HomeActivity && "Courses" in runner.texts() }
            runner.tap("Courses")
            runner.waitFor { "Mechanics crash course" in runner.texts() }
            runner.tap("Mechanics crash course")
            val course = runner.waitFor { it is CourseContentActivity && "Chapter 1: Motion" in runner.texts() }
            // A bought course: no buy bar.
            assertFalse(course.findViewById<TextView>(R.id.tv_buy_now).isShown)
            runner.tap("Chapter 1: Motion")
            runner.waitFor { "Speed and velocity" in runner.texts() }
        }
    }

    @After
    fun unpaid() {
        Razorpay.testPaymentId = null
    }

    @Test
    fun lockedItemAsksForThePurchaseAndOnlyAPaidCheckoutIsRecorded() {
        AppRunner("student").use { runner ->
            val course = open(runner)
            // The folder's counts and a view limit; a locked video (its row's duration tapped).
            assertTrue(runner.texts().toString(), runner.texts().containsAll(listOf("1 videos", "4:10", "3 views left")))
            runner.tap("14:20")
            val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
            assertEquals("Buy now for ₹499.00", sheet.findViewById<Button>(R.id.btn_purchase)!!.text.toString())
            sheet.dismiss()
            // A free video past its view limit shows the restriction sheet; one within it plays.
            course.findViewById<RecyclerView>(R.id.rv_content).scrollToPosition(3)
            runner.waitFor { "9:45" in runner.texts() }
            runner.tap("9:45")
            assertEquals("Video limit reached", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title_tv).text.toString())
            runner.tap("4:10")
            runner.waitFor { it is OnlineExoPlayerActivity }
            buy(course)
            assertEquals("Payment not completed. The course stays locked.", ShadowToast.getTextOfLatestToast())
            val purchases = runner.server.data().getAsJsonObject("commerce").getAsJsonArray("purchases")
            assertEquals(0, purchases.size())
            assertTrue(course.findViewById<TextView>(R.id.tv_buy_now).isShown)

            Razorpay.testPaymentId = "pay_test"
            buy(course)
            runner.waitFor { !course.findViewById<TextView>(R.id.tv_buy_now).isShown }
            assertEquals("order_course_12_201", purchases.single().asJsonObject.get("orderId").asString)
        }
    }

    @Test
    fun lockedItemsBuySheetAndBuyCourseOpenTheCheckoutForTheCoursesPrice() {
        AppRunner("student").use { runner ->
            val course = open(runner)
            runner.tap("14:20")
            (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<Button>(R.id.btn_purchase)!!.performClick()
            assertEquals("49900", shadowOf(course).nextStartedActivity.getStringExtra("PARAM_AMOUNT"))
            runner.tap("Buy course")
            assertEquals("49900", runner.waitFor { it is CustomCheckoutActivity }.intent.getStringExtra("PARAM_AMOUNT"))
        }
    }

    /** Taps the price bar and pays the course's order at checkout by netbanking. */
    private fun buy(course: CourseContentActivity) {
        course.findViewById<TextView>(R.id.tv_buy_now).performClick()
        Compose.waitUntil { shadowOf(course).peekNextStartedActivity() != null }
        val request = shadowOf(course).nextStartedActivity
        assertEquals("order_course_12_201", request.getStringExtra("PARAM_GATEWAY_ORDER_ID"))
        val checkout = Robolectric.buildActivity(CustomCheckoutActivity::class.java, request).setup().get()
        Compose.waitForText(checkout, "Netbanking")
        checkout.viewModel.payWithNetBanking("SBIN")
        Compose.waitUntil { checkout.isFinishing }
        shadowOf(course).receiveResult(request, shadowOf(checkout).resultCode, shadowOf(checkout).resultIntent)
    }
}
