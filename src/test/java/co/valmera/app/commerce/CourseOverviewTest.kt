package co.valmera.app.commerce

import android.app.Activity
import android.widget.EditText
import app.course.content.CourseContentActivity
import app.course.overview.CourseOverviewActivity
import co.valmera.app.AppRunner
import co.valmera.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A course's store overview (COURSE_OVERVIEW): a coupon applied and removed, sections, bundle, the shipping address. */
@RunWith(RobolectricTestRunner::class)
class CourseOverviewTest {

    @Test
    fun couponChangesThePriceAndACourseCardOpensItsCourse() {
        AppRunner("student").use { runner ->
            open(runner)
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

    @Test
    fun aShippingAddressIsAddedThenEdited() {
        AppRunner("student").use { runner ->
            val overview = open(runner)
            mapOf(R.id.et_address_name to "Sam Student", R.id.et_address_mobile to "9000000020", R.id.et_address_line to "12 Park Street",
                R.id.et_address_city to "Pune", R.id.et_address_state to "Maharashtra", R.id.et_address_pincode to "411001")
                .forEach { (id, text) -> overview.findViewById<EditText>(id).setText(text) }
            runner.tap("Save address")
            runner.waitFor { "Sam Student, 12 Park Street, Pune 411001" in runner.texts() }
            overview.findViewById<EditText>(R.id.et_address_city).setText("Mumbai")
            runner.tap("Update address")
            runner.waitFor { "Sam Student, 12 Park Street, Mumbai 411001" in runner.texts() }
            assertEquals(1, runner.server.data().getAsJsonObject("commerce").getAsJsonArray("addresses").size())
        }
    }

    private fun open(runner: AppRunner): Activity = runner.launchDeeplink(CourseOverviewActivity.SCREEN, "12", "Algebra basics")
        .waitFor { it is CourseOverviewActivity && "Bestseller" in runner.texts() }
}
