package co.valmera.app.ui.tutor.smsrecharge

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity

/**
 * Stand-in for the SMS and live-class credit purchase, a billing service that can't be had here:
 * it names what would be bought and answers unpaid.
 */
class SmsRechargeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_recharge)
        val live = intent.getBooleanExtra("live", false)
        findViewById<TextView>(R.id.title).setText(if (live) R.string.profile_live_class_recharge else R.string.profile_sms_recharge)
        setResult(Activity.RESULT_CANCELED)
    }
}
