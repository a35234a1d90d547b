/*
 * Deletes a notification through the data manager, running the request on the io scheduler and
 * handling the result on the ui scheduler. The subscription is added to the shared composite
 * disposable. A success tells the view that the notification was deleted, and an error code of 406
 * reports it as not found. Any other failure goes to handleError with a bundle holding the id and
 * a request key, which onAuthTokenRefresh later uses to repeat the same delete.
 */
package notificationpresenter

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import javax.inject.Inject

class NotificationPresenter @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<NotificationView?>(dataManager, schedulerProvider, compositeDisposable),
    NotificationContract {

    override fun deleteNotification(mNotificationId: String?) {
        // The loading state shown here is hidden on both paths only while the view is still
        // attached.
        mvpView?.showLoading()
        compositeDisposable.add(
            dataManager.deleteNotification(dataManager.accessToken, mNotificationId).subscribeOn(
                schedulerProvider.io()
            )
                .observeOn(schedulerProvider.ui())
                .subscribe({ baseData: BaseResponseModel ->
                    if (!isViewAttached) {
                        return@subscribe
                    }
                    mvpView?.hideLoading()
                    mvpView?.onNotificationDeleted()
                }) { throwable: Throwable ->
                    if (!isViewAttached) {
                        return@subscribe
                    }
                    mvpView?.hideLoading()
                    // A throwable that is not a RetrofitException becomes null here and is passed
                    // as null to handleError.
                    val e = throwable as? RetrofitException
                    if (e != null && e.errorCode == 406) {
                        mvpView?.onNotificationNotFound()
                    } else {
                        val bundle = Bundle()
                        bundle.putString(PARAM_NOTIFICATION_ID, mNotificationId)
                        handleError(e, bundle, API_DELETE_NOTIFICATION)
                    }
                })
    }

    override fun onAuthTokenRefresh(bundle: Bundle?, key: String?) {
        when (key) {
            // Only the delete key is handled; the bundle must be non-null for it, or the !!
            // throws.
            API_DELETE_NOTIFICATION -> deleteNotification(bundle!!.getString(PARAM_NOTIFICATION_ID))
        }
    }

    companion object {
        /**
         * These keys link the bundle built when an error occurs to the retry in
         * onAuthTokenRefresh.
         */
        const val PARAM_NOTIFICATION_ID = "PARAM_NOTIFICATION_ID"
        const val API_DELETE_NOTIFICATION = "API_DELETE_NOTIFICATION"
    }
}
