package app.profile.info

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import schedulers.SchedulerProvider

/**
 * Presenter for the info tab. Requests run on the io scheduler, results come back on the ui
 * scheduler, and each callback stops early once the view has detached.
 */
class InfoPresenter2 @Inject constructor(dataManager: DataManager,
                                         schedulerProvider: SchedulerProvider,
                                         compositeDisposable: CompositeDisposable)
    : BasePresenter<InfoView>(dataManager, schedulerProvider, compositeDisposable), InfoPresenter {

    override fun setBio(bio: String) {
        // A blank or whitespace-only bio is ignored. Any other bio is stored as given, untrimmed.
        if (bio.trim().isNotEmpty()) {
            dataManager.setCurrentUserBio(bio)
        }
    }

    override fun setName(name: String) {
        dataManager.setCurrentUserName(name)
    }

    override fun fetchTabs(userId: Int, tabId: Int) {
        if (!isViewAttached) {
            return
        }
        // The tab fetch drives the fetching indicator, which both callbacks hide.
        mvpView?.setProgressVisible(view = false)
        compositeDisposable.add(dataManager
            .fetchInfoData(dataManager.accessToken, userId, tabId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (!isViewAttached) {
                    // The view may detach while the request runs, so it is checked again before
                    // use.
                    return@subscribe
                }
                mvpView?.setInfoData(response)
                mvpView?.setFetchingVisible(visible = false)
            }, {
                if (!isViewAttached) {
                    return@subscribe
                }
                mvpView?.setFetchingVisible(visible = false)
                if (it is RetrofitException) {
                    // A RetrofitException with code 406 only hides the indicator. Other errors
                    // that are not RetrofitException get no further handling here.
                    if (it.errorCode != 406) {
                        // These keys must match the ones onAuthTokenRefresh reads back for the tab
                        // fetch.
                        val args = Bundle().apply {
                            putInt("PARAM_USER_ID", userId)
                            putInt("Param_Tab_ID", tabId)
                        }
                        handleError(it, args, "API_FETCH_TABS")
                    }
                }
            }))
    }

    override fun getToShowInfoHint2(): Boolean = dataManager.toShowInfoHint

    override fun onAuthTokenRefresh(args: Bundle?, tag: String?) {
        // The base handling runs first, then the request named by the tag is repeated with its
        // saved arguments.
        super.onAuthTokenRefresh(args, tag)
        if (tag == "Delete_Parent_API") {
            // Bundle.getInt returns 0 for a missing key, so these are null only when args itself
            // is null.
            val studentId: Int? = args?.getInt("PARAM_STUDENT_ID")
            val parentId: Int? = args?.getInt("PARAM_PARENT_ID")
            if (studentId != null && parentId != null) {
                deleteParent2(studentId, parentId)
            }
        } else if (tag == "API_FETCH_TABS") {
            args?.let {
                fetchTabs(
                    userId = it.getInt("PARAM_USER_ID"),
                    tabId = it.getInt("Param_Tab_ID"))
            }
        }
    }

    override fun setToShowInfoHint(show: Boolean) {
        dataManager.setToShowInfoHint(show)
    }

    override fun deleteParent2(studentId: Int, parentId: Int) {
        mvpView?.showDeleteProgress()
        compositeDisposable.add(dataManager.deleteParent(dataManager.accessToken, studentId, parentId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                if (!isViewAttached) {
                    return@subscribe
                }
                mvpView?.hideDeleteProgress()
                // The server message is optional. onParentDeleted is called whether or not a
                // message came back.
                it?.message?.let{
                    mvpView?.showMessage(it)
                }
                mvpView?.onParentDeleted()
            }, {
                if (!isViewAttached) {
                    return@subscribe
                }
                mvpView?.hideDeleteProgress()
                // These keys and the "Delete_Parent_API" tag must match what onAuthTokenRefresh
                // checks.
                val args = Bundle().apply {
                    putInt("PARAM_STUDENT_ID", studentId)
                    putInt("PARAM_PARENT_ID", parentId)
                }
                // An error that is not a RetrofitException is passed on as null.
                handleError(it as? RetrofitException, args, "Delete_Parent_API")
            }))
    }

    /** The signed-in user's organisation (whether it is international, its country). */
    val organizationDetails: OrganizationDetails?
        get() = dataManager.organizationDetails

    fun getCurrentUser(): UserBaseModel = dataManager.currentUser ?: UserBaseModel()

    fun getCurrentUserMobile(): String? = dataManager.currentUser?.mobile

    /** Whether the signed-in tutor may edit a student's info: faculty members may not. */
    fun canEditInfo(): Boolean = !isTutorFaculty()
}
