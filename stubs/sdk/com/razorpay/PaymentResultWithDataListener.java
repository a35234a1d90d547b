// Stand-in for the Razorpay payment SDK (a billing service that can't be had here): only the
// members the app calls. See Razorpay.java.
package com.razorpay;

/** Where the payment's outcome is delivered. */
public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
