package co.valmera.app.commerce

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.course.content.CourseContentActivity
import app.course.overview.CourseOverviewActivity
import co.valmera.app.AppRunner
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A course's store overview (COURSE_OVERVIEW): a coupon applied and removed, sections, bundle. */
@RunWith(RobolectricTestRunner::class)
class CourseOverviewTest {

    @Test
    fun couponChangesThePriceAndACourseCardOpensItsCourse() {
        AppRunner("student").use { runner ->
            runner.launch(Intent(ApplicationProvider.getApplicationContext(), SplashActivity::class.java)
                .putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply {
                    screen = CourseOverviewActivity.SCREEN
                    paramOne = "12"
                    paramTwo = "Algebra basics"
                }))
            runner.waitFor { it is CourseOverviewActivity && "Bestseller" in runner.texts() }
            assertTrue(runner.texts().toString(), runner.texts().containsAll(listOf("Expires on 31 Dec", "Share: 60%", "Students also bought", "Bestseller", "See all courses")))
            assertFalse("Coupon ALG10" in runner.texts())
            // The first coupon's action (ALG10, 10% off): APPLY, then REMOVE once applied.
            runner.tap("APPLY")
            runner.waitFor { "- ₹49.90" in runner.texts() && "₹449.10" in runner.texts() }
            runner.tap("REMOVE")
            runner.waitFor { "Coupon ALG10" !in runner.texts() && "₹499.00" in runner.texts() && "Bestseller" in runner.texts() }
            runner.tap("Bestseller")
            runner.waitFor { it is CourseContentActivity }
        }
    }
}
