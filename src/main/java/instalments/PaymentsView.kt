package instalments

import android.view.View
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.ui.base.MvpFragmentView

/** The profile's Payments tab as its presenter sees it. */
interface PaymentsView : MvpFragmentView {
    fun setupViews(view: View)
    fun loadPayments()
    fun showRefreshing()
    fun hideRefreshing()
    fun showEmptyState()
    fun showPayments(data: PaymentsResponseModel.Data.ResponseData?)
    fun showMessage(message: String?)
}
