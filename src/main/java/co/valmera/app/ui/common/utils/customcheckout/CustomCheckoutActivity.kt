/*
 * Runs a custom-UI Razorpay payment. It reads the order, amount, course, coupon, installment and
 * notes extras from the launching intent, passes the checkout details to CustomCheckoutViewModel,
 * and shows Compose screens for the main, UPI-app and netbanking choices. The view model emits
 * payloads on paymentRequests, and the collector in onCreate passes each one to sendRequest, which
 * adds notes and recurring fields and submits it to the SDK inside a WebView that is hidden until
 * then. A countdown caps the session. Timeout, onPaymentError and onPaymentSuccess each hide the
 * WebView, fire a WebEngage event, set an activity result with PARAM_ extras and finish.
 */
package co.valmera.app.ui.common.utils.customcheckout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.checkout.compose.CheckoutScreen
import app.checkout.compose.NetbankingScreen
import app.checkout.compose.UpiAppsScreen
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.ui.base.BaseActivity2
import co.valmera.app.ui.common.signup.AnalyticsProvider
import co.valmera.app.utils.AppLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.razorpay.BaseRazorpay
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.razorpay.Razorpay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject
import theme.AppTheme
import javax.inject.Inject

/**
 * Implements PaymentResultWithDataListener so that razorpay.submit in sendRequest can report back
 * through onPaymentSuccess and onPaymentError on this activity.
 */
class CustomCheckoutActivity : BaseActivity2(), PaymentResultWithDataListener {

    /**
     * Built in onCreate before setupWebView runs, because setupWebView hands the WebView to this
     * instance; the isInitialized checks elsewhere guard against earlier access.
     */
    private lateinit var razorpay: Razorpay
    private lateinit var webView: WebView
    /**
     * Smallest currency unit, as the companion doc says paise; trackPaymentEvent divides it by
     * 100, and onPaymentSuccess returns it unchanged.
     */
    private var amount: Long = 0L
    /**
     * The app-side id from PARAM_ID, not the gateway payment id; onPaymentSuccess has a parameter
     * of the same name, so it reads this field as this.paymentId.
     */
    private var paymentId: String? = null
    private var courseId: String? = null
    private var courseName: String? = null
    private var state: String? = null
    private var isTbCourse: Boolean? = null
    /**
     * Stays null unless PARAM_ID_LABEL is orderId; trackPaymentEvent counts only the value 1 as a
     * coupon applied.
     */
    private var isCouponApplied: Int? = null
    private var couponCode: String? = null
    /**
     * -1 marks no installment: sendRequest and trackPaymentEvent skip it just like null.
     */
    private var installmentId: Int? = null
    private var gatewayNotes: String? = null
    private var gatewayConfig: String? = null
    private var isRecurring = false
    private var customerId: String? = null
    /**
     * Raw seconds string that startPaymentTimer parses, falling back to 600 if it is missing or
     * not numeric.
     */
    private var timeoutSeconds: String? = null
    private var utilNotesData: String? = null
    private var redemptionId: String? = null
    private var paymentMetadata: String? = null
    private var installmentNumbers: ArrayList<Int>? = null
    /**
     * Cancelled in onDestroy and in both payment callbacks so that onFinish cannot set a second
     * result after the first.
     */
    private var timeoutTimer: CountDownTimer? = null

    @Inject
    lateinit var viewModel: CustomCheckoutViewModel

    /**
     * paramThree goes in twice, as the course id and as PARAM_ID with the label courseId, so
     * sendRequest's built notes key the id under "courseId" and leave out the cart-only fields.
     */
    companion object {
        /** The checkout's deeplink screen name. */
        const val SCREEN = "CUSTOM_CHECKOUT"

        /**
         * The checkout for a deeplink: paramOne is the gateway order id, paramTwo the amount in
         * paise, paramThree the course id and paramFour the course name.
         */
        @JvmStatic
        fun getIntent(context: Context, deeplink: DeeplinkModel): Intent =
            Intent(context, CustomCheckoutActivity::class.java)
                .putExtra("PARAM_GATEWAY_ORDER_ID", deeplink.paramOne)
                .putExtra("PARAM_AMOUNT", deeplink.paramTwo)
                .putExtra("PARAM_COURSE_ID", deeplink.paramThree)
                .putExtra("PARAM_COURSE_NAME", deeplink.paramFour)
                .putExtra("PARAM_ID", deeplink.paramThree)
                .putExtra("PARAM_ID_LABEL", "courseId")
    }

    /**
     * The WebView starts GONE at full size and is appended to the content root after the Compose
     * content, so it draws on top once shown; it calls razorpay, which must already exist.
     */
    fun setupWebView() {
        webView = WebView(this).apply {
            visibility = View.GONE
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = false
                setSupportMultipleWindows(true)
            }
        }
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        findViewById<ViewGroup>(android.R.id.content).addView(webView)
        razorpay.setWebView(webView)
    }

    /**
     * Logs only when the data manager's isFirebaseEnabled equals 1; a null user name or mobile is
     * sent as an empty string.
     */
    fun sendPaymentSuccessEvent() {
        if (ValmeraApplication.instance.dataManager.isFirebaseEnabled == 1) {
            val mobileNumber = getCurrentUser().mobile ?: ""
            val username = getCurrentUser().name ?: ""
            val firebaseAnalytics = AnalyticsProvider.getInstance(this)
            val bundle = Bundle().apply {
                putString("mobile", mobileNumber)
                putString("username", username)
            }
            firebaseAnalytics.logEvent("payment_successful_event", bundle)
        }
    }

    /**
     * Accepts several extra types: true, "1", "TRUE" or the number 1 give true; "0", 2, a missing
     * extra or any other type give false.
     */
    fun isAutoPay(): Boolean {
        return when (val p = intent.extras?.get("PARAM_AUTOPAY")) {
            is Boolean -> p
            is String -> p == "1" || p.equals("true", ignoreCase = true)
            is Number -> p.toInt() == 1
            else -> false
        }
    }

    /**
     * Notes come from exactly one source, in order: PARAM_GATEWAY_NOTES JSON, then
     * PARAM_UTIL_NOTES_DATA JSON, then fields built here. Malformed JSON in the chosen source
     * throws into the outer catch rather than falling through to the next source, so nothing is
     * submitted.
     */
    fun sendRequest(payload: JSONObject) {
        try {
            val rawNotes = gatewayNotes
            if (!rawNotes.isNullOrEmpty()) {
                payload.put("notes", JSONObject(rawNotes))
            } else if (!utilNotesData.isNullOrEmpty()) {
                payload.put("notes", JSONObject(utilNotesData ?: ""))
            } else {
                // Build notes from individual pieces
                val notes = JSONObject()
                val idLabel = intent.getStringExtra("PARAM_ID_LABEL")
                // The label itself becomes the key. With label "orderId" and id "42" the notes
                // start as {"orderId":"42","type":"cart",...}; org.json drops a key whose value is
                // null, so a missing coupon code or redemption id is simply absent.
                idLabel?.let { notes.put(it, paymentId) }
                if ("orderId".equals(idLabel, ignoreCase = true)) {
                    notes.apply {
                        put("type", "cart")
                        put("isCouponApplied", isCouponApplied)
                        put("redemptionId", redemptionId)
                        put("couponCode", couponCode)
                    }
                }
                // A parse failure here is caught locally and only logged. If fromJson throws,
                // userId is skipped too, because it is put after the org fields.
                try {
                    val manager = ValmeraApplication.instance.dataManager
                    val orgDrawerFeaturesData = manager.orgDrawerFeaturesData
                    if (!orgDrawerFeaturesData.isNullOrEmpty()) {
                        val type = object : TypeToken<OrganizationDetails>() {}.type
                        val details = Gson().fromJson<OrganizationDetails>(orgDrawerFeaturesData, type)
                        notes.apply {
                            put("orgId", details.orgId)
                            put("orgCode", details.orgCode)
                        }
                    }
                    notes.put("userId", manager.currentUserId)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // Example value: "Android - 34" on API level 34.
                notes.put("deviceType", "Android - ${Build.VERSION.SDK_INT}")
                notes.put("Api-Version", CredentialProvider.getApiVersion())
                state?.let { notes.put("state", it) }
                paymentMetadata?.let { notes.put("metadata", it) }
                // Adds the installment only when present and not -1.
                installmentId?.takeIf { it != -1 }?.let { notes.put("installmentId", installmentId) }
                // The list is sent as its toString text, for example "[1, 2]", not as a JSON
                // array.
                installmentNumbers?.let { notes.put("installmentNumbers", it.toString()) }
                payload.put("notes", notes)
            }

            // Recurring is sent as the string "1"; customer_id is added only for recurring
            // payments with a non-empty id.
            if (isRecurring) {
                payload.put("recurring", "1")
                if (!customerId.isNullOrEmpty()) {
                    payload.put("customer_id", customerId)
                }
            }

            AppLogger.log("CustomCheckoutActivity", "sendRequest final payload: $payload")
            // Shown and raised before submit so that the SDK's pages are visible above the Compose
            // UI; onBackPressed hides it again.
            webView.visibility = View.VISIBLE
            webView.bringToFront()
            AppLogger.log("CustomCheckoutActivity", "Submitting to Razorpay SDK")
            razorpay.submit(payload, this)
        } catch (e: Exception) {
            Log.e("CustomCheckoutActivity", "Razorpay submit exception: ${e.message}", e)
            if (::webView.isInitialized) {
                webView.visibility = View.GONE
            }
        }
    }

    /**
     * For "90" the timer runs 90000 ms with 1 s ticks. The view model first gets 90, then whole
     * seconds from each tick: 89500 ms left becomes 89.
     */
    fun startPaymentTimer() {
        val timeout = timeoutSeconds?.toLongOrNull() ?: 600L
        AppLogger.log("CustomCheckoutActivity", "Starting payment timeout timer: ${timeout}s")
        viewModel.updateRemainingTime(timeout)

        timeoutTimer = object : CountDownTimer(timeout * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                viewModel.updateRemainingTime(millisUntilFinished / 1000)
            }

            // The timeout result uses RESULT_CANCELED with the code TIMEOUT; PARAM_ERROR_JSON
            // carries a plain message here, not JSON.
            override fun onFinish() {
                AppLogger.log("CustomCheckoutActivity", "Payment timeout reached after ${timeout}s")
                viewModel.updateRemainingTime(0)
                if (this@CustomCheckoutActivity::webView.isInitialized) {
                    webView.visibility = View.GONE
                }
                trackPaymentEvent("Purchase failed")
                Toast.makeText(
                    this@CustomCheckoutActivity,
                    "Session expired. Please try again.",
                    Toast.LENGTH_LONG
                ).show()
                setResult(
                    Activity.RESULT_CANCELED,
                    Intent()
                        .putExtra("PARAM_ERROR_CODE", "TIMEOUT")
                        .putExtra("PARAM_ERROR_JSON", "Payment timed out. Please try again.")
                )
                finish()
            }
        }.start()
    }

    /**
     * Passes activity results, such as a return from a UPI app, to the SDK, but only once razorpay
     * has been built.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (::razorpay.isInitialized) {
            razorpay.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * While the payment WebView is showing, back only hides it and leaves the activity and timer
     * running; otherwise back behaves as usual.
     */
    override fun onBackPressed() {
        if (::webView.isInitialized && webView.visibility == View.VISIBLE) {
            webView.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Order matters: inject, read extras, init the view model, build razorpay, start collecting
     * payloads, set the content, then setupWebView (which needs razorpay) and the timer.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        getActivityComponent().inject(this)

        // Replaces the injected field with the instance from the factory scoped to this activity,
        // so the collector and the Compose screens share one view model.
        viewModel = ViewModelProvider(this, vmFactory).get(CustomCheckoutViewModel::class.java)

        // The amount may arrive as a string or a long. "49900" gives 49900; a non-numeric string
        // falls through to getLongExtra, which returns 0 because the key holds a String.
        amount = intent.getStringExtra("PARAM_AMOUNT")?.toLongOrNull()
            ?: intent.getLongExtra("PARAM_AMOUNT", 0)
        val orderId = intent.getStringExtra("PARAM_GATEWAY_ORDER_ID")
        courseName = intent.getStringExtra("PARAM_COURSE_NAME") ?: ""
        courseId = intent.getStringExtra("PARAM_COURSE_ID")
        paymentId = intent.getStringExtra("PARAM_ID")
        if ("orderId".equals(intent.getStringExtra("PARAM_ID_LABEL"), ignoreCase = true)) {
            isCouponApplied = intent.getIntExtra("PARAM_IS_COUPON_APPLIED", 0)
            couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        }
        state = intent.getStringExtra("PARAM_STATE")
        // hasExtra keeps these fields null when the extra is absent, so that absent stays distinct
        // from a default of -1 or false.
        if (intent.hasExtra("INSTALLMENT_ID")) {
            installmentId = intent.getIntExtra("INSTALLMENT_ID", -1)
        }
        if (intent.hasExtra("PARAM_IS_TB_COURSE")) {
            isTbCourse = intent.getBooleanExtra("PARAM_IS_TB_COURSE", false)
        }
        val prefillRaw = intent.getStringExtra("PARAM_PREFILL_DATA")
        gatewayNotes = intent.getStringExtra("PARAM_GATEWAY_NOTES")
        gatewayConfig = intent.getStringExtra("PARAM_GATEWAY_CONFIG")
        isRecurring = isAutoPay()
        customerId = intent.getStringExtra("PARAM_CUSTOMER_ID")
        timeoutSeconds = intent.getStringExtra("PARAM_TIMEOUT")
        utilNotesData = intent.getStringExtra("PARAM_UTIL_NOTES_DATA")
        redemptionId = intent.getStringExtra("PARAM_REDEMPTION_ID")
        paymentMetadata = intent.getStringExtra("PARAM_UTIL_PAYMENT_DATA")
        if (intent.hasExtra("INSTALLMENT_NUMBERS")) {
            installmentNumbers = intent.getIntegerArrayListExtra("INSTALLMENT_NUMBERS")
        }

        var email = ""
        var contact = ""
        // Prefill JSON wins. Each of email and contact that is still empty is then filled
        // separately from the current user, so a prefill with only an email still gets the user's
        // mobile.
        if (!prefillRaw.isNullOrEmpty()) {
            try {
                val prefillObj = JSONObject(prefillRaw)
                email = prefillObj.optString("email", "")
                contact = prefillObj.optString("contact", "")
            } catch (e: Exception) {
                Log.e("CustomCheckout", "Error parsing prefillData: ${e.message}")
            }
        }
        if (email.isEmpty() || contact.isEmpty()) {
            if (email.isEmpty()) email = getCurrentUser().email ?: ""
            if (contact.isEmpty()) contact = getCurrentUser().mobile ?: ""
        }

        val accessToken = getDataManager().accessToken ?: ""
        val discount = intent.getStringExtra("PARAM_DISCOUNT") ?: ""
        val amountStr = amount.toString()
        val coursePrice = intent.getStringExtra("PARAM_COURSE_PRICE") ?: ""

        viewModel.initCheckout(
            orderId,
            getCurrentUser().id.toString(),
            amount,
            email,
            contact,
            courseName ?: "",
            accessToken,
            discount,
            amountStr,
            coursePrice
        )

        // Key precedence is PARAM_RAZORPAY_KEY, then PARAM_GATEWAY_KEY, then the built-in literal
        // below when both are null or empty.
        var gatewayKey = intent.getStringExtra("PARAM_RAZORPAY_KEY")
        if (gatewayKey.isNullOrEmpty()) {
            gatewayKey = intent.getStringExtra("PARAM_GATEWAY_KEY")
        }
        if (gatewayKey.isNullOrEmpty()) {
            gatewayKey = "rzp_live_XXXXXXXXXXXXXX"
        }

        // UPI apps are listed asynchronously through a callback; a null list leaves the view
        // model's app list untouched.
        BaseRazorpay.getAppsWhichSupportUpi(this) { list ->
            if (list != null) {
                for (resolveInfo in list) {
                    AppLogger.debug("CustomCheckoutActivity", "Name: ${resolveInfo.appName}")
                }
                viewModel.setInstalledApps(list)
            }
        }

        razorpay = Razorpay(this, gatewayKey)

        // Payloads are collected only while the activity is at least STARTED, so a submit cannot
        // happen in the background.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.paymentRequests.collectLatest { payload ->
                    sendRequest(payload)
                }
            }
        }

        setContent {
            val uiState by viewModel.uiState.collectAsState()

            // Held with remember, not rememberSaveable, so a configuration change resets the
            // screen to MAIN.
            var screen by remember {
                mutableStateOf(CheckoutScreen.MAIN)
            }

            AppTheme {
                when (screen) {

                    CheckoutScreen.MAIN -> {
                        CustomCheckoutScreen(
                            viewModel = viewModel,
                            onBack = { finish() },
                            onUpiClick = {
                                screen = CheckoutScreen.UPI_APPS
                            },
                            onNetbankingClick = {
                                screen = CheckoutScreen.NETBANKING
                            }
                        )
                    }

                    CheckoutScreen.UPI_APPS -> {
                        UpiAppsScreen(
                            apps = uiState.upiApps,
                            appPackagesWithImageUrls = uiState.upiIconMap,
                            onAppSelect = { app ->
                                viewModel.payWithUpiIntent(app.packageName)
                            },
                            onBack = { screen = CheckoutScreen.MAIN }
                        )
                    }

                    CheckoutScreen.NETBANKING -> {
                        // A missing netbanking section shows an empty list, and taps on banks
                        // without a bankCode do nothing.
                        val items =
                            uiState.netbankingSection?.items ?: emptyList()
                        NetbankingScreen(
                            items = items,
                            onBankSelect = { item ->
                                item.bankCode?.let {
                                    viewModel.payWithNetBanking(it)
                                }
                            },
                            onBack = { screen = CheckoutScreen.MAIN }
                        )
                    }

                    else -> Unit
                }
            }
        }

        setupWebView()
        startPaymentTimer()
    }

    /**
     * Cancelling here stops onFinish from calling setResult and finish on a destroyed activity.
     */
    override fun onDestroy() {
        timeoutTimer?.cancel()
        timeoutTimer = null
        super.onDestroy()
    }

    /**
     * The SDK's numeric code is returned as a string, and the raw response string is passed
     * through as PARAM_ERROR_JSON.
     */
    override fun onPaymentError(code: Int, response: String?, data: PaymentData?) {
        timeoutTimer?.cancel()
        AppLogger.log("CustomCheckoutActivity", "onPaymentError called! code: $code, response: $response")
        AppLogger.log("CustomCheckoutActivity", "PaymentData: ${data?.data}")
        if (::webView.isInitialized) {
            webView.visibility = View.GONE
        }
        trackPaymentEvent("Purchase failed")
        AppLogger.log("CustomCheckoutActivity", "Returning error: PARAM_ERROR_CODE=$code, PARAM_ERROR_JSON=$response")
        setResult(
            Activity.RESULT_CANCELED,
            Intent()
                .putExtra("PARAM_ERROR_CODE", code.toString())
                .putExtra("PARAM_ERROR_JSON", response)
        )
        finish()
    }

    /**
     * The paymentId parameter is the gateway's payment id, returned as PARAM_RAZORPAY_ID alongside
     * the app-side PARAM_ID.
     */
    override fun onPaymentSuccess(paymentId: String?, data: PaymentData?) {
        timeoutTimer?.cancel()
        AppLogger.log("CustomCheckoutActivity", "onPaymentSuccess called! razorpayPaymentID: $paymentId")
        AppLogger.log("CustomCheckoutActivity", "PaymentData: ${data?.data}")
        if (::webView.isInitialized) {
            webView.visibility = View.GONE
        }
        trackPaymentEvent("Purchase successful")
        sendPaymentSuccessEvent()
        AppLogger.log("CustomCheckoutActivity", "Returning results: PARAM_AMOUNT=$amount, PARAM_RAZORPAY_ID=$paymentId, PARAM_ID=${this.paymentId}")
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra("PARAM_AMOUNT", amount)
                .putExtra("PARAM_RAZORPAY_ID", paymentId)
                .putExtra("PARAM_ID", this.paymentId)
        )
        finish()
    }

    /**
     * Only course payments are tracked: a null courseId returns early. An amount of 49900 is
     * reported as 499, a non-numeric courseId as 0, and TB_course only when that extra was given.
     */
    private fun trackPaymentEvent(status: String) {
        val cId = courseId ?: return
        val eventCode = if (status == "Purchase failed") "course_payment_failed" else "course_payment_successful"
        val eventData = HashMap<String, Any>().apply {
            put("course_id", cId.toIntOrNull() ?: 0)
            courseName?.let { put("course_name", it) }
            put("amount", if (amount > 0) amount / 100 else 0L)
            put("is_coupon_applied", isCouponApplied == 1)
            put("is_installment", installmentId != null && installmentId != -1)
            couponCode?.let { put("coupon_code", it) }
            put("state", state ?: "")
            if (isTbCourse != null) put("TB_course", isTbCourse == true)
        }
        WebEngageCentrailzedEvents.triggerWebEngageEvent(eventCode, eventData, this)
    }
}
