package co.valmera.app.ui.common.qualatro.info

import android.os.Bundle
import android.widget.LinearLayout
import app.ui.binding.RowCreditInfoBinding
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.ApiException
import co.valmera.app.ui.base.BaseActivity

/**
 * The tutor's credits (deeplink CREDIT_INFO), a row each (`RowCreditInfoBinding`): the SMS and
 * live-class credits left, as the tutor dashboard's answer gives them. A plain host: the app's
 * credits screens are not in the tree.
 */
class CreditInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(rows)
        val schedulers = ValmeraApplication.instance.schedulerProvider
        compositeDisposable.add(dataManager.getTutorDashboardDetails(dataManager.accessToken)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({
                val dashboard = it.tutorDashboard
                addRow(rows, getString(R.string.credit_info_sms), (dashboard.totalSMS - dashboard.sms).toString())
                addRow(rows, getString(R.string.credit_info_live_class), dashboard.liveVideoCreditLeft.orEmpty())
            }, { showError(ApiException(it).message) }))
    }

    private fun addRow(rows: LinearLayout, reason: String, credits: String) {
        val row = RowCreditInfoBinding.inflate(layoutInflater, rows, true)
        row.tvReason.text = reason
        row.tvNumCredits.text = credits
    }

    companion object {
        const val SCREEN = "CREDIT_INFO"
    }
}
