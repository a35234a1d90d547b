package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.ui.base.ApiException
import co.valmera.app.ui.base.Resource
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider

/**
 * The OTP sheet's requests: an OTP sent to a mobile number or an e-mail, then checked by the
 * server in the session it was sent in (with the bank details to save, when there are any).
 */
class OtpViewModel(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    private val generateOtp = MutableLiveData<Resource<GenerateOtpResponse>>()
    private val verifyOtp = MutableLiveData<Resource<BaseResponseModel>>()
    private var deviceToken: String? = null

    val organizationDetails: OrganizationDetails?
        get() = dataManager.organizationDetails

    fun getOrganizationData(): OrganizationDetails? = organizationDetails

    fun setDeviceToken(token: String?) {
        deviceToken = token
    }

    fun generateOtpResult(): LiveData<Resource<GenerateOtpResponse>> = generateOtp

    fun verifyOtpResult(): LiveData<Resource<BaseResponseModel>> = verifyOtp

    /** Starts the sheet's session: the first OTP is sent at once. */
    fun setupSession(user: String?, orgId: Int?, event: String, countryISO: String, isMobile: Boolean, referrer: String?) =
        requestOtp(user, orgId, event, countryISO, isMobile, referrer)

    fun requestOtp(user: String?, orgId: Int?, event: String, countryISO: String, isMobile: Boolean, referrer: String?) {
        val body = JsonObject().apply {
            addProperty("user", user)
            addProperty("orgId", orgId)
            addProperty("event", event)
            addProperty("countryISO", countryISO)
            addProperty("isMobile", isMobile)
            addProperty("referrer", referrer)
            addProperty("deviceToken", deviceToken)
        }
        generateOtp.value = Resource.loading()
        compositeDisposable.add(dataManager.generateOtp(dataManager.accessToken, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ generateOtp.value = Resource.success(it) }, { generateOtp.value = Resource.apiError(ApiException(it)) }))
    }

    fun verifyMobileOtp(sessionId: Long, otp: String, mobile: String?, countryISO: String) =
        verify(JsonObject().apply {
            addProperty("sessionId", sessionId)
            addProperty("otp", otp)
            addProperty("mobile", mobile)
            addProperty("countryISO", countryISO)
        })

    fun verifyOtpWithBankDetails(sessionId: Long, otp: String, email: String?, bankDetails: HashMap<String, String>? = null) =
        verify(JsonObject().apply {
            addProperty("sessionId", sessionId)
            addProperty("otp", otp)
            addProperty("email", email)
            bankDetails?.let { add("bankDetails", Gson().toJsonTree(it)) }
        })

    private fun verify(body: JsonObject) {
        verifyOtp.value = Resource.loading()
        compositeDisposable.add(dataManager.verifyOtp(dataManager.accessToken, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ verifyOtp.value = Resource.success(it) }, { verifyOtp.value = Resource.apiError(ApiException(it)) }))
    }

    override fun onCleared() {
        compositeDisposable.clear()
    }
}
