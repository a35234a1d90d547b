// Stand-in for Firebase Analytics (firebase-analytics, not served by Maven Central). There is no
// Firebase project here: the app instance id is a random id made once per install and kept in
// this stand-in's own preferences. Only the members the app calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseAnalytics {

    private final SharedPreferences preferences;

    private FirebaseAnalytics(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("firebase_analytics_stand_in", Context.MODE_PRIVATE);
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(context);
    }

    public Task<String> getAppInstanceId() {
        String id = preferences.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
