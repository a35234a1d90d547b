/*
 * Holds the state and actions behind a custom payment checkout screen. initCheckout stores the
 * order and customer fields, then loads the available payment methods through DataManager into one
 * CustomCheckoutUiState flow. Installed UPI apps are filtered against an icon map built from that
 * response. The map may arrive before or after the app list, so both paths re-run the same filter.
 * Card-prefix lookup, expiry checks and VPA checks write their results into the same state. Each
 * pay method turns the stored fields and the current amount into a JSONObject from
 * PaymentRequestFactory and emits it on paymentRequests for the screen to submit.
 */
package co.valmera.app.ui.common.utils.customcheckout

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.onlinepay.ViewUtils
import co.valmera.app.data.DataManager
import co.valmera.app.data.prefs.LoginManagerSingleton
import com.razorpay.ApplicationDetails
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * DataManager supplies the three remote calls used here: payment method options, card details by
 * prefix, and VPA validation.
 */
class CustomCheckoutViewModel @Inject constructor(
    val dataManager: DataManager
) : ViewModel() {

    /**
     * Every update copies the whole current state and changes only some fields, so other fields
     * such as the loaded sections survive card or VPA updates.
     */
    private val _uiState = MutableStateFlow(CustomCheckoutUiState())
    val uiState: StateFlow<CustomCheckoutUiState> = _uiState.asStateFlow()

    /**
     * A shared flow with no replay: a request emitted while nothing is collecting is not delivered
     * later.
     */
    private val _paymentRequests = MutableSharedFlow<JSONObject>()
    val paymentRequests = _paymentRequests.asSharedFlow()

    /**
     * These are set only by initCheckout; before that call the pay methods build payloads with a
     * null orderId and empty contact and email.
     */
    private var orderId: String? = null
    private var email: String = ""
    private var userId: String? = null
    private var contact: String = ""
    private var accessToken: String = ""
    /**
     * Kept separately from uiState.upiApps because the filter needs the full installed list again
     * whenever the icon map changes.
     */
    private var installedUpiApps: List<ApplicationDetails> = emptyList()

    /**
     * The last 8-digit prefix sent for lookup, used to skip repeat lookups while the user keeps
     * typing past the first 8 digits.
     */
    private var lastCardPrefix: String = ""

    /**
     * Must be called before any pay or validate method, since those read orderId, contact, email
     * and accessToken from the fields set here. originalAmount is reset to 0 whatever was there
     * before.
     */
    fun initCheckout(
        orderId: String?,
        userId: String?,
        amount: Long,
        email: String,
        contact: String,
        courseName: String,
        accessToken: String,
        discountTag: String,
        finalPriceDisplay: String,
        originalPriceDisplay: String
    ) {
        this.orderId = orderId
        this.email = email
        this.userId = userId
        this.contact = contact
        this.accessToken = accessToken
        _uiState.value = _uiState.value.copy(
            amount = amount,
            originalAmount = 0L,
            courseName = courseName,
            discountTag = discountTag,
            finalPriceDisplay = finalPriceDisplay,
            originalPriceDisplay = originalPriceDisplay,
            isLoading = true
        )

        // isLoading stays true until this asynchronous fetch either fills the sections or sets
        // errorMessage.
        fetchPaymentMethodOptions(accessToken, userId)
    }

    /**
     * Can be called before or after the payment options arrive. If the icon map is still empty,
     * upiApps becomes empty until the fetch re-runs the filter.
     */
    fun setInstalledApps(apps: List<ApplicationDetails>) {
        installedUpiApps = apps
        updateFilteredApps()
    }

    /**
     * The amount is read from uiState at call time, so it is the value set by the latest
     * initCheckout.
     */
    fun payWithCard(name: String, number: String, expMonth: String, expYear: String, cvv: String) {
        val json = PaymentRequestFactory.buildCardPayload(
            orderId = orderId,
            amount = _uiState.value.amount,
            contact = contact,
            email = email,
            name = name,
            cardNumber = number,
            cardExpMonth = expMonth,
            cardExpYear = expYear,
            cardCvv = cvv
        )
        // emit runs in viewModelScope, so the request is dropped if the ViewModel is cleared
        // first.
        viewModelScope.launch { _paymentRequests.emit(json) }
    }

    fun payWithNetBanking(bankCode: String) {
        val json = PaymentRequestFactory.buildNetbankingPayload(
            orderId = orderId,
            amount = _uiState.value.amount,
            contact = contact,
            email = email,
            bankCode = bankCode
        )
        viewModelScope.launch { _paymentRequests.emit(json) }
    }

    fun payWithBnpl(providerName: String) {
        val json = PaymentRequestFactory.buildPayLaterPayload(
            orderId = orderId,
            amount = _uiState.value.amount,
            contact = contact,
            email = email,
            providerName = providerName
        )
        viewModelScope.launch { _paymentRequests.emit(json) }
    }

    fun payWithUpiCollect(vpa: String) {
        val json = PaymentRequestFactory.buildUpiPayload(
            orderId = orderId,
            amount = _uiState.value.amount,
            contact = contact,
            email = email,
            vpa = vpa
        )
        viewModelScope.launch { _paymentRequests.emit(json) }
    }

    /**
     * upiAppPackage is expected to be a package name, such as one from uiState.upiApps, which only
     * holds apps that have an icon mapping.
     */
    fun payWithUpiIntent(upiAppPackage: String) {
        val json = PaymentRequestFactory.buildUpiIntentPayload(
            orderId = orderId,
            amount = _uiState.value.amount,
            contact = contact,
            email = email,
            upiAppPackageName = upiAppPackage
        )
        viewModelScope.launch { _paymentRequests.emit(json) }
    }

    fun payWithWallet(walletName: String) {
        val json = PaymentRequestFactory.buildWalletPayload(
            orderId = orderId,
            amount = _uiState.value.amount,
            contact = contact,
            email = email,
            walletName = walletName
        )
        viewModelScope.launch { _paymentRequests.emit(json) }
    }

    /**
     * Keeps at most one section expanded. Toggling the open section collapses it, and toggling any
     * other section replaces it.
     */
    fun toggleSection(section: String) {
        val currentExpanded = _uiState.value.expandedSection
        _uiState.value = _uiState.value.copy(
            expandedSection = if (currentExpanded == section) null else section
        )
    }

    /**
     * Only stores the value. The countdown itself is driven by the caller.
     */
    fun updateRemainingTime(seconds: Long) {
        _uiState.value = _uiState.value.copy(remainingTimeSeconds = seconds)
    }

    /**
     * Spaces are ignored, and only the first 8 digits are sent for lookup. Under 8 digits the
     * prefix memory is cleared, so typing the same prefix again after deleting triggers a fresh
     * lookup.
     */
    fun validateCard(cardNumber: String) {
        // For example, "4111 1111 11" becomes "4111111111", whose prefix is "41111111".
        val cleanCard = cardNumber.replace("\\s".toRegex(), "")

        if (cleanCard.length < 8) {
            _uiState.value = _uiState.value.copy(cardValidationState = VpaValidationResult.Loading)
            lastCardPrefix = ""
            return
        }

        // Only look up the card again when its first 8 digits change
        val currentPrefix = cleanCard.take(8)
        if (currentPrefix == lastCardPrefix) return
        lastCardPrefix = currentPrefix

        _uiState.value = _uiState.value.copy(cardValidationState = VpaValidationResult.Idle)

        // Each new prefix starts its own coroutine, and each writes cardValidationState when its
        // response arrives.
        viewModelScope.launch {
            try {
                val response = dataManager.getCardDetails(currentPrefix, accessToken)
                if (response != null) {
                    if (response.status == "success") {
                        val orgDetailsResponse = LoginManagerSingleton.orgDetailsResponse.value
                        val orgDetailsData = orgDetailsResponse?.orgDetailsData

                        val isInternationalCardEnabled = ViewUtils.isTrue(
                            orgDetailsData?.organizationDetails?.isInternationalCardEnabled
                        )

                        val cardData = response.data
                        val isIndian = "INDIA".equals(cardData?.country, ignoreCase = true)

                        // A card is rejected only when international cards are disabled for the
                        // organization, the reported country is not INDIA in any letter case, and
                        // a country is actually present. A null or empty country falls through to
                        // Success with that country value.
                        if (!isInternationalCardEnabled && !isIndian && cardData?.country?.isNotEmpty() == true) {
                            _uiState.value = _uiState.value.copy(
                                cardValidationState = VpaValidationResult.Error("International card payment is not supported right now")
                            )
                            return@launch
                        }

                        _uiState.value = _uiState.value.copy(
                            cardValidationState = VpaValidationResult.Success(cardData?.country)
                        )
                    } else {
                        _uiState.value = _uiState.value.copy(
                            cardValidationState = VpaValidationResult.Error(response.message ?: "Invalid Card")
                        )
                    }
                } else {
                    _uiState.value = _uiState.value.copy(cardValidationState = VpaValidationResult.Loading)
                }
            } catch (e: Exception) {
                Log.e("CustomCheckoutVM", "validateCard exception", e)
                _uiState.value = _uiState.value.copy(cardValidationState = VpaValidationResult.Loading)
            }
        }
    }

    /**
     * Expects MMYY digits. Under 4 characters the error is cleared so partial input shows nothing;
     * characters past the fourth are ignored.
     */
    fun validateExpiry(expiry: String) {
        if (expiry.length < 4) {
            _uiState.value = _uiState.value.copy(expiryError = null)
            return
        }
        val month = expiry.substring(0, 2)
        val year = expiry.substring(2, 4)

        // Non-numeric parts become 0, so a bad month reports "Invalid month". A bad year with a
        // valid month compares as year 00.
        val mInt = month.toIntOrNull() ?: 0
        val yInt = year.toIntOrNull() ?: 0

        // Only two-digit years are compared, taking the current year modulo 100 to match the
        // card's YY.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR) % 100
        val currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1

        if (mInt !in 1..12) {
            _uiState.value = _uiState.value.copy(expiryError = "Invalid month")
            return
        }

        // The comparison is strict, so a card expiring in the current month and year still passes.
        if (yInt < currentYear || (yInt == currentYear && mInt < currentMonth)) {
            _uiState.value = _uiState.value.copy(expiryError = "Card expired")
        } else {
            _uiState.value = _uiState.value.copy(expiryError = null)
        }
    }

    /**
     * Lets the screen clear a previous result, for example when the UPI ID field is edited.
     */
    fun resetVpaValidation() {
        _uiState.value = _uiState.value.copy(vpaValidationState = ValidationState.Idle)
    }

    /**
     * Empty input fails at once without a network call. Otherwise the state shows Checking until
     * the response arrives.
     */
    fun validateVpa(vpa: String) {
        if (vpa.isEmpty()) {
            _uiState.value = _uiState.value.copy(vpaValidationState = ValidationState.Error("Please enter a valid UPI ID"))
            return
        }

        _uiState.value = _uiState.value.copy(vpaValidationState = ValidationState.Checking)

        viewModelScope.launch {
            try {
                val response = dataManager.validateVpa(vpa, accessToken)
                if (response != null) {
                    // All three conditions must hold: status "success", data.success true, and a
                    // non-blank customerName. Any other response is reported as "Invalid UPI ID".
                    if (response.status == "success" && response.data?.success == true && !response.data.customerName.isNullOrBlank()) {
                        _uiState.value = _uiState.value.copy(
                            vpaValidationState = ValidationState.Success(
                                customerName = response.data.customerName,
                                vpa = response.data.vpa ?: vpa
                            )
                        )
                    } else {
                        _uiState.value = _uiState.value.copy(vpaValidationState = ValidationState.Error("Invalid UPI ID"))
                    }
                } else {
                    _uiState.value = _uiState.value.copy(vpaValidationState = ValidationState.Error("Network helper not initialized"))
                }
            } catch (e: Exception) {
                Log.e("CustomCheckoutVM", "validateVpa exception", e)
                _uiState.value = _uiState.value.copy(vpaValidationState = ValidationState.Error(e.message ?: "Network error"))
            }
        }
    }

    /**
     * An empty icon map yields no apps at all, rather than every installed app.
     */
    private fun updateFilteredApps() {
        val map = _uiState.value.upiIconMap
        val apps = if (map.isNotEmpty()) {
            installedUpiApps.filter { it.packageName in map.keys }
        } else emptyList()

        // Lower priority values come first. sortedWith is stable, so apps with equal priority keep
        // their installed-list order.
        val sortedApps = apps.sortedWith(AppPriorityComparator())
        _uiState.value = _uiState.value.copy(upiApps = sortedApps)
    }

    private class AppPriorityComparator : Comparator<ApplicationDetails> {

        /**
         * The app name and package are lowercased and matched by substring against three groups,
         * giving priorities 1 to 3. Anything else is 4, and a null name or package counts as
         * empty.
         */
        private fun ApplicationDetails.getPriority(): Int {
            val name = (appName ?: "").lowercase()
            val packageName = (packageName ?: "").lowercase()

            return when {
                name.contains("gpay") || name.contains("google pay") || packageName.contains("google") -> 1
                name.contains("phonepe") || packageName.contains("phonepe") -> 2
                name.contains("cred") || packageName.contains("dreamplug") -> 3
                else -> 4
            }
        }

        /**
         * Only the priority number is compared, so two apps in the same group compare as equal.
         */
        override fun compare(a: ApplicationDetails, b: ApplicationDetails): Int {
            val priorityA = a.getPriority()
            val priorityB = b.getPriority()
            return priorityA.compareTo(priorityB)
        }
    }

    // Maps UPI app package names to icon URLs, keyed by both the item's ppid and its title
    private fun buildUpiIconMap(upiSection: PaymentSection?): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // Items without an img are skipped, and a null section or item list yields an empty map.
        upiSection?.items?.forEach { item ->
            item.img?.let { imgUrl ->
                val idKey = when (item.ppid) {
                    "upi_10001" -> "com.phonepe.app"
                    "upi_10002" -> "in.amazon.mShop.android.shopping"
                    "upi_10003" -> "com.google.android.apps.nbu.paisa.user"
                    "upi_10004" -> "net.one97.paytm"
                    "upi_10005" -> "in.org.npci.upiapp"
                    "upi_10006" -> "com.jio.myjio"
                    "upi_10007" -> "com.mobikwik_new"
                    "upi_10008" -> "com.freecharge.android"
                    "upi_10009" -> "com.sbi.upi"
                    "upi_10010" -> "com.sbi.lotusintouch"
                    else -> null
                }
                val nameKey = when (item.title?.lowercase()) {
                    "phonepe" -> "com.phonepe.app"
                    "google pay" -> "com.google.android.apps.nbu.paisa.user"
                    "paytm" -> "net.one97.paytm"
                    "bhim" -> "in.org.npci.upiapp"
                    "cred" -> "com.dreamplug.androidapp"
                    "amazon pay" -> "in.amazon.mShop.android.shopping"
                    "jio pay" -> "com.jio.myjio"
                    "mobikwik" -> "com.mobikwik_new"
                    "freecharge" -> "com.freecharge.android"
                    "sbi" -> "com.sbi.upi"
                    "yono sbi" -> "com.sbi.lotusintouch"
                    else -> null
                }

                // The same URL can be stored under two package keys. When later items map to a
                // package already present, their URL replaces the earlier one.
                idKey?.let { map[it] = imgUrl }
                nameKey?.let { map[it] = imgUrl }
            }
        }
        return map
    }

    /**
     * Logging covers the start, the status and the outcome, and every branch ends with isLoading
     * set to false.
     */
    private fun fetchPaymentMethodOptions(accessToken: String, userId: String?) {
        Log.d("CustomCheckoutVM", "fetchPaymentMethodOptions started")
        viewModelScope.launch {
            try {
                val response = dataManager.getPaymentMethodOptions(accessToken, userId)
                if (response != null) {
                    Log.d(
                        "CustomCheckoutVM",
                        "fetchPaymentMethodOptions response status: ${response.status}"
                    )
                    val data = response.data

                    // Both a "success" status and non-null data are needed. Anything else keeps
                    // the previously loaded sections and only sets errorMessage.
                    if (response.status == "success" && data != null) {
                        Log.d(
                            "CustomCheckoutVM",
                            "fetchPaymentMethodOptions success, data sequence: ${data.sequence}"
                        )

                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            errorMessage = null,
                            sequence = data.sequence ?: emptyList(),
                            upiSection = data.upi,
                            upiidSection = data.upiid,
                            netbankingSection = data.netbanking,
                            cardsSection = data.cards,
                            walletSection = data.wallet,
                            bnplSection = data.bnpl,
                            upiIconMap = buildUpiIconMap(data.upi)
                        )

                        // Needed because the icon map has just changed. Apps installed before this
                        // point were filtered against an empty map.
                        updateFilteredApps()
                    } else {
                        Log.e(
                            "CustomCheckoutVM",
                            "fetchPaymentMethodOptions failed with message: ${response.message}"
                        )
                        // When the response carries no message, a fixed fallback text is used.
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            errorMessage = response.message ?: "Failed to load payment methods"
                        )
                    }
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = "Network helper not initialized"
                    )
                }
            } catch (e: Exception) {
                Log.e("CustomCheckoutVM", "fetchPaymentMethodOptions exception", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "Network error"
                )
            }
        }
    }
}
