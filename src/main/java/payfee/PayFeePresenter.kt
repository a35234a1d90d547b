package payfee

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import javax.inject.Inject

/**
 * Pays a student's fee instalments online: creates the fee's payment order, which the screen pays
 * through the checkout, then has the server confirm the gateway's payment.
 */
class PayFeePresenter @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<PayFeePresenter.PayFeeScreen>(dataManager, schedulerProvider, compositeDisposable), PayFeeView {

    /** The pay-fee screen: told the outcome, and asked to pay an order through the checkout. */
    interface PayFeeScreen : PayFeeStatusView {
        fun openCheckout(orderId: String, gatewayOrderId: String, amountInPaise: Long)
    }

    private var feeAmount = 0f

    override fun setFeeAmount(amount: Float) {
        feeAmount = amount
    }

    override fun getFeeAmount(): Float = feeAmount

    /** Instalments are paid as they stand; no month is picked. */
    override fun getSelectedMonth(): Int? = null

    override fun getPaymentMode(): String = PAYMENT_MODE_ONLINE

    override fun getStudentName(): String = dataManager.currentUserName ?: ""

    override fun submitPayment(sectionId: Long, classId: Long, accFeeId: Int?, paymentMode: String?, installmentList: java.util.ArrayList<*>?) {
        val body = JsonObject()
        body.addProperty("sectionId", sectionId)
        body.addProperty("classId", classId)
        body.addProperty("userFeeId", accFeeId)
        body.addProperty("paymentMode", paymentMode)
        body.addProperty("month", getSelectedMonth())
        body.addProperty("amount", feeAmount)
        val ids = JsonArray()
        installmentList?.forEach { ids.add(it as Int) }
        body.add("transactionIds", ids)
        mvpView?.showLoading()
        compositeDisposable.add(dataManager.createFeeOrder(dataManager.accessToken, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ order ->
                mvpView?.hideLoading()
                val data = order.data
                if (data?.orderId == null || data.gatewayOrderId == null) mvpView?.showPaymentFailure()
                else mvpView?.openCheckout(data.orderId, data.gatewayOrderId, data.amount)
            }, {
                mvpView?.hideLoading()
                mvpView?.showPaymentFailure()
            }))
    }

    /** Asks the server whether the gateway's payment of the order went through. */
    fun verifyPayment(orderId: String, paymentId: String?) {
        val body = JsonObject()
        body.addProperty("orderId", orderId)
        body.addProperty("paymentId", paymentId)
        compositeDisposable.add(dataManager.verifyFeePayment(dataManager.accessToken, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ order ->
                if (order.data?.status == "SUCCESS") mvpView?.showPaymentSuccess() else mvpView?.showPaymentFailure()
            }, { mvpView?.showPaymentFailure() }))
    }

    companion object {
        const val PAYMENT_MODE_ONLINE = "ONLINE"
    }
}
