/*
 * Runs one runtime permission request on behalf of a PermissionHandler kept in a static field,
 * reports the outcome and closes. onCreate reads the permission list from the launching intent and
 * keeps only those not yet granted. It then either shows a rationale dialog or asks the system
 * directly. onRequestPermissionsResult sorts the answers into granted, re-askable and blocked.
 * Blocked permissions can lead to a settings dialog, and returning from settings restarts the
 * request through PermissionRequester. Every report path copies the listener into a local before
 * finish, because the overridden finish clears the static field.
 */
package live.videosdk.rtc.android.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import permissions.PermissionHandler;
import permissions.PermissionType;

import java.util.ArrayList;

@TargetApi(23)
public class PermissionsActivity extends Activity {

  /**
   * The listener is static, so it must be set before the activity starts. finish() clears it, so
   * later report calls from this instance skip the callback.
   */
  public static PermissionHandler listener;
  public ArrayList<String> requestedPermissions;
  /**
   * This holds the permissions that are still not granted. onCreate fills it, and each system
   * result then replaces it with the permissions refused in that round.
   */
  public ArrayList<String> missingPermissions;
  /**
   * These are the missing permissions that had no rationale flag at launch, meaning they were
   * never asked or were already blocked. The list is used later to tell a fresh block apart from
   * an old one.
   */
  public ArrayList<String> deniedPermissions;
  public ArrayList<PermissionType> grantedPermissions;
  public PermissionRequester.Options options;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keep the activity open when touched outside
    setFinishOnTouchOutside(false);
    Intent intent = getIntent();
    // Without a "permissions" extra there is nothing to ask, so the activity closes at once
    // without calling the listener.
    if (intent != null && intent.hasExtra("permissions")) {
      getWindow().setStatusBarColor(Color.TRANSPARENT);
      requestedPermissions = (ArrayList<String>) intent.getSerializableExtra("permissions");
      options = (PermissionRequester.Options) intent.getSerializableExtra("options");
      // When the options extra is absent, defaults are used so the later dialogs can read their
      // fields.
      if (options == null) options = new PermissionRequester.Options();
      missingPermissions = new ArrayList<String>();
      deniedPermissions = new ArrayList<String>();
      // This stays true only while no missing permission has a rationale flag. One re-askable
      // permission is enough to allow the rationale dialog.
      boolean alwaysDenied = true;
      // Example: CAMERA is granted and RECORD_AUDIO was never asked. Both missing and denied
      // become [RECORD_AUDIO], and alwaysDenied stays true, so the request goes straight to the
      // system.
      for (String perm : requestedPermissions) {
        // if permission is not granted
        if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
          missingPermissions.add(perm);
          if (shouldShowRequestPermissionRationale(perm)) {
            alwaysDenied = false;
          } else {
            deniedPermissions.add(perm);
          }
        }
      }

      // all permissions are already granted
      if (missingPermissions.isEmpty()) {
        // With nothing missing, reportDenied calls the listener's onGranted and closes.
        reportDenied();
        return;
      }
      String rationale = intent.getStringExtra("rationale");
      // show explanation message
      if (!alwaysDenied && !TextUtils.isEmpty(rationale)) {
        showRationaleDialog(rationale);
      } else {
        // request missing permissions
        String[] permissions = toStringArray(missingPermissions);
        // The answer arrives in onRequestPermissionsResult, which does not check this request
        // code.
        requestPermissions(permissions, 6937);
      }

    } else {
      finish();
    }
  }

  /**
   * convert arraylist to string array
   * @param list
   * @return
   */
  public final String[] toStringArray(ArrayList<String> list) {
    // Copies the list element by element, keeping its order. An empty list gives an empty array.
    int s = list.size();
    String[] out = new String[s];
    for (int i = 0; i < s; i++) {
      out[i] = list.get(i);
    }
    return out;
  }

  /**
   * Create and show Alert dialog with the rationale message. OK requests the missing
   * permissions again, cancel reports them to the listener.
   *
   * @param message the rationale message.
   */
  public final void showRationaleDialog(String message) {
    // Both buttons share this listener. Any button other than OK counts as a cancel and reports
    // the missing permissions.
    DialogInterface.OnClickListener dialogListener = (dialog, which) -> {
      if (which == DialogInterface.BUTTON_POSITIVE) {
        // request permission again
        requestPermissions(PermissionsActivity.toStringArrayOf(PermissionsActivity.this, getPendingPermissions(PermissionsActivity.this)), 6937);
      } else {
        reportCancelled(PermissionsActivity.this);
      }
    };
    // Dismissing the dialog with back goes through the cancel listener. Every way out of the
    // dialog therefore ends in a new request or a report.
    new AlertDialog.Builder(this)
        .setTitle(options.rationaleTitle)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, dialogListener)
        .setNegativeButton(android.R.string.cancel, dialogListener)
        .setOnCancelListener(dialog -> reportCancelled(PermissionsActivity.this))
        .create().show();
  }

  /**
   * Create and show Alert dialog that offers to open the app settings.
   */
  public final void showSettingsDialog() {
    // check if need to show setting message
    if (!options.offerSettings) {
      // With offerSettings off, blocked permissions are reported through onDenied and no dialog is
      // shown.
      reportGrantedPermissions();
      return;
    }
    DialogInterface.OnClickListener listener = (dialog, which) -> {
      if (which == DialogInterface.BUTTON_POSITIVE) {
        // open app settings with request code
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        // Returning from the settings screen with this code arrives in onActivityResult, which
        // checks the permissions again.
        startActivityForResult(intent, 6739);
      } else {
        reportCancelled(PermissionsActivity.this);
      }
    };
    new AlertDialog.Builder(this)
        .setTitle(options.settingsTitle)
        .setMessage(options.settingsMessage)
        .setPositiveButton(options.settingsButtonText, listener)
        .setNegativeButton(android.R.string.cancel, listener)
        .setOnCancelListener(dialog -> reportCancelled(PermissionsActivity.this))
        .create().show();
  }

  @Override
  public void onActivityResult(int r, int a, Intent i) {
    // Only a return from settings while a listener is still set restarts the request. The result
    // code and intent data are ignored.
    if (r == 6739 && listener != null) {
      String[] permissions = toStringArray(requestedPermissions);
      // check the requested permissions again after returning from settings
      PermissionRequester.request(this, permissions, null, options, listener);
    }
    // super.finish() bypasses the override, so the static listener is not cleared after it is
    // handed to the new request.
    super.finish();
  }

  @Override
  public void onRequestPermissionsResult(int r, String[] permissions, int[] results) {
    // If request is cancelled, the result arrays are empty.
    if (results.length == 0) {
      // An empty result means the prompt was interrupted. Every permission still in
      // missingPermissions goes to onDenied.
      reportGrantedPermissions();
    } else {
      // The list is rebuilt from this result alone, so afterwards it holds only the permissions
      // refused in this round.
      missingPermissions.clear();
      for (int i = 0; i < results.length; i++) {
        if (results[i] != PackageManager.PERMISSION_GRANTED) {
          missingPermissions.add(permissions[i]);
        }
      }
      // all permissions granted
      if (missingPermissions.size() == 0) {
        reportDenied();
      } else {
        ArrayList<String> denied = new ArrayList<>();
        ArrayList<String> newlyDenied = new ArrayList<>();
        ArrayList<String> requestAgain = new ArrayList<>();
        // check if denied permissions are 'never ask again' denied.
        for (String perm : missingPermissions) {
          // A rationale flag after a refusal means the system will still prompt for the
          // permission. Without the flag, the permission is blocked from further prompts.
          if (shouldShowRequestPermissionRationale(perm)) {
            requestAgain.add(perm);
          } else {
            denied.add(perm);
            // A permission blocked now but not at launch was blocked by this round. Example:
            // RECORD_AUDIO refused once before has a rationale flag at launch, so it is absent
            // from deniedPermissions. Refusing it again clears the flag, so it lands in
            // newlyDenied.
            if (!deniedPermissions.contains(perm)) {
              newlyDenied.add(perm);
            }
          }
        }
        // check denied permissions
        if (newlyDenied.size() > 0) {
          // The listener is copied first because finish() sets the static field to null.
          PermissionHandler l_ = listener;
          finish();
          if (l_ != null) {
            ArrayList<PermissionType> deniedPermissions_ = new ArrayList<>();
            // Only audio, camera and Bluetooth connect are mapped to PermissionType. Any other
            // permission is left out of the callback lists.
            if (newlyDenied.contains(Manifest.permission.RECORD_AUDIO))
              deniedPermissions_.add(PermissionType.audio);
            if (newlyDenied.contains(Manifest.permission.CAMERA))
              deniedPermissions_.add(PermissionType.video);
            if (newlyDenied.contains(Manifest.permission.BLUETOOTH_CONNECT))
              deniedPermissions_.add(PermissionType.bluetooth);
            // This second list is built from every permission refused in this round, whether
            // blocked or re-askable.
            grantedPermissions = new ArrayList<>();
            if (missingPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
              grantedPermissions.add(PermissionType.audio);
            }
            if (missingPermissions.contains(Manifest.permission.CAMERA)) {
              grantedPermissions.add(PermissionType.video);
            }
            if (missingPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
              grantedPermissions.add(PermissionType.bluetooth);
            }
            l_.onJustBlocked(getApplicationContext(), deniedPermissions_, grantedPermissions);
          }
        } else if (requestAgain.size() > 0) {
          // Nothing was newly blocked but some permissions can be asked again, so all refused
          // permissions go to onDenied.
          reportGrantedPermissions();
        } else {
          // Every refusal in this branch was already blocked before this request.
          ArrayList<PermissionType> deniedPermissions_ = new ArrayList<>();
          if (denied.contains(Manifest.permission.RECORD_AUDIO))
            deniedPermissions_.add(PermissionType.audio);
          if (denied.contains(Manifest.permission.CAMERA))
            deniedPermissions_.add(PermissionType.video);
          if (denied.contains(Manifest.permission.BLUETOOTH_CONNECT))
            deniedPermissions_.add(PermissionType.bluetooth);
          PermissionHandler l_ = listener;
          // If onBlocked returns false, the settings dialog is offered. If it returns true, or
          // there is no listener, the activity just closes.
          if (l_ != null && !l_.onBlocked(getApplicationContext(), deniedPermissions_)) {
            showSettingsDialog();
          } else {
            finish();
          }
        }
      }

    }

  }

  /**
   * Reports the still missing permissions to the listener and closes the activity.
   */
  public final void reportGrantedPermissions() {
    // The list is refilled from missingPermissions, so it holds the permissions still not granted
    // when it is passed to onDenied.
    grantedPermissions = new ArrayList<>();
    if (missingPermissions.contains(android.Manifest.permission.RECORD_AUDIO)) {
      grantedPermissions.add(PermissionType.audio);
    }
    if (missingPermissions.contains(android.Manifest.permission.CAMERA)) {
      grantedPermissions.add(PermissionType.video);
    }
    if (missingPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT)) {
      grantedPermissions.add(PermissionType.bluetooth);
    }
    PermissionHandler l_ = listener;
    // finish() runs before the callback, so the handler sees an activity that is already
    // finishing.
    finish();
    if (l_ != null) l_.onDenied(getApplicationContext(), grantedPermissions);
  }

  /**
   * Tells the listener that no requested permission is missing and closes the activity.
   */
  public final void reportDenied() {
    PermissionHandler l_ = listener;
    finish();
    if (l_ != null) l_.onGranted();
  }

  /**
   * Get the permissions that are still missing.
   *
   * @param activity
   * @return
   */
  public static ArrayList<String> getPendingPermissions(PermissionsActivity activity) {
    // This returns the activity's own list rather than a copy, so it reflects the latest result.
    return activity.missingPermissions;
  }

  /**
   * Convert arraylist to string array.
   *
   * @param activity
   * @param list
   * @return
   */
  public static String[] toStringArrayOf(PermissionsActivity activity, ArrayList<String> list) {
    return activity.toStringArray(list);
  }

  /**
   * Reports the missing permissions when a dialog is dismissed.
   *
   * @param activity
   */
  public static void reportCancelled(PermissionsActivity activity) {
    activity.reportGrantedPermissions();
  }

  @Override
  public void finish() {
    // Clearing the field on each finish means a handler is not kept after this activity closes.
    // The exception is the settings-return path, which calls super.finish().
    listener = null;
    super.finish();
  }
}
