package co.valmera.app.ui.tutor.feemanagement.feerecord

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/** Adds a fee record for a student: its name, amount and the due date of its instalment. */
class FeeRecordActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_form)
        findViewById<TextView>(R.id.tv_title).setText(R.string.add_payment_record)
        val student = intent.getIntExtra(PARAM_STUDENT_ID, -1)
        val name = findViewById<EditText>(R.id.et_first)
        name.setHint(R.string.fee_name)
        val amount = findViewById<EditText>(R.id.et_second)
        amount.setHint(R.string.enter_amount)
        amount.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        val dueDate = findViewById<EditText>(R.id.et_third)
        dueDate.setHint(R.string.due_date_hint)
        val submit = findViewById<Button>(R.id.btn_submit)
        submit.setText(R.string.add_payment_record)
        submit.setOnClickListener {
            val fee = amount.text.toString().toDoubleOrNull() ?: return@setOnClickListener
            val body = JsonObject()
            body.addProperty("studentId", student)
            body.addProperty("name", name.text.toString())
            body.addProperty("amount", fee)
            body.addProperty("dueDate", dueDate.text.toString())
            val schedulers = (application as ValmeraApplication).schedulerProvider
            disposables.add(dataManager.addFeeRecord(dataManager.accessToken, body)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({
                    setResult(RESULT_OK)
                    finish()
                }, { error -> Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show() }))
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val PARAM_STUDENT_ID = "PARAM_STUDENT_ID"
    }
}
