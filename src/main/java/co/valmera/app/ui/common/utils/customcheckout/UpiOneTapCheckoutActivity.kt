/*
 * Runs a one-tap UPI payment through the Razorpay SDK for an order passed in as intent extras, and
 * reports the outcome to the caller as the activity result. onCreate reads the extras and works
 * out the autopay and prefill details. It then creates the Razorpay client, attaches a hidden
 * WebView, starts a session timer, reads the UPI app package from the notes token and submits a
 * payload whose notes come from buildNotes. The SDK answers through onPaymentSuccess or
 * onPaymentError, and the timer's onFinish ends the session if neither arrives first. Each of
 * these endings hides the WebView, sends a payment event, sets a result with extras and finishes.
 */
package co.valmera.app.ui.common.utils.customcheckout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.view.ViewGroup
import android.widget.Toast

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
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.razorpay.Razorpay

import org.json.JSONObject

/**
 * Receives the SDK's payment outcome itself as the PaymentResultWithDataListener passed to
 * razorpay.submit, so the result callbacks run on this activity.
 */
class UpiOneTapCheckoutActivity : BaseActivity2(), PaymentResultWithDataListener {

    private lateinit var razorpay: Razorpay
    private lateinit var webView: WebView

    private var gatewayOrderId: String? = null
    /**
     * Stored in paise: trackPaymentEvent divides by 100 for analytics, and the success result
     * returns this value unchanged.
     */
    private var amount: Long = 0
    private var courseId: String? = null
    private var courseName: String? = null
    private var itemId: String? = null
    private var itemIdLabel: String? = null
    private var couponCode: String? = null
    /**
     * Read with a default of 0; the code treats only the value 1 as "coupon applied", both in
     * analytics and in the cart notes.
     */
    private var isCouponApplied: Int? = null
    private var state: String? = null
    private var isTbCourse: Boolean? = null
    private var redemptionId: String? = null
    private var utilPaymentData: String? = null
    private var gatewayNotes: String? = null
    private var utilNotesData: String? = null
    private var timeout: String? = null

    private var prefillEmail: String = ""
    private var prefillContact: String = ""
    private var customerId: String? = null
    private var autopay: Boolean = false
    private var timeoutTimer: CountDownTimer? = null
    /**
     * Left null when the extra is absent; -1 is the getIntExtra default, and both null and -1 are
     * read as "no installment" later on.
     */
    private var installmentId: Int? = null
    private var installmentNumbers: ArrayList<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The amount may arrive either as a string or as a long extra
        amount = intent.getStringExtra("PARAM_AMOUNT")?.toLongOrNull()
            ?: intent.getLongExtra("PARAM_AMOUNT", 0L)

        gatewayOrderId = intent.getStringExtra("PARAM_GATEWAY_ORDER_ID")
        courseName = intent.getStringExtra("PARAM_COURSE_NAME") ?: ""
        courseId = intent.getStringExtra("PARAM_COURSE_ID")
        itemId = intent.getStringExtra("PARAM_ID")
        itemIdLabel = intent.getStringExtra("PARAM_ID_LABEL")
        couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        // An absent extra gives 0 here, so this field is never null after onCreate.
        isCouponApplied = intent.getIntExtra("PARAM_IS_COUPON_APPLIED", 0)
        state = intent.getStringExtra("PARAM_STATE")
        if (intent.hasExtra("PARAM_IS_TB_COURSE")) {
            isTbCourse = intent.getBooleanExtra("PARAM_IS_TB_COURSE", false)
        }
        if (intent.hasExtra("INSTALLMENT_ID")) {
            installmentId = intent.getIntExtra("INSTALLMENT_ID", -1)
        }
        if (intent.hasExtra("INSTALLMENT_NUMBERS")) {
            installmentNumbers = intent.getIntegerArrayListExtra("INSTALLMENT_NUMBERS")
        }

        timeout = intent.getStringExtra("PARAM_TIMEOUT")
        gatewayNotes = intent.getStringExtra("PARAM_GATEWAY_NOTES")
        utilNotesData = intent.getStringExtra("PARAM_UTIL_NOTES_DATA")
        redemptionId = intent.getStringExtra("PARAM_REDEMPTION_ID")
        utilPaymentData = intent.getStringExtra("PARAM_UTIL_PAYMENT_DATA")
        customerId = intent.getStringExtra("PARAM_CUSTOMER_ID")

        // Autopay is on if either the intent extra or the "recurring" key in the notes says so. A
        // Boolean true, the string "1" or "TRUE", or a number whose toInt() is 1 (so 1.9 counts)
        // turns it on. Anything unparsable counts as off rather than failing.
        run {
            val rawExtra = intent.extras?.get("PARAM_AUTOPAY")
            val strExtra = (rawExtra as? String)?.trim()
            val fromIntent = when (rawExtra) {
                is Boolean -> rawExtra
                is String -> rawExtra == "1" || rawExtra.equals("true", ignoreCase = true)
                is Number -> rawExtra.toInt() == 1
                else -> false
            }
            val fromNotes = try {
                val notes = if (!utilNotesData.isNullOrBlank()) JSONObject(utilNotesData ?: "{}") else JSONObject()
                val raw = notes.optString("recurring", "").trim()
                raw == "1" || raw.equals("true", ignoreCase = true)
            } catch (_: Exception) { false }

            // A customer id from its own extra takes priority; the "customer_id" key in the notes
            // only fills a missing or blank one. A blank notes value stays null.
            if (customerId.isNullOrBlank()) {
                customerId = try {
                    val notes = if (!utilNotesData.isNullOrBlank()) JSONObject(utilNotesData ?: "{}") else JSONObject()
                    notes.optString("customer_id", "").trim().ifBlank { null }
                } catch (_: Exception) { null }
            }

            autopay = fromIntent || fromNotes
            AppLogger.debug("UpiOneTapCheckout", "Autopay parse: rawExtra=$rawExtra strExtra=$strExtra fromNotes=$fromNotes final=$autopay customerIdPresent=${!customerId.isNullOrBlank()}")
        }

        // Prefill JSON is optional; a parse failure is logged and leaves both fields empty, so the
        // current user's details are used below.
        val prefillData = intent.getStringExtra("PARAM_PREFILL_DATA")
        if (!prefillData.isNullOrBlank()) {
            try {
                val json = JSONObject(prefillData)
                prefillEmail = json.optString("email", "")
                prefillContact = json.optString("contact", "")

            } catch (e: Exception) {
                AppLogger.error("UpiOneTapCheckout", "prefill parse error: ${e.message}", e)
            }
        }

        // Each field falls back to the signed-in user on its own, so a prefill with only an email
        // still takes the mobile number from getCurrentUser().
        if (prefillEmail.isEmpty() || prefillContact.isEmpty()) {
            if (prefillEmail.isEmpty()) {
                prefillEmail = getCurrentUser().email ?: ""
            }
            if (prefillContact.isEmpty()) {
                prefillContact = getCurrentUser().mobile ?: ""
            }
        }

        val razorpayKey = intent.getStringExtra("PARAM_RAZORPAY_KEY") ?: intent.getStringExtra("PARAM_GATEWAY_KEY") ?: "YOUR_RAZORPAY_KEY_ID"

        // The client must exist before setUpWebView, which calls razorpay.setWebView; reading the
        // lateinit property earlier would throw.
        razorpay = Razorpay(this, razorpayKey)
        setUpWebView()
        // The timer starts before the token check, so the early finish below still leaves a
        // running timer for onDestroy to cancel.
        startTimeoutTimer()

        val packageName = extractUpiPackage(utilNotesData)
        // Without a valid package no payment can start, so the caller gets RESULT_CANCELED with
        // error code UPI_TOKEN_MISSING, and no payment event is sent.
        if (packageName.isNullOrBlank()) {
            AppLogger.logError("UpiOneTapCheckout", "Missing/invalid upiIntentToken; finishing")
            setResult(RESULT_CANCELED, Intent().putExtra("PARAM_ERROR_CODE", "UPI_TOKEN_MISSING").putExtra("PARAM_ERROR_JSON", "Missing upiIntentToken"))
            finish()
            return
        }

        val payload: JSONObject = PaymentRequestFactory.buildUpiIntentPayload(gatewayOrderId, amount, prefillContact, prefillEmail, packageName)
        // Autopay adds "recurring" = "1" and, when known, the customer id. Without a customer id
        // the flag is still sent and only a warning is logged.
        if (autopay) {
            try {
                payload.put("recurring", "1")
                if (!customerId.isNullOrBlank()) {
                    payload.put("customer_id", customerId)
                } else {
                    AppLogger.warn("UpiOneTapCheckout", "Autopay enabled but customerId missing/blank")
                }

            } catch (e: Exception) {
                AppLogger.error("UpiOneTapCheckout", "autopay payload attach error: ${e.message}", e)
            }
        }

        try {
            // A failure while attaching notes is only logged; the payment is still submitted, just
            // without notes.
            payload.put("notes", buildNotes())
        } catch (e: Exception) {
            AppLogger.error("UpiOneTapCheckout", "notes attach error: ${e.message}", e)
        }

        AppLogger.debug("UpiOneTapCheckout", "Submitting one-tap pkg=$packageName amount=$amount autopay=$autopay customerIdPresent=${!customerId.isNullOrBlank()}")
        AppLogger.info("UpiOneTapCheckout", "Submitting one-tap payload=$payload")
        try {
            // The WebView starts out hidden and is shown only now, right before the SDK may draw
            // into it; each result path hides it again.
            webView.visibility = View.VISIBLE
            webView.bringToFront()

            razorpay.submit(payload, this)
        } catch (e: Exception) {
            // An exception while submitting ends the activity with error code SUBMIT_EXCEPTION and
            // the exception message. No payment event is sent, unlike the SDK error path.
            AppLogger.error("UpiOneTapCheckout", "razorpay.submit exception: ${e.message}", e)
            setResult(RESULT_CANCELED, Intent().putExtra("PARAM_ERROR_CODE", "SUBMIT_EXCEPTION").putExtra("PARAM_ERROR_JSON", e.message))
            finish()
        }
    }

    /**
     * Builds a full-screen WebView with JavaScript, DOM storage, third-party cookies and multiple
     * windows enabled. It adds the view on top of the activity's content root and hands it to the
     * Razorpay client to render its pages in.
     */
    fun setUpWebView() {
        webView = WebView(this).apply {
            visibility = View.GONE
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.setSupportMultipleWindows(true)
        }

        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        val root = findViewById<ViewGroup>(android.R.id.content)
        root.addView(webView)
        razorpay.setWebView(webView)
    }

    /**
     * Returns the package only when the token decodes to a JSON object with "v" equal to 1 and a
     * non-blank "packageName". A token with v = 2, a missing key, the text "null" or bad Base64
     * all give null. Decode and parse errors are caught and logged rather than thrown.
     */
    fun extractUpiPackage(notesData: String?): String? {
        if (notesData.isNullOrBlank()) return null
        return try {
            val notes = JSONObject(notesData)
            // "upiIntentToken" is read first; "intentToken" is used only when the first key is
            // missing or blank.
            val tokenB64 = notes.optString("upiIntentToken", "").ifBlank { notes.optString("intentToken", "") }.trim()

            if (tokenB64.isBlank() || tokenB64.equals("null", ignoreCase = true)) null else {
                // The token is Base64-encoded JSON naming the UPI app to open
                val tokenJson = Base64.decode(tokenB64, Base64.DEFAULT).toString(Charsets.UTF_8)
                val token = JSONObject(tokenJson)

                val v = token.optInt("v", -1)
                val pkg = token.optString("packageName", "")
                if (v == 1 && pkg.isNotBlank()) pkg else null
            }
        } catch (e: Exception) {
            AppLogger.error("UpiOneTapCheckout", "token parse error: ${e.message}", e)
            null
        }
    }

    /**
     * Sends the Firebase-style success event only when the data manager's flag is exactly 1.
     */
    private fun sendPaymentSuccessAnalytics() {
        if (ValmeraApplication.instance.dataManager.isFirebaseEnabled == 1) {
            val mobile = getCurrentUser().mobile ?: ""
            val username = getCurrentUser().name ?: ""
            val bundle = Bundle().apply {
                putString("mobile", mobile)
                putString("username", username)
            }
            AnalyticsProvider.getInstance(this).logEvent("payment_successful_event", bundle)
        }
    }

    /**
     * Does nothing without a course id. A non-numeric id is sent as 0, and the amount is whole
     * rupees by integer division: 49999 paise gives 499. Any status other than "Purchase failed"
     * is logged as a successful purchase.
     */
    private fun trackPaymentEvent(paymentStatus: String) {
        val courseId = this.courseId ?: return
        val eventParams = HashMap<String, Any>().apply {
            put("course_id", courseId.toIntOrNull() ?: 0)
            courseName?.let { put("course_name", it) }
            put("amount", if (amount > 0) amount / 100 else 0L)
            put("is_coupon_applied", isCouponApplied == 1)
            put("is_installment", installmentId != null && installmentId != -1)
            couponCode?.let { put("coupon_code", it) }
            put("state", state ?: "")
            isTbCourse?.let { put("TB_course", it) }
        }
        val eventName = when (paymentStatus) {
            "Purchase failed" -> "course_payment_failed"
            else -> "course_payment_successful"
        }
        WebEngageCentrailzedEvents.triggerWebEngageEvent(eventName, eventParams, this@UpiOneTapCheckoutActivity)
    }

    /**
     * Reads the timeout in seconds, defaulting to 600 when it is missing or not a number. For
     * example "120" gives a 120000 ms timer.
     */
    private fun startTimeoutTimer() {
        val timeoutSeconds = try {
            timeout?.toLongOrNull() ?: 600L
        } catch (e: Exception) {
            600L
        }
        AppLogger.info("UpiOneTapCheckout", "Starting payment timeout timer: ${timeoutSeconds}s")
        timeoutTimer = SessionTimeoutTimer(timeoutSeconds, this@UpiOneTapCheckoutActivity, timeoutSeconds * 1000).apply {
            start()
        }
    }

    /**
     * gatewayNotes win over utilNotesData. Gateway notes are returned as they are (or as an empty
     * object if they are not valid JSON). utilNotesData (which carries the UPI token) is the base
     * that the item, org, user, device and installment fields below are added to.
     */
    fun buildNotes(): JSONObject {
        // Gateway notes handed in by the caller are sent as they are
        val notesJson = when {
            !gatewayNotes.isNullOrBlank() -> return try {
                JSONObject(gatewayNotes ?: "{}")
            } catch (_: Exception) {
                JSONObject()
            }

            !utilNotesData.isNullOrBlank() -> try {
                JSONObject(utilNotesData ?: "{}")
            } catch (_: Exception) {
                JSONObject()
            }

            else -> JSONObject()
        }
        // The item id is stored under whatever key itemIdLabel names. Only the label "orderId"
        // (any case) marks the notes as a cart order with coupon and redemption fields. If a put
        // throws, the notes are used as they were.
        return try {
            notesJson.apply {
                if (!itemIdLabel.isNullOrBlank()) {
                    put(itemIdLabel, itemId)
                }
                if (itemIdLabel.equals("orderId", ignoreCase = true)) {
                    put("type", "cart")
                    put("isCouponApplied", isCouponApplied)
                    put("redemptionId", redemptionId)
                    put("couponCode", couponCode)
                }
            }
        } catch (e: Exception) {
            notesJson
        }.let { notes ->
            try {
                val dataManager = ValmeraApplication.instance.dataManager
                val orgDetailsJson = dataManager.orgDrawerFeaturesData
                if (!orgDetailsJson.isNullOrBlank()) {
                    val type = object : TypeToken<OrganizationDetails>() {}.type
                    val organizationDetails: OrganizationDetails = Gson().fromJson(orgDetailsJson, type)
                    notes.put("orgId", organizationDetails.orgId)
                    notes.put("orgCode", organizationDetails.orgCode)
                }
                notes.put("userId", dataManager.currentUserId)
            } catch (_: Exception) {}
            try {
                notes.apply {
                    put("deviceType", "Android - ${Build.VERSION.SDK_INT}")
                    put("Api-Version", CredentialProvider.getApiVersion())
                    if (!state.isNullOrBlank()) {
                        put("state", state)
                    }
                    if (!utilPaymentData.isNullOrBlank()) {
                        put("metadata", utilPaymentData)
                    }
                    // Uses the same null or -1 test as trackPaymentEvent for an absent
                    // installment. The number list goes in as its toString text, for example "[1,
                    // 2]".
                    if (installmentId != null && installmentId != -1) {
                        put("installmentId", installmentId)
                    }
                    installmentNumbers?.let { numbers ->
                        put("installmentNumbers", numbers.toString())
                    }
                }
            } catch (_: Exception) {}
            notes
        }
    }

    /**
     * The timer is cancelled first so that onFinish cannot later overwrite this result or send a
     * second, failed event. The result extras give the caller the amount in paise, the gateway
     * payment id and the item id.
     */
    override fun onPaymentSuccess(paymentId: String?, paymentData: PaymentData?) {
        timeoutTimer?.cancel()
        AppLogger.info("UpiOneTapCheckout", "onPaymentSuccess id=$paymentId data=${paymentData?.data}")
        // Guards the lateinit property so the cleanup cannot throw before the view exists.
        if (::webView.isInitialized)
            webView.visibility = View.GONE
        trackPaymentEvent("Purchase successful")
        sendPaymentSuccessAnalytics()
        setResult(
            RESULT_OK, Intent()
                .putExtra("PARAM_AMOUNT", amount)
                .putExtra("PARAM_RAZORPAY_ID", paymentId)
                .putExtra("PARAM_ID", itemId)
        )
        finish()
    }

    /**
     * The SDK's numeric code is returned as a string next to its raw response, so callers read
     * these errors from the same extras as the TIMEOUT and token errors.
     */
    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) {
        timeoutTimer?.cancel()
        AppLogger.info("UpiOneTapCheckout", "onPaymentError code=$code response=$response data=${paymentData?.data}")
        if (::webView.isInitialized)
            webView.visibility = View.GONE
        trackPaymentEvent("Purchase failed")
        setResult(
            Activity.RESULT_CANCELED, Intent()
                .putExtra("PARAM_ERROR_CODE", code.toString())
                .putExtra("PARAM_ERROR_JSON", response)
        )
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to the Razorpay client, whatever the request code, so the
        // SDK sees the results of screens it opened.
        razorpay.onActivityResult(requestCode, resultCode, data)
    }
    override fun onDestroy() {
        // Cancelling here stops onFinish from running against a destroyed activity. This covers
        // the early-finish paths that never reach a payment callback.
        timeoutTimer?.cancel()
        timeoutTimer  = null
        if (::webView.isInitialized) {
            webView.destroy()
        }
        super.onDestroy()
    }

    /**
     * Holds the seconds only for logging; the countdown itself uses millis, ticking every 1000 ms
     * with an empty onTick.
     */
    class SessionTimeoutTimer( private val seconds: Long, private val activity: UpiOneTapCheckoutActivity, millis: Long ) : CountDownTimer(millis, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
        }
        /**
         * Ends a session that got no callback in time. It sends a failed payment event, shows a
         * toast and cancels with error code TIMEOUT.
         */
        override fun onFinish() {
            AppLogger.info("UpiOneTapCheckout", "Payment timeout reached after ${seconds}s")
            if (activity::webView.isInitialized) {
                activity.webView.visibility = View.GONE
            }
            activity.trackPaymentEvent("Purchase failed")
            Toast.makeText(
                activity,
                "Session expired. Please try again.",
                Toast.LENGTH_LONG
            ).show()
            activity.setResult(
                Activity.RESULT_CANCELED,
                Intent()
                    .putExtra("PARAM_ERROR_CODE", "TIMEOUT")
                    .putExtra("PARAM_ERROR_JSON", "Payment timed out. Please try again.")
            )
            activity.finish()
        }
    }

    /**
     * getIntent fills only the order id, amount, notes and course id, so every other extra takes
     * its default in onCreate. The token is wrapped as {"upiIntentToken": …}, the key that
     * extractUpiPackage reads first. Whatever type paramTwo has, onCreate reads the amount as a
     * String and then as a Long.
     */
    companion object {
        /** The one-tap checkout's deeplink screen name. */
        const val SCREEN = "UPI_ONE_TAP_CHECKOUT"

        /**
         * The one-tap checkout for a deeplink: paramOne is the gateway order id, paramTwo the amount
         * in paise, paramThree the server's UPI intent token and paramFour the course id.
         */
        @JvmStatic
        fun getIntent(context: Context, deeplink: DeeplinkModel): Intent =
            Intent(context, UpiOneTapCheckoutActivity::class.java)
                .putExtra("PARAM_GATEWAY_ORDER_ID", deeplink.paramOne)
                .putExtra("PARAM_AMOUNT", deeplink.paramTwo)
                .putExtra("PARAM_UTIL_NOTES_DATA", JSONObject().put("upiIntentToken", deeplink.paramThree).toString())
                .putExtra("PARAM_COURSE_ID", deeplink.paramFour)
    }
}
