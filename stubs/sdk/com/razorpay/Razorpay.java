// Stand-in for the Razorpay payment SDK (com.razorpay custom UI), a billing service that can't be
// had here: only the members the app calls. Every payment submitted ends unpaid (the gateway's
// "payment cancelled" error) unless test code has set testPaymentId, in which case it succeeds
// with that payment id.
package com.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

public class Razorpay extends BaseRazorpay {

    /** The gateway's code for a payment the user did not complete. */
    public static final int PAYMENT_CANCELED = 2;

    /** Set by tests only: the payment id a submitted payment succeeds with; null means unpaid. */
    public static String testPaymentId;

    private final Activity activity;
    private final String key;

    public Razorpay(Activity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    public void setWebView(WebView webView) {
    }

    /** Submits a payment; its outcome reaches the listener on the main thread. */
    public void submit(JSONObject payload, PaymentResultWithDataListener listener) {
        String paymentId = testPaymentId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paymentId != null) {
                listener.onPaymentSuccess(paymentId, new PaymentData(paymentId, payload));
            } else {
                String error = "{\"error\":{\"code\":\"BAD_REQUEST_ERROR\",\"description\":\"Payment not completed\"}}";
                listener.onPaymentError(PAYMENT_CANCELED, error, new PaymentData(null, payload));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
