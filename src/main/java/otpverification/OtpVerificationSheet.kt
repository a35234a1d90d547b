/*
 * Shows a bottom sheet where the user types a one-time code sent to a mobile number or, failing
 * that, an email address, and checks it through OtpViewModel. onCreateView builds the view model
 * and the session, then wires the observers, the clicks and the first view state. The
 * generate-result observer stores the session id and starts a one-second countdown that ends by
 * showing the resend link. The verify click sends the typed code with that session id, and the
 * verify-result observer either marks the input, shows the error, or dismisses the sheet and
 * reports through OtpCallback. onPause and onResume stop and restart the pending tick through the
 * shared handler, runnable and timerPaused fields.
 */
package otpverification

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.R
import co.valmera.app.ui.base.ApiException
import co.valmera.app.ui.base.BaseBottomSheetFragment
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.base.ViewModelFactory
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeviceInfoProvider
import co.valmera.app.utils.NetworkUtils
import app.ui.binding.FragmentOtpBinding
import extensions.booleanToVisibility
import extensions.enableView
import extensions.hasLength
import extensions.isValidString
import resources.DrawableUtils
import otp.OtpCallback
import viewmodel.OtpViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Collaborators and contact details come in through the constructor and are copied to fields in
 * init; whether mobileNumber passes isValidString picks the mobile or the email flow everywhere
 * below.
 */
class OtpVerificationSheet(
    vmFactory: ViewModelFactory,
    email: String?,
    bottomSheetCallback: OtpCallback,
    referrer: String?,
    mobileNumber: String? = null,
    bankDetails: HashMap<String, String>? = null
) : BaseBottomSheetFragment() {

    private lateinit var otpBinding: FragmentOtpBinding
    private val bottomSheetCallback: OtpCallback
    private val email: String?
    private val referrer: String?
    private var resendCount = 0
    private val viewModelFactory: ViewModelFactory
    /**
     * Countdown counter: startCountdown takes one off before each one-second tick, so starting
     * from 46 the timer shows 45 down to 1 and the resend link appears on the 46th tick.
     */
    private var visCallCount = 46
    /**
     * Set by the generate observer on success and sent with every verify request; it stays 0 if no
     * response was stored.
     */
    private var sessionId: Long = 0
    private val mobileNumber: String?
    private var timerPaused = false
    private var flag = AppConstants.YesNoFlag.NO.value
    private var bankDetails: HashMap<String, String>?
    private lateinit var viewModel: OtpViewModel
    /**
     * Checks the verify button and the error outline again after every edit of the code field.
     */
    private val textWatcherListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            updateView()
        }
    }
    /**
     * Each read builds a new DeviceInfoProvider and takes its first token, so it needs an attached
     * context and throws if there are no tokens.
     */
    private val deviceToken: String
        get() = DeviceInfoProvider(requireContext()).deviceTokens.first()

    /**
     * Kept so that onPause can remove the pending tick; each startCountdown call replaces both
     * values.
     */
    private var countdownHandler: Handler? = null
    private var countdownRunnable: Runnable? = null

    /**
     * Verify is enabled once the code has at least four characters: "123" keeps it disabled and
     * "1234" enables it.
     */
    private fun updateView() {
        otpBinding.llVerifyOtp.enableView(
            otpBinding.tvEditNumber.text.toString().isNotEmpty() && otpBinding.tvEditNumber.text.length >= 4
        )
        clearErrorState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        otpBinding = FragmentOtpBinding.inflate(inflater, viewGroup, false)
        viewModel = ViewModelProvider(this, viewModelFactory).get(OtpViewModel::class.java)
        viewModel.setDeviceToken(deviceToken)
        // The mobile number is the session user when it is valid; otherwise the email is used, and
        // that may be null.
        val user: String? = if (mobileNumber.isValidString()) mobileNumber else email
        val orgId: Int? = viewModel.getOrganizationData()?.orgId
        val code: String? = viewModel.organizationDetails?.countryISO
        // A missing country ISO is sent as an empty string, and the boolean tells the view model
        // whether this is the mobile flow.
        viewModel.setupSession(
            user,
            orgId,
            AppConstants.AnalyticsEvent.LOGIN_EVENT.eventType,
            code ?: "",
            mobileNumber.isValidString(),
            referrer
        )
        observeViewModel()
        handleButtonClicks()
        setupViews()
        return otpBinding.root
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        // Neither the system cancel nor a touch outside closes the sheet; within this class only
        // the back key, the close icon, verify success or error code 406 dismiss it.
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setOnKeyListener { _, i, _ ->
            // Back key closes the sheet
            if (i == 4) {
                dismissAndHideKeyboard()
                true
            } else {
                false
            }
        }
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        val bottomSheetBehavior = bottomSheetDialog.behavior
        bottomSheetBehavior.setState(3)
        return bottomSheetDialog
    }

    private fun setupViews() {
        otpBinding.textHeading.text = getString(
            if (mobileNumber.isValidString()) R.string.verify_your_identity else R.string.verify_your_email_address
        )

        otpBinding.scText.text =
            if (mobileNumber.isValidString()) {
                // Characters at indices 2 to 7 are replaced, so "123456789" is shown as
                // "12******9".
                if (mobileNumber?.length.hasLength(9)) getString(
                    R.string.enter_a_otp_sent_to_mobile_number_for_verification,
                    // Masks the middle digits of the mobile number
                    mobileNumber?.replaceRange(2, 8, "******")?.toString()
                ) else getString(R.string.enter_valid_mobile_numer)
            } else getString(R.string.please_enter_a_otp_to_updated_emailaddress_for_verification, email)

        otpBinding.tvEditNumber.requestFocus()
        otpBinding.tvEditNumber.setText("")
        resendCount = 0
        otpBinding.llVerifyOtp.enableView(false)
        otpBinding.llVerifyOtp.setButtonState(false, getString(R.string.verify_otp), R.drawable.ic_lock_new)
        // Removing first keeps a single watcher registered, and adding it after setText("") means
        // that reset does not call updateView.
        otpBinding.tvEditNumber.removeTextChangedListener(textWatcherListener)
        otpBinding.tvEditNumber.addTextChangedListener(textWatcherListener)
    }

    private fun observeViewModel() {
        viewModel.generateOtpResult()
            .observe(viewLifecycleOwner) { generateOTPResponseResource ->
                when (generateOTPResponseResource.status) {
                    ResourceStatus.LOADING -> {
                        // When offline, the message is shown and resend stays available.
                        if (!NetworkUtils.isNetworkConnected(
                                requireContext()
                            )
                        ) {
                            showMessage(getString(R.string.no_internet_error))
                            setResendVisible(true)
                            return@observe
                        } else {
                            setResendVisible(false)
                            showMessage(getString(R.string.lbl_otp_generate_msg))
                        }
                    }
                    ResourceStatus.ERROR -> {
                        showErrorMessage(generateOTPResponseResource.error?.message)
                        setResendVisible(true)
                    }
                    ResourceStatus.SUCCESS -> {
                        // A null payload keeps the earlier session id, but the countdown still
                        // starts.
                        val response = generateOTPResponseResource.data
                        if (null != response) {
                            sessionId = response.sessionId
                        }
                        // The counter is reset to 46 with the resend text, so each successful
                        // resend starts a full new cycle.
                        setCountdownDuration(false)
                        startCountdown(false)
                    }
                    else -> {}
                }
            }
        viewModel.verifyOtpResult()
            .observe(viewLifecycleOwner) { verifyEmailResponseResource ->
                when (verifyEmailResponseResource.status) {
                    ResourceStatus.LOADING -> {
                        showLoader()
                        return@observe
                    }
                    // Only an ApiException that carries an error response gets feedback; any other
                    // error just hides the loader.
                    ResourceStatus.ERROR -> {
                        hideLoader()
                        val error = verifyEmailResponseResource.error
                        if (error is ApiException) {
                            val errorResponse = error.getErrorResponse()
                            if (errorResponse != null) {
                                when (errorResponse.getErrorCode()) {
                                    // Code 400 keeps the sheet open, shows the error line and
                                    // outlines the field in red; clearErrorState undoes this once
                                    // the user edits a non-empty code.
                                    400 -> {
                                        otpBinding.tvErrorInfo.visibility = View.VISIBLE
                                        val drawable =
                                            AppUtils.getDrawable(R.drawable.shape_rectangle_red_outline, context)
                                        otpBinding.tvEditNumber.background = (drawable)
                                    }
                                    // Code 406 closes the sheet before showing the message, while
                                    // other codes show it and leave the sheet open.
                                    406 ->
                                    {
                                        dismissAndHideKeyboard()
                                        showErrorMessage(errorResponse.getErrorMessage())
                                    }
                                    else -> showErrorMessage(errorResponse.getErrorMessage())
                                }
                            }
                        }
                        return@observe
                    }
                    ResourceStatus.SUCCESS -> {
                        hideLoader()
                        dismissAndHideKeyboard()
                        // Mobile verification reports onVerifiedWithBankDetails and email
                        // verification reports onVerified.
                        if (mobileNumber.isValidString()) {
                            bottomSheetCallback.onVerifiedWithBankDetails()
                        }
                        else {
                            bottomSheetCallback.onVerified()
                        }
                    }
                    else -> {}
                }
            }
    }

    /**
     * true gives a 16-step count and false a 46-step one; only false is passed within this class.
     */
    private fun setCountdownDuration(z: Boolean) {
        this.visCallCount = if (z) 16 else 46
    }

    /**
     * Each call takes one off the counter and posts a single tick one second later on the main
     * looper; while the count is still positive the tick calls this again, forming a chain. z
     * picks the retry_via_call text over resend_code_in.
     */
    private fun startCountdown(z: Boolean) {
        visCallCount--
        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable {
            // A tick that finds the fragment detached or hidden ends the chain without reposting
            // and without showing resend.
            if (!isAdded || !isVisible) return@Runnable

            if (visCallCount <= 0) {
                // At zero the timer is hidden and the resend link shown, which ends the chain;
                // resendCount only counts these expiries.
                resendCount++
                setResendVisible(true)
            } else {
                otpBinding.tvTimer.visibility = View.VISIBLE
                otpBinding.tvTimer.setTextColor(DrawableUtils.getColor(requireContext(), R.color.gray100))

                val countdownText = if (z) {
                    getString(R.string.retry_via_call_in_seconds, visCallCount.toString())
                } else {
                    getString(R.string.resend_code_in, visCallCount.toString())
                }
                otpBinding.tvTimer.text = countdownText
                startCountdown(z)
            }
        }
        countdownHandler = handler
        countdownRunnable = runnable
        handler.postDelayed(runnable, 1000)
    }

    /**
     * true hides the timer and shows resend; false hides resend but leaves the timer's visibility
     * as it is.
     */
    private fun setResendVisible(z: Boolean) {
        if(z)
            otpBinding.tvTimer.visibility = View.GONE
        otpBinding.tvResend.visibility = z.booleanToVisibility()
    }

    private fun handleButtonClicks() {
        otpBinding.tvResend.setOnClickListener {
            clearErrorState()
            resendOtp()
        }
        otpBinding.tvEditNumber.setOnClickListener { view ->
            view.requestFocus()
        }
        otpBinding.llVerifyOtp.setOnClickListener {
            // An empty field does nothing, though updateView normally keeps the button disabled
            // below four characters.
            if (otpBinding.tvEditNumber.text.toString().isEmpty()) {
                return@setOnClickListener
            }
            // Both flows send the sessionId stored by the generate observer, or 0 if none was
            // stored.
            if (mobileNumber.isValidString()) {
                viewModel.verifyMobileOtp(
                    sessionId, otpBinding.tvEditNumber.text.toString(), mobileNumber,
                    viewModel.organizationDetails?.countryISO ?: ""
                )
            } else {
                try {
                    // Bank details are sent only when their IFSC code entry passes isValidString;
                    // any exception from either call is printed and swallowed, so the sheet stays
                    // as it was.
                    if (bankDetails?.get(AppConstants.BankDetailKey.IFSC_CODE.value).isValidString()) {
                        viewModel.verifyOtpWithBankDetails(
                            sessionId,
                            otpBinding.tvEditNumber.text.toString(),
                            email,
                            bankDetails
                        )
                    } else {
                        viewModel.verifyOtpWithBankDetails(sessionId, otpBinding.tvEditNumber.text.toString(), email)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
        otpBinding.ivClose.setOnClickListener {
            dismissAndHideKeyboard()
        }
    }

    private fun dismissAndHideKeyboard() {
        hideKeyboard()
        dismiss()
    }

    private fun hideKeyboard() {
        // The null-view check skips the input manager call when there is no view; the window token
        // comes from layoutOtp.
        if (view != null) {
            (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                otpBinding.layoutOtp.windowToken, 0
            )
        }
    }

    /**
     * Resend is hidden right away and only comes back through setResendVisible(true). Both
     * branches make the same call and differ only in whether the mobile number or the email is the
     * user.
     */
    private fun resendOtp() {
        otpBinding.tvResend.visibility = View.GONE
        val str: String?
        val orgId = viewModel.getOrganizationData()?.orgId
        val name = AppConstants.AnalyticsEvent.LOGIN_EVENT.eventType
        val countryISO = viewModel.organizationDetails?.countryISO ?: ""
        if (mobileNumber.isValidString()) {
            str = mobileNumber
            viewModel.requestOtp(str, orgId, name, countryISO, mobileNumber.isValidString(), referrer)
        } else {
            str = email
            viewModel.requestOtp(str, orgId, name, countryISO, mobileNumber.isValidString(), referrer)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.DialogStyleSheet)
    }

    override fun onResume() {
        super.onResume()
        // The tick restarts with the resend text from the remaining count; because startCountdown
        // takes one off first, resuming at 20 shows 19 next, and a count already at 0 shows resend
        // on the first tick.
        if(timerPaused) {
            timerPaused = false
            startCountdown(false)
        }
    }

    override fun onPause() {
        super.onPause()
        // Remove any pending countdown tick
        countdownRunnable?.let { runnable ->
            countdownHandler?.removeCallbacks(runnable)
        }
        timerPaused = true
    }

    /**
     * Undoes the red-outline state set for code 400, but only while the error line is visible and
     * the field holds text, restoring the shape_rectangle_filled_white_outline_gray_r6 background.
     */
    fun clearErrorState() {
        // Check if the error view is currently visible
        if (otpBinding.tvErrorInfo.visibility == View.VISIBLE) {
            // Check if any text is entered
            if (otpBinding.tvEditNumber.text.isNotEmpty()) {
                // Reset visibility back to GONE
                otpBinding.tvErrorInfo.visibility = (View.GONE)
                val drawable =
                    AppUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r6, context)
                otpBinding.tvEditNumber.background = (drawable)
            }
        }
    }

    /**
     * The fields declared above get their values only here, from the constructor arguments.
     */
    init {
        this.viewModelFactory = vmFactory
        this.email = email
        this.mobileNumber = mobileNumber
        this.bottomSheetCallback = bottomSheetCallback
        this.referrer = referrer
        this.bankDetails = bankDetails
    }

    companion object
}
