package co.valmera.app.commerce

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.picker.CouponDiscountModel
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsTabActivity
import co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutActivity
import co.valmera.app.ui.custom.NoDefaultSpinner
import co.valmera.app.ui.student.payfee.PayFeeActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity
import co.valmera.app.utils.DeeplinkNavigator
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The profile's Payments tab: a student's unpaid fee ends unpaid at checkout; a tutor records a payment with its mode and date. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTabTest {

    private fun open(runner: AppRunner, student: String? = null): Activity {
        runner.launch(Intent(ApplicationProvider.getApplicationContext(), SplashActivity::class.java)
            .putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply {
                screen = PaymentsTabActivity.SCREEN
                paramOne = student
            }))
        return runner.waitFor { it is PaymentsTabActivity && "UNPAID" in runner.texts() && "PAID" in runner.texts() }
    }

    /** Taps the first instalment of the due section and returns the sheet it opens. */
    private fun dueSheet(runner: AppRunner): BottomSheetDialog {
        runner.tap("Term fee")
        return ShadowDialog.getLatestDialog() as BottomSheetDialog
    }

    @Test
    fun studentPaysADueInstalmentAndTheCheckoutEndsUnpaid() {
        AppRunner("student").use { runner ->
            open(runner)
            val sheet = dueSheet(runner)
            assertEquals("Pay full fees", sheet.findViewById<TextView>(R.id.tv_pay_fees)!!.text.toString())
            sheet.findViewById<TextView>(R.id.tv_pay_fees)!!.performClick()
            val payFee = runner.waitFor { it is PayFeeActivity } as PayFeeActivity
            payFee.findViewById<Button>(R.id.btn_submit).performClick()

            Compose.waitUntil { shadowOf(payFee).peekNextStartedActivity() != null }
            val request = shadowOf(payFee).nextStartedActivity
            assertEquals(150000L, request.getLongExtra("PARAM_AMOUNT", 0))
            val checkout = Robolectric.buildActivity(CustomCheckoutActivity::class.java, request).setup().get()
            Compose.waitForText(checkout, "Netbanking")
            checkout.viewModel.payWithNetBanking("SBIN")
            Compose.waitUntil { checkout.isFinishing }
            shadowOf(payFee).receiveResult(request, shadowOf(checkout).resultCode, shadowOf(checkout).resultIntent)
            Compose.waitUntil { "Your payment was unsuccessful. Please try again." in runner.texts() }
            val order = runner.server.data().getAsJsonObject("commerce").getAsJsonArray("feeOrders").last().asJsonObject
            assertEquals("PENDING", order.get("status").asString)
        }
    }

    @Test
    fun sectionsAreNumberedFromOneAndAPaidInstalmentDownloadsItsReceipt() {
        AppRunner("student").use { runner ->
            val tab = open(runner)
            val list = tab.findViewById<RecyclerView>(R.id.recyclerView)
            assertEquals(listOf("1", "2", "3"), (1..3).map {
                list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.order).text.toString()
            })
            runner.tap("PAID")
            (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<TextView>(R.id.tv_download_receipt)!!.performClick()
            val download = generateSequence { shadowOf(tab).nextStartedService }
                .first { it.component!!.className == DownloadPaymentReceiptService::class.java.name }
            assertEquals("http://localhost:8089/receipts/9001.pdf", download.getBundleExtra("param_bundle")!!.getString("param_download_url"))
        }
    }

    @Test
    fun tutorRecordsAPaymentWithAChosenModeAndDateAndItShowsPaidByThatMode() {
        AppRunner("tutor").use { runner ->
            val tab = open(runner, "201")
            dueSheet(runner).findViewById<TextView>(R.id.tv_record_payment)!!.performClick()
            val request = shadowOf(tab).nextStartedActivity
            val record = Robolectric.buildActivity(RecordPaymentActivity::class.java, request).setup().get()
            // The mode starts unchosen: none is shown, and Done sends nothing without one.
            assertFalse("Cash" in runner.texts(record.window.decorView))
            record.findViewById<Button>(R.id.b_done).performClick()
            assertEquals("Select payment mode", ShadowToast.getTextOfLatestToast())
            assertFalse(record.isFinishing)

            record.findViewById<NoDefaultSpinner>(R.id.spinner_payment_mode).setSelection(1)
            record.findViewById<TextView>(R.id.tv_receipt_date).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val picker = (record.supportFragmentManager.findFragmentByTag(CouponDiscountModel.TAG) as DialogFragment).dialog as DatePickerDialog
            picker.updateDate(2026, Calendar.JANUARY, 5)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            record.findViewById<CheckBox>(R.id.cb_send_invoice_receipt).performClick()
            record.findViewById<Button>(R.id.b_done).performClick()
            Compose.waitUntil { record.isFinishing }
            val stored = runner.server.data().getAsJsonObject("commerce").getAsJsonArray("feeInstalments")
                .first { it.asJsonObject.get("id").asInt == 9002 }.asJsonObject
            assertEquals(listOf(1, 0), listOf(stored.get("sendInvoiceReceipt").asInt, stored.get("sendSmsPaymentMode").asInt))

            shadowOf(tab).receiveResult(request, shadowOf(record).resultCode, null)
            runner.waitFor { "05 Jan 2026" in runner.texts() }
            runner.tap("05 Jan 2026")
            val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
            assertEquals("Paid by card", sheet.findViewById<TextView>(R.id.tv_payment_mode)!!.text.toString())
        }
    }

    /** A student with no fee records (203): the tab offers to add one. */
    private fun addRecord(runner: AppRunner): Activity {
        val tab = runner.launchDeeplink(PaymentsTabActivity.SCREEN, "203").waitFor { "Add payment record" in runner.texts() }
        runner.tap("Add payment record")
        return tab
    }

    @Test
    fun premiumTutorsAddPaymentRecordOpensTheFeeRecord() {
        AppRunner("tutor").use { runner ->
            addRecord(runner)
            runner.waitFor { it is FeeRecordActivity }
        }
    }

    @Test
    fun anAddedPaymentRecordShowsOnThatStudentsTab() {
        AppRunner("tutor").use { runner ->
            val tab = addRecord(runner)
            val record = runner.waitFor { it is FeeRecordActivity }
            record.findViewById<EditText>(R.id.et_first).setText("Lab fee")
            record.findViewById<EditText>(R.id.et_second).setText("500")
            record.findViewById<EditText>(R.id.et_third).setText("2026-01-05")
            record.findViewById<Button>(R.id.btn_submit).performClick()
            runner.waitFor { record.isFinishing }
            shadowOf(tab).receiveResult(record.intent, shadowOf(record).resultCode, null)
            runner.current = tab
            runner.waitFor { "Lab fee" in runner.texts() }
        }
    }

    @Test
    fun aLapsedPlansAddPaymentRecordGetsTheUpgradeSheet() {
        AppRunner("tutor").use { runner ->
            runner.app.dataManager.accessToken = "token-tutor-lapsed"
            addRecord(runner)
            runner.waitFor { ShadowDialog.getLatestDialog()?.let { "Your premium plan has ended. Upgrade to Pro to add payment records." in runner.texts(it.window!!.decorView) } == true }
        }
    }
}
