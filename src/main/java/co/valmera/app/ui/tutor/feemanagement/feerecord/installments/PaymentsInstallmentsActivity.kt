package co.valmera.app.ui.tutor.feemanagement.feerecord.installments

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.payments.feerecord.FeeRecord
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting.FeeTransactionsAdapter
import extensions.hide
import extensions.show
import io.reactivex.disposables.CompositeDisposable

/** The instalments of a fee record ("param_fee_record", of which only the id is read). */
class PaymentsInstallmentsActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.fee_record_instalments)
        val record = intent.getSerializableExtra("param_fee_record") as? FeeRecord
        val adapter = FeeTransactionsAdapter()
        val list = findViewById<RecyclerView>(R.id.rv_items)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val progress = findViewById<ProgressBar>(R.id.progress)
        show(progress)
        val schedulers = (application as ValmeraApplication).schedulerProvider
        disposables.add(dataManager.getFeeRecordInstalments(dataManager.accessToken, record?.id ?: -1)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ response ->
                hide(progress)
                adapter.setItems(response.transactionList)
            }, { error ->
                hide(progress)
                Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
            }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
