package permissions;

import android.content.Context;

import java.util.ArrayList;

/**
 * Told the outcome of a permission request (PermissionRequester): all granted; some refused
 * (onDenied); some refused for good before (onBlocked, whose false return asks for the app
 * settings dialog); or some refused for good just now (onJustBlocked, which by default reports
 * them as denied).
 */
public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<PermissionType> deniedPermissions) {
    }

    public boolean onBlocked(Context context, ArrayList<PermissionType> blockedList) {
        return false;
    }

    public void onJustBlocked(Context context, ArrayList<PermissionType> justBlockedList, ArrayList<PermissionType> deniedPermissions) {
        onDenied(context, deniedPermissions);
    }
}
