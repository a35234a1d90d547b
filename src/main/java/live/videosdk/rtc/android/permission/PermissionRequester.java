package live.videosdk.rtc.android.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import permissions.PermissionHandler;

/**
 * Asks for runtime permissions: when all are granted the handler hears onGranted at once,
 * otherwise PermissionsActivity asks for the missing ones (showing the rationale first when the
 * system wants one) and reports to the handler.
 */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    public static void request(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        PermissionsActivity.listener = handler;
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putExtra("permissions", new ArrayList<>(Arrays.asList(permissions)))
                .putExtra("rationale", rationale)
                .putExtra("options", options)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The texts of the dialogs and whether to offer the app settings for blocked permissions. */
    public static class Options implements Serializable {
        public String settingsTitle = "Required permissions";
        public String settingsMessage = "Required permission(s) have been set not to ask again! Please provide them from settings.";
        public String settingsButtonText = "Settings";
        public String rationaleTitle = "Permissions Required";
        public boolean offerSettings = true;
    }
}
