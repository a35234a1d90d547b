package app.home

import android.app.Application
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.webkit.WebSettings
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.onlinepay.ViewUtils
import app.update.ForceUpdateState
import co.valmera.app.data.DataManager
import co.valmera.app.data.home.mapper.HomeMapper
import co.valmera.app.data.model.antmedia.TrialLiveClassData
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.DeviceInfoData
import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import co.valmera.app.ui.base.Resource
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import homerepository.HomeRepository
import hometabs.BottomTabsResult
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import schedulers.SchedulerProvider
import javax.inject.Inject

/**
 * The home screen's state: its bottom tabs (cached or from the server), the force-update check,
 * the app instance id sent to the server, and the trial live class that a deeplink asks for.
 */
class HomeViewModel @Inject constructor(
    val dataManager: DataManager,
    val compositeDisposable: CompositeDisposable,
    val schedulerProvider: SchedulerProvider,
    /** The screen now showing; a screen rebuilt after rotation sets itself here. */
    var base: BaseActivity,
    val application: Application,
    private val homeRepository: HomeRepository
) : ViewModel(), BaseCallbacks {

    private val mapper = HomeMapper()

    private val bottomTabs = MutableLiveData<BottomTabsResult>()

    val forceUpdateState = MutableLiveData<ForceUpdateState>()

    val trialClassState = MutableLiveData<Resource<TrialLiveClassData>>()

    fun getBottomTabs(): LiveData<BottomTabsResult> = bottomTabs

    /** The tabs fetched last (by the splash or an earlier home screen), else the server's. */
    fun loadBottomTabs() {
        val cached = homeRepository.getCachedBottomTabs()
        if (cached != null) {
            bottomTabs.value = mapper.toHomeBottomTabsResult(cached.response)
        } else {
            fetchBottomTabs()
        }
    }

    fun fetchBottomTabs() {
        compositeDisposable.add(
            homeRepository.fetchBottomTabs()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    bottomTabs.value = mapper.toHomeBottomTabsResult(it.response)
                }, {
                    bottomTabs.value = mapper.toError(it)
                    base.handleErrorWithRetry(it as? RetrofitException, null, "FETCH_BOTTOM_TABS")
                })
        )
    }

    /** Asks whether this version may still be used; a failure clears the force-update state. */
    fun checkForceUpdate() {
        val orgCode = CredentialProvider.getOrgCode()
        val versionName = CredentialProvider.getVersionName()
        compositeDisposable.add(
            dataManager.checkForceUpdate(orgCode, versionName)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    forceUpdateState.value =
                        ForceUpdateState(ViewUtils.isTrue(it.data?.forceUpdate), it.data?.message)
                }, ForceUpdateErrorHandler(orgCode, versionName, this))
        )
    }

    /** Sends the app instance id (with the device's and the campaign's data) when it changed. */
    fun sendAppInstanceId(appInstanceId: String, signInFlag: Int, signUpFlag: Int) {
        val token = dataManager.accessToken ?: return
        val exceptionHandler = CoroutineExceptionHandler { _, exception -> LogAppInstanceIdError(exception) }
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            SendAppInstanceIdCoroutine(this@HomeViewModel, appInstanceId, signInFlag, signUpFlag, token).run()
        }
    }

    /** Asks the server for the trial live class of the course and the deeplink that joins it. */
    fun fetchTrialClassDeeplink(trialLiveClassData: TrialLiveClassData) {
        trialClassState.value = Resource.loading()
        compositeDisposable.add(
            dataManager.getTrialClassDeeplink(dataManager.accessToken, trialLiveClassData.courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(TrialClassDeeplinkHandler(trialLiveClassData, this)) {
                    trialClassState.value = Resource.error(it)
                    base.handleError(it as? RetrofitException, null, "API_TRIAL_CLASS")
                }
        )
    }

    /** The advertising id ("" when there is none) and whether the user limited ad tracking. */
    fun getAdvertisingInfo(application: Application): Pair<String, Boolean> {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(application)
        return Pair(info.id.orEmpty(), info.isLimitAdTrackingEnabled)
    }

    fun getDeviceInfo(application: Application, advertisingId: String, limitAdTracking: Boolean): DeviceInfoData {
        val metrics = application.resources.displayMetrics
        return DeviceInfoData(
            "Android",
            Build.VERSION.RELEASE,
            CredentialProvider.getVersionName(),
            advertisingId,
            Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID).orEmpty(),
            Build.MODEL,
            Build.BRAND,
            Build.MANUFACTURER,
            Build.HARDWARE,
            Build.BOARD,
            Build.BOOTLOADER,
            Build.FINGERPRINT,
            Build.TAGS.orEmpty(),
            metrics.widthPixels,
            metrics.heightPixels,
            metrics.densityDpi,
            metrics.density,
            WebSettings.getDefaultUserAgent(application),
            limitAdTracking
        )
    }

    fun handleErrorServices(error: RetrofitException?, bundle: Bundle?, tag: String?) =
        base.handleErrorServices(error, bundle, tag)

    override fun doRetry(bundle: Bundle?, tag: String?) {
        if (tag == "FETCH_BOTTOM_TABS") fetchBottomTabs()
    }

    override fun handleError(e: RetrofitException?, bundle: Bundle?, tag: String?) = base.handleError(e, bundle, tag)

    override fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) {
        if (tag == "FETCH_BOTTOM_TABS") fetchBottomTabs()
    }

    override fun getCurrentUser(): UserBaseModel = base.currentUser

    override fun onCleared() {
        compositeDisposable.clear()
    }
}
