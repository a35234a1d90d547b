package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.os.Bundle
import android.widget.FrameLayout
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DeeplinkNavigator
import instalments.PaymentsProfileFragment

/**
 * A profile's Payments tab on its own (deeplink PROFILE_PAYMENTS: paramOne the student's user id,
 * the signed-in user's without it; paramTwo the tab's category).
 */
class PaymentsTabActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        container.id = android.R.id.content + 1
        setContentView(container)
        if (savedInstanceState != null) return
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        val userId = deeplink?.paramOne?.toIntOrNull() ?: dataManager.currentUserId
        val tab = Tab(TAB_NAME, null, deeplink?.paramTwo?.toIntOrNull() ?: 0, null)
        supportFragmentManager.beginTransaction()
            .add(container.id, PaymentsProfileFragment.newInstance(MetaData(userId, null, null), tab))
            .commit()
    }

    companion object {
        const val SCREEN = "PROFILE_PAYMENTS"
        const val TAB_NAME = "PAYMENTS"
    }
}
