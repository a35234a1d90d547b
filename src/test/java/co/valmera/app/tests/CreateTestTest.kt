package co.valmera.app.tests

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.pelmevio.FreeTestBottomSheet
import app.pelmevio.TestDateTimeBottomSheet
import app.picker.CouponDiscountModel
import app.picker.TimePickerFragment
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.tutor.batchdetails.tests.BatchTestsActivity
import co.valmera.app.ui.tutor.createtest.CreateTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Instant
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CreateTestTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun dialogOf(host: androidx.fragment.app.Fragment, tag: String): Dialog =
        (host.childFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!

    /** Picks a day and time in the sheet's pickers for the field tapped. */
    private fun pick(sheet: TestDateTimeBottomSheet, field: Int, day: Calendar, hour: Int) {
        sheet.requireView().findViewById<View>(field).performClick(); idle()
        val date = dialogOf(sheet, CouponDiscountModel.TAG) as DatePickerDialog
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        val time = dialogOf(sheet, TimePickerFragment.TAG) as TimePickerDialog
        time.updateTime(hour, 0)
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
    }

    @Test
    fun tutorCreatesATestAndSharesIt() {
        AppRunner("tutor").use { runner ->
            val batchTests = runner.launchDeeplink(BatchTestsActivity.SCREEN, "MATH31", "31", "101")
                .waitFor { it is BatchTestsActivity && runner.texts().contains("Quadratics") }
            batchTests.findViewById<View>(R.id.btn_add_test).performClick()
            val create = runner.waitFor { it is CreateTestActivity } as FragmentActivity
            create.findViewById<EditText>(R.id.et_test_name).setText("Ratios")
            create.findViewById<View>(R.id.tv_attempts).performClick(); idle()
            val attempts = create.supportFragmentManager.findFragmentByTag("attempts") as FreeTestBottomSheet
            attempts.requireView().findViewById<View>(R.id.unlimited_check_box).performClick()
            attempts.requireView().findViewById<View>(R.id.save_button).performClick(); idle()
            assertEquals("Attempts: Unlimited", create.findViewById<TextView>(R.id.tv_attempts).text.toString())

            create.findViewById<View>(R.id.tv_start).performClick(); idle()
            val times = create.supportFragmentManager.findFragmentByTag("times") as TestDateTimeBottomSheet
            val view = times.requireView()
            view.findViewById<View>(R.id.start_toggle).performClick()
            view.findViewById<View>(R.id.end_toggle).performClick()
            val later = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
            val sooner = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
            pick(times, R.id.tv_start_date_and_time, later, 10)
            // An end before the start is refused: end switched off, its error shown.
            pick(times, R.id.tv_end_date_and_time, sooner, 10)
            assertFalse(view.findViewById<android.widget.CompoundButton>(R.id.end_toggle).isChecked)
            assertEquals("Pick an end time after the start time", view.findViewById<TextView>(R.id.tv_end_time_error).text.toString())
            view.findViewById<View>(R.id.save_button).performClick(); idle()
            assertTrue(create.findViewById<TextView>(R.id.tv_start).text.startsWith("Starts: "))
            // Opened again and saved unchanged, the sheet keeps the picked start.
            create.findViewById<View>(R.id.tv_start).performClick(); idle()
            (create.supportFragmentManager.findFragmentByTag("times") as TestDateTimeBottomSheet).requireView()
                .findViewById<View>(R.id.save_button).performClick(); idle()

            create.findViewById<View>(R.id.btn_save_test).performClick()
            runner.waitFor { create.supportFragmentManager.findFragmentByTag("saved") != null }
            (create.supportFragmentManager.findFragmentByTag("saved") as DialogFragment).requireView()
                .findViewById<View>(R.id.primary_button).performClick(); idle()
            // The test goes back to the batch's tests, which offer to share it and list it.
            val result = shadowOf(create)
            val start = later.apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
            assertEquals(start.timeInMillis, Instant.parse(result.resultIntent.getParcelableExtra<TestBaseModel>("param_test")!!.startTime).toEpochMilli())
            shadowOf(batchTests).receiveResult(shadowOf(batchTests).nextStartedActivityForResult.intent, result.resultCode, result.resultIntent)
            idle()
            val share = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            assertEquals("Share Ratios", share.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        }
    }
}
