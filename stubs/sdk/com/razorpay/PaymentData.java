// Stand-in for the Razorpay payment SDK (a billing service that can't be had here): only the
// members the app calls. See Razorpay.java.
package com.razorpay;

import org.json.JSONObject;

/** The data that comes with a payment's outcome. */
public class PaymentData {
    private final JSONObject data;
    private final String paymentId;

    public PaymentData(String paymentId, JSONObject data) {
        this.paymentId = paymentId;
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
