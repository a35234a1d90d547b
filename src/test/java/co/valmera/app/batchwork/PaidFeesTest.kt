package co.valmera.app.batchwork

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity
import co.valmera.app.ui.tutor.feemanagement.paid.PaidFeesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PaidFeesTest {

    @Test
    fun tutorSeesPaidFeesAndSearchesThem() {
        AppRunner("tutor").use { runner ->
            val screen = runner.launch(deeplink(runner, "PAID_FEES"))
                .waitFor { it is PaidFeesActivity && runner.texts().contains("Chemistry fee · Instalment 2") }
            assertEquals(2, runner.texts().count { it == "Physics term fee · Instalment 1" })
            // Total, cash, then card and online together.
            assertEquals(listOf("₹12,720.00", "₹4,720.00", "₹8,000.00"), runner.texts().subList(2, 5))
            screen.findViewById<SearchView>(R.id.search_view).apply { isIconified = false; setQuery("chem", false) }
            runner.waitFor { !runner.texts().contains("Riya Rao") && runner.texts().contains("Chemistry fee · Instalment 2") }
        }
    }

    @Test
    fun viewRecordListsTheRecordsInstalments() {
        AppRunner("tutor").use { runner ->
            runner.launch(deeplink(runner, "PAID_FEES")).waitFor { it is PaidFeesActivity && runner.texts().contains("Chemistry fee · Instalment 2") }
            runner.tap("Chemistry fee · Instalment 2")
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_view_record).performClick()
            runner.waitFor { it is PaymentsInstallmentsActivity && runner.texts().containsAll(listOf("Chemistry fee", "20 Nov 2026", "PAID")) }
        }
    }
}
