// Stand-in for the Razorpay payment SDK (a billing service that can't be had here): only the
// members the app calls. See Razorpay.java.
package com.razorpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class BaseRazorpay {

    /** The installed apps that answer a upi://pay link. */
    public static void getAppsWhichSupportUpi(Context context, RzpUpiSupportedAppsCallback callback) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationDetails> apps = new ArrayList<>();
        Intent upi = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        for (ResolveInfo info : packageManager.queryIntentActivities(upi, 0)) {
            apps.add(new ApplicationDetails(String.valueOf(info.loadLabel(packageManager)),
                    info.activityInfo.packageName, null));
        }
        callback.onReceiveUpiSupportedApps(apps);
    }
}
