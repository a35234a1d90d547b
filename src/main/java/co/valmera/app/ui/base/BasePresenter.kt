package co.valmera.app.ui.base

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider

/**
 * A presenter: holds its view while attached, the data manager, and the Rx work it started, which
 * ends when the view detaches.
 */
open class BasePresenter<V>(
    val dataManager: DataManager,
    val schedulerProvider: SchedulerProvider,
    val compositeDisposable: CompositeDisposable
) {
    var mvpView: V? = null
        private set

    open fun onAttach(mvpView: V) {
        this.mvpView = mvpView
    }

    open fun onDetach() {
        compositeDisposable.clear()
        mvpView = null
    }

    val isViewAttached: Boolean
        get() = mvpView != null

    /** Called after the access token was refreshed, to repeat the call named by tag. */
    open fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) {}

    /** Shows the error of the call named by tag through the view, or a fragment view's activity, when it is a BaseCallbacks. */
    open fun handleError(e: RetrofitException?, bundle: Bundle?, tag: String?) {
        (mvpView as? BaseCallbacks ?: (mvpView as? androidx.fragment.app.Fragment)?.activity as? BaseCallbacks)?.handleError(e, bundle, tag)
    }

    /**
     * Asks the server for a new access token and stores it, then lets the caller repeat the call
     * named by tag through onAuthTokenRefresh.
     */
    open fun refreshAuthToken(bundle: Bundle?, tag: String?) {
        compositeDisposable.add(
            dataManager.refreshAccessToken(dataManager.accessToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    response.data?.accessToken?.let { dataManager.accessToken = it }
                    onAuthTokenRefresh(bundle, tag)
                }, { handleError(it as? RetrofitException, bundle, tag) })
        )
    }
    /** The attached view, for callers that name it getView(). */
    fun getView(): V? = mvpView
    fun attachView(view: V) = onAttach(view)

    fun release() = onDetach()
    fun detachView() = onDetach()
    fun getDisposables(): CompositeDisposable = compositeDisposable

    fun isCurrentUserTutor(): Boolean =
        dataManager.currentUser?.type == co.valmera.app.utils.AppConstants.UserType.TUTOR.value


    fun isCurrentUserStudent(): Boolean =
        dataManager.currentUser?.type == co.valmera.app.utils.AppConstants.UserType.STUDENT.value

    fun isCurrentUserParent(): Boolean =
        dataManager.currentUser?.type == co.valmera.app.utils.AppConstants.UserType.PARENT.value

    /** The tutor that a caretaker (staff) user works for; -1 for everyone else. */
    fun getCurrentCaretakerId(): Int = dataManager.currentCaretakerId

    /** The permissions to ask for, as the permission request takes them. */
    fun getPermissionEnums(vararg permissions: String): Array<String> = arrayOf(*permissions)
    fun isTutorPremium(): Boolean = dataManager.isTutorPremium
    fun isTutorFaculty(): Boolean = dataManager.isTutorFaculty

    /** The signed-in user's organisation, as stored at sign-in; read as a property and as a call. */
    @get:JvmName("organizationDetails")
    val organizationDetails: co.valmera.app.data.model.login_signup_otp.OrganizationDetails?
        get() = dataManager.organizationDetails

    fun getOrganizationDetails(): co.valmera.app.data.model.login_signup_otp.OrganizationDetails? = organizationDetails
}
