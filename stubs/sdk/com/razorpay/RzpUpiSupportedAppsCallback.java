// Stand-in for the Razorpay payment SDK (a billing service that can't be had here): only the
// members the app calls. See Razorpay.java.
package com.razorpay;

import java.util.List;

/** Receives the installed apps that can pay by UPI. */
public interface RzpUpiSupportedAppsCallback {
    void onReceiveUpiSupportedApps(List<ApplicationDetails> list);
}
