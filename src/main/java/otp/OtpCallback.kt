package otp

/** Hears that the OTP sheet verified the user: by mobile (with bank details) or by e-mail. */
interface OtpCallback {

    fun onVerified()

    fun onVerifiedWithBankDetails()
}
