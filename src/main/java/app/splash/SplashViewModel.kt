/*
 * Runs the splash screen's startup work: it loads organisation settings and bottom tabs through
 * RxJava into LiveData, checks reviewer status with a coroutine, and saves install attribution and
 * version data through `dataManager`. Both Rx requests run on the io scheduler, deliver on the ui
 * scheduler, and are held in the shared `compositeDisposable`. Errors and `BaseCallbacks` calls
 * are forwarded to whichever activity `base` holds at the moment of the call. The tag
 * "FETCH_BOTTOM_TABS" passed to the error handler is the one tag `onAuthTokenRefresh` acts on to
 * fetch the tabs again.
 */
package app.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.reviewer.ReviewerDataModel
import co.valmera.app.data.model.reviewer.ReviewerResponseModel
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.ApiException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppLogger
import schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.onlinepay.ViewUtils
import versioning.VersionComparator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.TimeZone
import javax.inject.Inject

class SplashViewModel @Inject
constructor(
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    /** The screen now showing; a screen rebuilt after rotation sets itself here. */
    var base: BaseActivity,
    private val application: Application
) : ViewModel(), BaseCallbacks {

    private val orgSettingsLiveData = MutableLiveData<Resource<OrgSettingsResponse.OrgSettings?>>()
    // Unlike the org settings data, this is written with postValue, so it can be updated from any
    // thread.
    private val bottomTabsLiveData= MutableLiveData<Resource<BottomTabsResponse>>()

    fun getBottomTabsLiveData(): LiveData<Resource<BottomTabsResponse>> = bottomTabsLiveData

    // Checks the network country first, then the SIM country, and falls back to "IN". An empty
    // string counts as missing, so a blank network value with SIM "gb" returns "gb". The value is
    // returned without changing its case.
    fun getCountryIso(context: Context): String {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        return if (!TextUtils.isEmpty(telephonyManager.networkCountryIso)) {
            telephonyManager.networkCountryIso
        } else if (!TextUtils.isEmpty(telephonyManager.simCountryIso)) {
            telephonyManager.simCountryIso
        } else "IN"
    }

    // `hashType` is an algorithm name for MessageDigest, and an unknown name throws
    // NoSuchAlgorithmException. A null input gives the digest of empty input. The result is
    // uppercase hex from `toHexString`.
    @Throws(NoSuchAlgorithmException::class)
    fun computeHash(input: ByteArray?, hashType: String): String {
        val md = MessageDigest.getInstance(hashType)
        if (input != null) {
            md.update(input)
        }
        return toHexString(md.digest())
    }

    fun getOrgSettingsLiveData():LiveData<Resource<OrgSettingsResponse.OrgSettings?>> {
        return orgSettingsLiveData
    }

    fun fetchOrgSettings(context: Context, orgId: Int, orgCode: String) {
        val disposable = dataManager.getOrgSettings(
            getCountryIso(context),
            getTimeZoneId(),
            orgId,
            orgCode
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())

        compositeDisposable.add(disposable.subscribe(
            {
                // The date and time formats are saved only when present, so a missing field keeps
                // the earlier stored format.
                it.data?.dateTimeStamp?.let { format ->
                    dataManager.setStandardDateFormat(format)
                }
                it.data?.timeFormat?.let { format -> dataManager.setStandardTimeFormat(format) }
                dataManager.setCachedOrgSettings(it)
                // Unlike the formats, the country code and default language are overwritten even
                // when they are null.
                dataManager.countryCode = it.data?.countryCode
                dataManager.defaultLanguage = it.data?.defaultLanguage
                // The activity is updated before the LiveData changes, so observers react after
                // `base` already has the organisation details.
                base.updateOrgDetails(it.data?.organizationDetails)
                // When credits are exhausted, the saved last-used mobile number and email are
                // cleared to empty strings.
                if(ViewUtils.isTrue(it.data?.creditsExhausted)){
                    dataManager.setBackupLastUsedMobileNumber("")
                    dataManager.setBackupLastUsedEmail("")
                }
                orgSettingsLiveData.value = Resource.success(it.data)
            },
            {
                // Logged-in users only get an error Resource. Other users get the retry handling
                // instead, and this LiveData is left unchanged. Errors that are not
                // RetrofitException reach the handler as null.
                if (isLoggedInMode()) {
                    orgSettingsLiveData.value = Resource.error(Exception("Error Occurred"))
                    return@subscribe
                }
                handleErrorWithRetry(
                    it as? RetrofitException,
                    null,
                    "ORG_SETTINGS"
                )
            }

        ))

    }
    fun isLoggedInMode(): Boolean {
        return dataManager.currentUserLoggedInMode == AppConstants.LoggedInMode.MODE_LOGGED_IN.type
    }

    // Runs the request on IO. `reviewerStatus` changes only on a successful HTTP response; a
    // failed response leaves the old value. The finally block makes sure `function` still runs
    // after an exception, which the exception handler then logs.
    fun fetchReviewerStatus(function: () -> Unit) {
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            AppLogger.log("API_REVIEWER", exception.message)
        }
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            try {
                val response = dataManager.getReviewer(CredentialProvider.getOrgCode())
                if (response.isSuccessful) {
                    val responseModel: ReviewerResponseModel? = response.body()
                    val data: ReviewerDataModel? = responseModel?.data
                    // A missing body or missing data is stored as the NO flag rather than left
                    // unchanged.
                    ValmeraApplication.reviewerStatus = if (responseModel != null && data != null) {
                        data.isReviewerOn()
                    } else {
                        AppConstants.YesNoFlag.NO.value
                    }
                }
            } finally {
                // The callback runs on the main thread whether or not the request succeeded
                withContext(Dispatchers.Main) {
                    function.invoke()
                }
            }
        }
    }

    companion object {}

    // This and the overrides below forward each call to the activity held in `base` at the time of
    // the call, so they follow a screen that replaced itself there.
    override fun doRetry(bundle: Bundle?, tag: String?) {
        base.doRetry(bundle, tag)
    }

    override fun getCurrentUser(): UserBaseModel {
        return base.currentUser
    }

    override fun getOrgDetails(hit: Boolean) {
        base.getOrgDetails(hit)
    }

    fun getUserDetailsApiBase() {
        base.getUserDetailsApiBase()
    }

    override fun handleError(e: RetrofitException?, bundle: Bundle?, tag: String?) {
        base.handleError(e, bundle, tag)
    }

    fun handleErrorWithRetry(e: RetrofitException?, bundle: Bundle?, tag: String?) {
        base.handleErrorWithRetry(e, bundle, tag)
    }

    override fun isCurrentUserLoggedIn(): Boolean {
        return base.isCurrentUserLoggedIn
    }

    override fun isCurrentUserParent(): Boolean {
        return base.isCurrentUserParent
    }

    override fun isCurrentUserStudent(): Boolean {
        return base.isCurrentUserStudent

    }

    override fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) {
        // Only the FETCH_BOTTOM_TABS tag triggers a refetch. Other tags are
        // ignored.
        if ("FETCH_BOTTOM_TABS" == tag) {
            fetchBottomTabs()
        }
    }

    // Each byte becomes two characters, high nibble first. Masking with 0xFF turns negative bytes
    // into 0–255, so the lookup index is never negative. For example, byte -1 gives 255, which
    // becomes "FF", and byte 10 becomes "0A".
    fun toHexString(bytes: ByteArray): String {
        val hexArray =
            charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
        val hexChars = CharArray(bytes.size * 2)

        bytes.forEachIndexed { j, byte ->
            val v = byte.toInt() and 0xFF
            hexChars[j * 2] = hexArray[v.ushr(4)]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    // Returns the device's default time zone ID, which is sent with the org settings request.
    fun getTimeZoneId(): String {
        val tz = TimeZone.getDefault()
        return tz.id

    }

    // The synced flag is set to true before the data is stored.
    fun saveUtmData(utmModel: UtmModel?, appInstallReferrer: String?) {
        dataManager.isUtmDataSynced = true
        dataManager.setUtmData(utmModel, appInstallReferrer)
    }

    // A null argument keeps the stored value. An empty string is still stored but does not reset
    // the synced flag. Any non-empty value marks campaign attribution as not synced.
    fun saveCampaignData(campaignId: String?, campaignName: String?, campaignDeeplinkUrl: String?) {
        AppLogger.log("CAMPAIGN_DEBUG", "SplashViewModel saving: campaignId=$campaignId, campaignName=$campaignName")
        campaignId?.let { dataManager.campaignId = it }
        campaignName?.let { dataManager.campaignName = it }
        campaignDeeplinkUrl?.let { dataManager.campaignDeeplinkUrl = it }
        if ((campaignId?.isNotEmpty() == true) || (campaignName?.isNotEmpty() == true) || (campaignDeeplinkUrl?.isNotEmpty() == true)) {
            dataManager.isCampaignAttributionSynced = false
        }
    }

    fun saveInstalledAppVersion(latestVersion: String) {
        dataManager.setApkInstalledAppVersion(latestVersion)
    }

    // With no installed version stored, this always reports an update. Otherwise the comparison of
    // the latest version against the stored one goes through `ViewUtils.toBoolean`.
    fun isUpdateAvailable(latestVersion: String): Boolean {
        return if (ViewUtils.hasText(dataManager.apkInstalledAppVersion)) {
            VersionComparator.compareVersions(latestVersion, dataManager.apkInstalledAppVersion).run { ViewUtils.toBoolean(this) }
        } else {
            true
        }
    }

    fun fetchBottomTabs() {
        // Loading is posted first, so observers see it before any success or error from the
        // request.
        bottomTabsLiveData.postValue(Resource.loading())
        val disposable = dataManager.fetchHomeTabs(dataManager.accessToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())

        compositeDisposable.add(disposable.subscribe(
            {
                // A missing response or missing data stores -1 as the reviewer value, both in the
                // application field and in `dataManager`.
                ValmeraApplication.reviewerStatus = it?.data?.isReviewer()?: -1
                dataManager.setReviewer(it?.data?.isReviewer()?: -1)
                bottomTabsLiveData.postValue(Resource.success(it))
                // The counter is reset to zero only after a successful fetch.
                if(ValmeraApplication.bottomTabsCounter > 0){
                    ValmeraApplication.bottomTabsCounter = 0
                }
            },
            {
                // The error goes to observers as an apiError and also to the retry handler. Its
                // "FETCH_BOTTOM_TABS" tag is what `onAuthTokenRefresh` uses to call this method
                // again.
                bottomTabsLiveData.postValue(Resource.apiError(ApiException(it as? RetrofitException)))
                handleErrorWithRetry(
                    it as? RetrofitException,
                    null,
                    "FETCH_BOTTOM_TABS"
                )
            }
        ))
    }

}
