package app.grading

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import javax.inject.Inject

/** Loads the organisation's custom grading for CustomGradingView. */
class CustomGradingPresenter @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<CustomGradingView>(dataManager, schedulerProvider, compositeDisposable) {

    fun fetchCustomGrading() {
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.getCustomGrading(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    mvpView?.showGradingResponse(it)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView?.hideLoading()
                    handleError(it as? RetrofitException, Bundle(), API_CUSTOM_GRADING)
                })
        )
    }

    override fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) {
        if (tag == API_CUSTOM_GRADING) fetchCustomGrading()
    }

    companion object {
        const val API_CUSTOM_GRADING = "API_CUSTOM_GRADING"
    }
}
