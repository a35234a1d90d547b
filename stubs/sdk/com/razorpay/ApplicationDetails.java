// Stand-in for the Razorpay payment SDK (a billing service that can't be had here): only the
// members the app calls. See Razorpay.java.
package com.razorpay;

/** An installed app that can pay by UPI. */
public class ApplicationDetails {
    private final String appName;
    private final String packageName;
    private final String iconBase64;

    public ApplicationDetails(String appName, String packageName, String iconBase64) {
        this.appName = appName;
        this.packageName = packageName;
        this.iconBase64 = iconBase64;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconBase64() {
        return iconBase64;
    }
}
