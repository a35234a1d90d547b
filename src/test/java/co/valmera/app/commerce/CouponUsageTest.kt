package co.valmera.app.commerce

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A coupon's uses, 20 a page: the end of the list loads the last 2, and paging then stops. */
@RunWith(RobolectricTestRunner::class)
class CouponUsageTest {

    @Test
    fun couponUsesArePagedToTheEnd() {
        AppRunner("tutor").use { runner ->
            runner.launch(Intent(ApplicationProvider.getApplicationContext(), SplashActivity::class.java)
                .putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply {
                    screen = CouponUsageDetails.SCREEN
                    paramOne = "WELCOME10"
                }))
            val screen = runner.waitFor { it is CouponUsageDetails && "22 orders used this coupon" in runner.texts() } as CouponUsageDetails
            val list = screen.findViewById<RecyclerView>(R.id.rv_users)
            assertEquals(20, list.adapter!!.itemCount)
            list.scrollToPosition(19)
            runner.waitFor { list.adapter!!.itemCount == 22 }
            assertTrue(screen.couponUsageView.isCouponEmpty())
        }
    }
}
