/*
 * Runs the student profile actions (delete, toggle active, profile image and tabs) for an attached
 * StudentProfileView. Each action checks that the view is attached and makes its DataManager or
 * use-case call on the io scheduler, handling the result on the ui scheduler. Every callback
 * checks attachment again before touching the view. On failure, an action packs its own arguments
 * into a Bundle under a string tag and passes both to handleError. onAuthTokenRefresh reads the
 * tag and Bundle back and calls the same action again. The keys and tags written in each error
 * path must therefore match those read in onAuthTokenRefresh.
 */
package app.students

import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import usecase.FetchProfileTabsUseCase
import javax.inject.Inject

class StudentProfilePresenter @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    private val fetchProfileTabsUseCase: FetchProfileTabsUseCase
) : BasePresenter<StudentProfileView>(dataManager, schedulerProvider, compositeDisposable), StudentProfileContract {

    companion object {}

    override fun deleteStudent(userId: Int) {
        if (!isViewAttached) return
        // -1 counts as "no student", so the method returns without showing loading or calling the
        // server.
        if (userId == -1) return
        (mvpView as StudentProfileView).showLoading()

        compositeDisposable.add(dataManager.deleteUsers(dataManager.accessToken, userId.toString())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // The view may have detached while the request was in flight; without this check
                // the casts to StudentProfileView would act on a missing view.
                if (!isViewAttached) return@subscribe
                (mvpView as StudentProfileView).hideLoading()
                (mvpView as StudentProfileView).onStudentDeleted()
            }, {
                if (!isViewAttached) return@subscribe
                (mvpView as StudentProfileView).hideLoading()
                // PARAM_USER_ID and API_DELETE_STUDENT are read back in onAuthTokenRefresh to
                // repeat the delete.
                val bundle = Bundle().apply {
                    putInt("PARAM_USER_ID", userId)
                }
                handleError(it as? RetrofitException, bundle,
                    "API_DELETE_STUDENT")
            })
        )
    }

    fun buildImageUrlBody(url: String): JsonObject {
        return JsonObject().apply { addProperty("imageUrl", url) }
    }

    /**
     * The stored profile picture changes just when the edited user is the signed-in one. If
     * currentUser is null the ids cannot match, so nothing is stored.
     */
    fun updateCurrentUserProfilePic(profileImageUrl: String, appUserId: Int) {
        if (appUserId == dataManager.currentUser?.id) dataManager.setCurrentUserProfilePicUrl(profileImageUrl)
    }

    override fun toggleStudentActive(studentId: Int, isActive: Int) {
        if (!isViewAttached) return
        if (studentId == -1 || isActive == -1) return
        (mvpView as StudentProfileView).showLoading()

        // Sends the opposite of the current state: isActive 1 sends 0, and isActive 0 sends 1. The
        // view is then told the new value.
        val active = 1 - isActive
        compositeDisposable.add(dataManager.makeStudentActiveInActiveInAllBatches(dataManager.accessToken, studentId, active)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                if (!isViewAttached) return@subscribe
                (mvpView as StudentProfileView).hideLoading()
                (mvpView as StudentProfileView).onActiveStatusChanged(active)
            }, {
                if (!isViewAttached) return@subscribe
                (mvpView as StudentProfileView).hideLoading()
                val bundle = Bundle().apply {
                    putInt("PARAM_STUDENT_ID", studentId)
                    // The original isActive is saved, not the flipped one, so a replay after a
                    // token refresh flips from the same starting value and sends the same target.
                    putInt("PARAM_IS_ACTIVE", isActive)
                }
                handleError(it as? RetrofitException, bundle,
                    "API_MAKE_ACTIVE_INACTIVE")
            })
        )
    }

    override fun updateProfileImage(url: String, appUserId: Int) {
        if (!isViewAttached) return
        (mvpView as StudentProfileView).showLoading()
        compositeDisposable.add(dataManager.updateUserProfileImage(dataManager.accessToken, buildImageUrlBody(url), appUserId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                if (!isViewAttached) return@subscribe
                (mvpView as StudentProfileView).hideLoading()
                // An empty url is treated as removing the picture. The cached picture is set to ""
                // and the view gets onImageRemoved instead of onImageUploaded.
                if (TextUtils.isEmpty(url)) {
                    updateCurrentUserProfilePic("", appUserId)
                    (mvpView as StudentProfileView).onImageRemoved()
                } else {
                    updateCurrentUserProfilePic(url, appUserId)
                    (mvpView as StudentProfileView).onImageUploaded(url)
                }
            }, {
                if (!isViewAttached) return@subscribe
                it.printStackTrace()
                (mvpView as StudentProfileView).hideLoading()
                val bundle = Bundle().apply {
                    putString("PARAM_URL", url)
                    putInt("PARAM_USER_ID", appUserId)
                }
                handleError(it as? RetrofitException, bundle, "API_UPDATE_PROFILE_IMAGE")
            })
        )
    }

    override fun isUserLoggedIn() =
        dataManager.currentUserLoggedInMode == AppConstants.LoggedInMode.MODE_LOGGED_IN.type

    override fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) {
        // The base handling runs first. The tag then selects which action to repeat with the saved
        // arguments; an unknown tag or a null bundle repeats nothing.
        super.onAuthTokenRefresh(bundle, tag)
        when (tag) {
            "API_DELETE_STUDENT" -> bundle?.let { deleteStudent(it.getInt("PARAM_USER_ID")) }
            "API_FETCH_TABS" -> bundle?.let { fetchProfileTabs(it.getInt("PARAM_USER_ID")) }
            "API_MAKE_ACTIVE_INACTIVE" -> bundle?.let { toggleStudentActive(it.getInt("PARAM_STUDENT_ID"), it.getInt("PARAM_IS_ACTIVE")) }
            "API_UPDATE_PROFILE_IMAGE" -> bundle?.let { updateProfileImage(it.getString("PARAM_URL").orEmpty(), it.getInt("PARAM_USER_ID")) }
        }
    }

    /**
     * Unlike the other actions, this one shows no loading indicator. On success the use case's
     * tabs go straight to setupTabs.
     */
    override fun fetchProfileTabs(userId: Int) {
        if (!isViewAttached) return
        compositeDisposable.add(
            fetchProfileTabsUseCase.execute(userId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    {
                        if (!isViewAttached) return@subscribe
                        (mvpView as StudentProfileView).setupTabs(it.tabs)
                    },
                    {
                        if (!isViewAttached) return@subscribe
                        it.printStackTrace()
                        // Saving the user id lets onAuthTokenRefresh refetch the tabs for the same
                        // user under API_FETCH_TABS.
                        val bundle = Bundle().apply {
                            putInt("PARAM_USER_ID", userId)
                        }
                        handleError(
                            it as? RetrofitException,
                            bundle,
                            "API_FETCH_TABS"
                        )
                    }
                )
        )
    }
}
