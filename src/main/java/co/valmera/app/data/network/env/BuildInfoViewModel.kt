/*
 * Presents a BaseActivity's shared helpers as a ViewModel, so screens can reach them through one
 * injected object. At construction the view model registers itself as the activity's
 * BaseCallbacks. Every member except logoutUser and removeData passes its call and arguments
 * straight to the activity. Logout is the only flow with its own logic: it runs an optional
 * device-token removal request, then clears the session store, marks the user logged out and posts
 * a StatefulPurpose on restart for observers to act on.
 */
package co.valmera.app.data.network.env

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.AllUserData
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks

import schedulers.SchedulerProvider

import javax.inject.Inject

class BuildInfoViewModel @Inject constructor(
        val base: BaseActivity,
        private val dataManager: DataManager,
        private val schedulerProvider: SchedulerProvider,
        private val application: Application
) : ViewModel(), BaseCallbacks {

    init {
        // Registration sits in init, so each new instance is handed to the activity once, as soon
        // as it is constructed.
        base.registerCallbacks(this)
    }

    /**
     * Only removeData writes this, so a value with true here always comes after local data has
     * been cleared.
     */
    private val _restart = MutableLiveData<StatefulPurpose>()

    /**
     * Read-only view of _restart, so observers cannot post values themselves.
     */
    val restart: LiveData<StatefulPurpose>
        get() = _restart

    /**
     * The purpose string is not read here; it is passed on unchanged into the StatefulPurpose that
     * observers receive.
     */
    fun logoutUser(purpose: String) {
        base.setLoading(true)
        // A null device id means there is no token to remove on the server, so the network call is
        // skipped.
        dataManager.getFcmDeviceId().let { fcmDeviceId ->
            if (fcmDeviceId != null) {
                // The request is built from the device id and a false flag, and the subscription
                // is kept in the activity's CompositeDisposable rather than in this view model.
                // Work runs on the io scheduler and results come back on the ui scheduler, which
                // is what lets removeData set LiveData.value, a main-thread-only call.
                base.getCompositeDisposable().add(dataManager.removeDeviceTokenApiCall(dataManager.accessToken, base.createDeviceTokenRequest(fcmDeviceId, false))
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({
                            base.setLoading(false)
                            // Loading is cleared before local cleanup, so the indicator is gone
                            // before the toast and the restart signal.
                            removeData(purpose)
                        }, {
                            // On failure nothing is cleared and no restart is posted, so the user
                            // stays logged in locally and only sees the error message.
                            base.setLoading(false)
                            base.showError(ValmeraApplication.appContext.getString(R.string.failed_to_remove_user))
                        }))
            } else {
                // Without a device id, cleanup runs at once on the caller's thread with no network
                // request.
                removeData(purpose)
            }
        }
    }

    // Clears local data, logs the user out and signals that the app should restart
    private fun removeData(purpose: String) {
        (application as ValmeraApplication).getSessionStore().clear()
        // The toast is sent before the logged-out flag and the restart signal, so it is queued
        // before observers react to the restart.
        base.sendUiEvent(BaseActivity.Event.Ui.ShowToast(ValmeraApplication.appContext.getString(R.string.restarting_application)))
        // This calls the activity's two-argument overload directly, with both flags false, rather
        // than this class's wrapper.
        base.setUserAsLoggedOut(false, false)
        // For example, logoutUser("switch") with a successful token removal ends here and delivers
        // StatefulPurpose(true, "switch") to restart observers.
        _restart.value = StatefulPurpose(true, purpose)
    }

    fun doRefreshTokenApiCall(bundle: Bundle?, tag: String?) = base.doRefreshTokenApiCall(bundle, tag)

    /**
     * This and every member below forwards to the activity with its arguments unchanged and adds
     * no logic, whether it overrides BaseCallbacks or is an extra helper.
     */
    override fun doRetry(bundle: Bundle?, tag: String?) = base.doRetry(bundle, tag)

    override fun handleError(error: RetrofitException?, bundle: Bundle?, tag: String?) = base.handleError(error, bundle, tag)

    override fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) = base.onAuthTokenRefresh(bundle, tag)

    /**
     * The spread operator forwards each permission as its own vararg element, not the whole array
     * as a single element.
     */
    override fun getPermissionEnums(vararg permissions: String?) = base.getPermissionEnums(*permissions)

    override fun getPermissionEnumsList(vararg permissions: String?) = base.getPermissionEnumsList(*permissions)

    /**
     * Only the one-argument form overrides BaseCallbacks; the two-argument overload below is
     * specific to this class.
     */
    override fun setUserAsLoggedOut(loggedOut: Boolean) = base.setUserAsLoggedOut(loggedOut)

    fun setUserAsLoggedOut(loggedOut: Boolean, notify: Boolean) = base.setUserAsLoggedOut(loggedOut, notify)

    /**
     * Each updateUser* name is overloaded on AllUserData? and a role-specific details type, chosen
     * by the argument's static type, so passing a bare null literal is ambiguous and will not
     * compile.
     */
    fun updateUserGuest(user: AllUserData?) = base.updateUserGuest(user)

    fun updateUserInfo(user: AllUserData?) = base.updateUserInfo(user)

    fun updateUserParent(user: AllUserData?) = base.updateUserParent(user)

    fun updateUserStudent(user: AllUserData?) = base.updateUserStudent(user)

    fun updateUserTutor(user: AllUserData?) = base.updateUserTutor(user)

    fun updateUserGuest(details: GuestLoginDetails?) = base.updateUserGuest(details)

    fun updateUserInfo(details: UserLoginDetails?) = base.updateUserInfo(details)

    fun updateUserParent(details: ParentLoginDetails?) = base.updateUserParent(details)

    fun updateUserStudent(details: StudentLoginDetails?) = base.updateUserStudent(details)

    fun updateUserTutor(details: TutorLoginDetails?) = base.updateUserTutor(details)

    fun updateOrgDetails(org: OrganizationDetails?) = base.updateOrgDetails(org)

    override fun isGroupStudyEnabled() = base.isGroupStudyEnabled()

    override fun isPictureInPictureOn() = base.isPictureInPictureOn()

    override fun isDiyOrg() = base.isDiyOrg()

    override fun isDiy() = base.isDiy()

    fun isActiveSubscriber() = base.isActiveSubscriber()

    override fun setPictureInPicture(isPictureInPictureOn: Boolean) = base.setPictureInPicture(isPictureInPictureOn)

    override fun isNotificationSupported() = base.isNotificationSupported()

    override fun isCurrentUserLoggedIn() = base.isCurrentUserLoggedIn()

    override fun getCurrentUser() = base.getCurrentUser()

    override fun getCurrentUserEmail() = base.getCurrentUserEmail()

    override fun getCurrentUserMobile() = base.getCurrentUserMobile()

    override fun isCurrentUserStudent(): Boolean = base.isCurrentUserStudent()

    override fun isCurrentUserTutor(): Boolean = base.isCurrentUserTutor()

    override fun isCurrentUserGuest(): Boolean = base.isCurrentUserGuest()

    override fun isCurrentUserParent(): Boolean = base.isCurrentUserParent()

    override fun initFcmDeviceToken(token: String?) = base.initFcmDeviceToken(token)

    override fun getCurrentCaretakerId(): Int = base.getCurrentCaretakerId()

    override fun getCurrentEnquiryCaretakerId(): Int = base.getCurrentEnquiryCaretakerId()

    override fun isTutorFaculty(): Boolean = base.isTutorFaculty()

    override fun isTutorPremium(): Boolean = base.isTutorPremium()

    override fun isPaymentDisabledForInternational(): Boolean = base.isPaymentDisabledForInternational()

    override fun getHelpVideo(): ArrayList<HelpVideoData> = base.getHelpVideo()

    fun getUserDetailsApiBase() = base.getUserDetailsApiBase()

    override fun createLeadApi(type: Int?) = base.createLeadApi(type)

    override fun getOrgDetails(isCacheEmpty: Boolean) = base.getOrgDetails(isCacheEmpty)

    fun handleErrorWithRetry(error: RetrofitException?, bundle: Bundle?, tag: String?) = base.handleErrorWithRetry(error, bundle, tag)

    override fun trackHomeFunnelEvent(eventCode: Int?, screenName: String?, tab: String?, course: String?, event: String?) = base
            .trackHomeFunnelEvent(eventCode, screenName, tab, course, event)

    /**
     * Reads the activity's youtubeKey property instead of calling a method.
     */
    fun getYoutubeKey() = base.youtubeKey

    fun handleErrorServices(error: RetrofitException?, bundle: Bundle?, tag: String?) = base.handleErrorServices(error, bundle, tag)

    fun setIsStoreEnabled(isStoreEnabled: Int) = base.setIsStoreEnabled(isStoreEnabled)

    /**
     * A block body is used here only because of the long parameter list; it still just forwards
     * and returns Unit.
     */
    override fun trackStoreFunnelEvent(eventCode: Int?, featureCode: Int?, folderLevel: Int?, folderId: Int?, contentType: Int?, contentId: Int?, tab: String?, event: String?) {
        base.trackStoreFunnelEvent(eventCode, featureCode, folderLevel, folderId, contentType, contentId, tab, event)
    }

    fun setIsGroupStudyEnabled(isGroupStudyEnabled: Int) = base.setIsGroupStudyEnabled(isGroupStudyEnabled)

    override fun getTaxSettings(taxEnabled: Int) = base.getTaxSettings(taxEnabled)

    override fun isTutorPremiumStatus(): Boolean = base.isTutorPremiumStatus()

    fun isStoreEnabled() = base.isStoreEnabled()

    override fun getTaxValue(): Float = base.getTaxValue()

    override fun isAnyParentStudentLinked() = base.isAnyParentStudentLinked()

    fun updateUserAccessTokenInfo(user: AllUserData?) = base.updateUserAccessTokenInfo(user)

    fun openHelpAndSupport() = base.openHelpAndSupport()

    fun subscribeGlobalSocketEvent() = base.subscribeGlobalSocketEvent()

    fun fetchBlockedPackages() = base.fetchBlockedPackages()

    override fun getOrganizationDetails() = base.getOrganizationDetails()

    override fun getOrganizationData() = base.getOrganizationData()
}
