package co.valmera.app.home

import android.widget.EditText
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.ui.common.qualatro.info.CreditInfoActivity
import co.valmera.app.ui.student.onboardingKyc.StudentKycActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.ui.tutor.wallet.TransactionsHistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** The screens that home cards open on the bound layouts: transactions, credits, onboarding questions. */
@RunWith(RobolectricTestRunner::class)
class BindingScreensTest {

    private fun AppRunner.openFromHome(card: String, tile: String) {
        val home = launch().waitFor { it is HomeActivity && "What's new" in texts() }
        scrollFeedTo(home, card)
        tap(tile)
    }

    @Test
    fun transactionsFilterSheetListsThoseOfTheChosenRange(): Unit = AppRunner("tutor").use { runner ->
        val transactions = runner.server.data().getAsJsonObject("batchwork").getAsJsonArray("feeTransactions").map { it.asJsonObject }
        transactions.forEach { it.addProperty("receiptDate", "${LocalDate.now().minusDays(40)}T10:00:00.000Z") }
        transactions.first { it.get("transactionName").asString == "Chemistry fee" }.addProperty("receiptDate", "${LocalDate.now()}T10:00:00.000Z")
        runner.openFromHome("Your week", "Transactions")
        runner.waitFor { it is TransactionsHistoryActivity && runner.texts().count { text -> text.startsWith("Physics term fee") } == 2 }
        runner.tap("Filter")
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<android.view.View>(R.id.rb_today).performClick()
        sheet.findViewById<android.view.View>(R.id.apply_button).performClick()
        runner.waitFor { runner.texts().none { it.startsWith("Physics term fee") } && runner.texts().any { it.startsWith("Chemistry fee") } }
    }

    @Test
    fun creditsListTheDashboardsCreditsLeft(): Unit = AppRunner("tutor").use { runner ->
        runner.openFromHome("Your week", "Credits")
        runner.waitFor { it is CreditInfoActivity && runner.texts().containsAll(listOf("SMS credits", "380", "Live class credits", "90 min")) }
    }

    @Test
    fun onboardingQuestionsAreAnsweredAndSent(): Unit = AppRunner("student").use { runner ->
        runner.openFromHome("Welcome", "Tell us about yourself")
        val kyc = runner.waitFor { it is StudentKycActivity && "What are you preparing for?" in runner.texts() }
        (kyc.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_questions).getChildAt(0) as android.view.ViewGroup)
            .getChildAt(1).let { (it as EditText).setText("Class 11") }
        runner.tap("Done")
        runner.waitFor { kyc.isFinishing }
        val survey = runner.server.data().getAsJsonObject("live").getAsJsonArray("surveys").map { it.asJsonObject }
            .first { it.get("_id").asString == "onboarding-1" }
        assertEquals("Class 11", survey.getAsJsonArray("responses")[0].asJsonObject.getAsJsonArray("questions")[0].asJsonObject.get("answerText").asString)
    }
}
