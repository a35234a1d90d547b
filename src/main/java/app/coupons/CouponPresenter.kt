package app.coupons

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import javax.inject.Inject

/** Loads a coupon's uses (the orders it was applied to) a page at a time. */
class CouponPresenter @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<CouponRedemptionView>(dataManager, schedulerProvider, compositeDisposable), CouponUsageView {

    private var offset = 0
    private var loading = false
    private var hasMorePages = true
    private val pageSize = 20

    override fun isCouponLoading(): Boolean = loading

    /** Whether every use has been loaded. */
    override fun isCouponEmpty(): Boolean = !hasMorePages

    /** Loads the next page of the coupon's uses, or the first again when reset. */
    override fun showCouponUsage(reset: Boolean, code: String?) {
        if (!isViewAttached) return
        if (reset) {
            offset = 0
            hasMorePages = true
        }
        loading = true
        mvpView?.showLoading()
        compositeDisposable.add(dataManager.getCouponRedemptions(dataManager.accessToken, code, pageSize, offset)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ model ->
                loading = false
                if (!isViewAttached) return@subscribe
                mvpView?.hideLoading()
                val page = model.data?.redemptions
                if (page != null) {
                    hasMorePages = page.size >= pageSize
                    offset += page.size
                }
                mvpView?.showRedemption(false, model)
            }, {
                loading = false
                if (!isViewAttached) return@subscribe
                mvpView?.hideLoading()
                mvpView?.showRedemption(true, null)
            }))
    }
}
