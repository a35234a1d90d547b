package co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import extensions.hide
import extensions.show
import io.reactivex.disposables.CompositeDisposable

/** All of a student's due, upcoming or paid instalments (the Payments tab shows two of each). */
class PaymentsListingActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_list)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(PARAM_TITLE)
        val adapter = FeeTransactionsAdapter()
        val list = findViewById<RecyclerView>(R.id.rv_items)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val progress = findViewById<ProgressBar>(R.id.progress)
        val type = intent.getStringExtra(PARAM_INSTALMENT_TYPE)
        show(progress)
        val schedulers = (application as ValmeraApplication).schedulerProvider
        disposables.add(dataManager.getStudentPayments(dataManager.accessToken,
            intent.getIntExtra(PARAM_USER_ID, -1), intent.getIntExtra(PARAM_TAB_CATEGORY, -1))
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ response ->
                hide(progress)
                val instalments = response.data?.responseData?.instalmentData
                adapter.setItems(when (type) {
                    "due" -> instalments?.dueInstalments
                    "upcoming" -> instalments?.upcomingInstalments
                    else -> instalments?.paidInstalments
                } ?: ArrayList())
            }, { error ->
                hide(progress)
                Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
            }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val PARAM_POSITION = "PARAM_POSITION"
        private const val PARAM_TITLE = "PARAM_TITLE"
        private const val PARAM_INSTALMENT_TYPE = "PARAM_INSTALMENT_TYPE"
        private const val PARAM_USER_ID = "PARAM_USER_ID"
        private const val PARAM_TAB_CATEGORY = "PARAM_TAB_CATEGORY"

        /** instalmentType is the section's tag: "due", "upcoming" or "paid". */
        fun createIntent(context: Context, position: Int, title: String?, instalmentType: String?, userId: Int?, tabCategory: Int?): Intent =
            Intent(context, PaymentsListingActivity::class.java)
                .putExtra(PARAM_POSITION, position)
                .putExtra(PARAM_TITLE, title)
                .putExtra(PARAM_INSTALMENT_TYPE, instalmentType)
                .putExtra(PARAM_USER_ID, userId ?: -1)
                .putExtra(PARAM_TAB_CATEGORY, tabCategory ?: -1)
    }
}
