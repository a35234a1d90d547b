/*
 * Loads the recipients for a notification type through the data manager and passes them to the
 * attached view. The request runs on the io scheduler, its results arrive on the ui scheduler, and
 * the subscription is added to the shared composite disposable.
 */
package app.notifications

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import schedulers.SchedulerProvider

class NotificationRecipientsPresenter @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<NotificationRecipientsContract.View>(
        dataManager,
        schedulerProvider,
        compositeDisposable
    ), NotificationRecipientsContract.Presenter {

    override fun loadRecipients(type: String) {
        getView()?.showLoading()
        compositeDisposable.add(
            dataManager.getNotificationRecipients(dataManager.accessToken, type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // The view may have detached while the request was in flight, so both
                    // callbacks check isViewAttached before touching it.
                    if (isViewAttached) {
                        getView()?.hideLoading()
                        getView()?.showRecipients(it, type)
                    }
                }) {
                    if (isViewAttached) {
                        getView()?.hideLoading()
                        // Errors that are not a RetrofitException reach handleError as null, along
                        // with the request tag.
                        handleError(
                            it as? RetrofitException, null, "API_GET_RECIPIENTS_DETAILS"
                        )
                    }
                }
        )
    }
}
