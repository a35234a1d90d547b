/*
 * Keeps the app in the foreground while the screen is shared. Each onStartCommand builds a
 * notification from optional manifest meta-data, registers its channel and promotes the service
 * using notification id 123. onDestroy cancels that same id. Binding returns a LocalBinder with no
 * methods, so bound clients get only a handle. All the notification work happens only on API 26
 * and later.
 */
package live.videosdk.rtc.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import app.telemetry.EventCategory;
import app.telemetry.TelemetryHub;

import androidx.core.app.NotificationCompat;

public class ScreenShareService extends Service {

  /**
   * A single binder instance is returned for every bind.
   */
  public final IBinder binder = new LocalBinder();

  public ScreenShareService() {
    // Default constructor
  }

  /**
   * Start the foreground notification.
   * It is called by the onStartCommand method.
   */
  public final void startForegroundNotification() {
    // Start a foreground service to capture the screen
    // required for foreground Service
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      // The notification tap reopens the app's launcher activity. If there is none, it targets the
      // application's class instead.
      Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
      Intent notificationIntent = launchIntent != null ? launchIntent : new Intent(this, getApplication().getClass());
      notificationIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

      // Android 12 and later require an explicit mutability flag on a PendingIntent, so the intent
      // is created immutable.
      PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent,

          PendingIntent.FLAG_IMMUTABLE);
      getApplicationInfo();

      String notificationTitle = null;
      String notificationContent = null;
      int icon = 0;
      // The manifest meta-data can supply the title, text and icon. Absent keys leave null or
      // zero, and the defaults below take over.
      try {
        ApplicationInfo ai = getPackageManager().getApplicationInfo(
            this.getPackageName(), PackageManager.GET_META_DATA);
        Bundle bundle = ai != null ? ai.metaData : null;
        if (bundle != null) {
          notificationTitle = bundle.getString("notificationTitle");
          notificationContent = bundle.getString("notificationContent");
          icon = bundle.getInt("notificationIcon");

        }
      } catch (PackageManager.NameNotFoundException e) {
        TelemetryHub.logErrorComponent("Error in foreground notification(): " + e.getMessage(),
            EventCategory.MEDIA);
        e.printStackTrace();
      }

      String title = notificationTitle != null ? notificationTitle : "VideoSDK RTC is sharing your screen";
      String desc = notificationContent != null ? notificationContent : "meeting is running";
      // Zero means no meta-data icon was found, so the app's own icon is used.
      int iconResId = icon != 0 ? icon : getApplicationInfo().icon;

      // Channel id "1000" must match the channel registered below, or the notification cannot be
      // shown on API 26 and later.
      Notification notification = new NotificationCompat.Builder(this, "1000")
          .setContentTitle(title)
          .setSmallIcon(iconResId)
          .setContentText(desc)
          .setContentIntent(intent).build();

      // Registering a channel whose id already exists is allowed, so this runs safely on every
      // start command.
      NotificationChannel serviceChannel = new NotificationChannel("1000", "ScreenShare notification Channel", NotificationManager.IMPORTANCE_DEFAULT);
      serviceChannel.setDescription("ScreenShare notification Channel");
      NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      manager.createNotificationChannel(serviceChannel);
      manager.notify(123, notification);
      // From API 34 the media-projection foreground type is passed explicitly. Earlier versions
      // use the two-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        startForeground(123, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
      } else {
        startForeground(123, notification);
      }
    }

  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    TelemetryHub.logComponent("onStartCommand: Service Initiated ", EventCategory.MEDIA);
    startForegroundNotification();

    TelemetryHub.logComponent("onStartCommand: Service Started ", EventCategory.MEDIA);
    // START_STICKY lets the system recreate the service after it is killed. The intent is never
    // read, so a null intent on restart does not matter.
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  public class LocalBinder extends Binder {

    public LocalBinder() {
      // default constructor
    }

  }

  @Override
  public void onDestroy() {
    // Cancel the notification
    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // This uses the same id as notify and startForeground, which removes the screen-share
    // notification.
    notificationManager.cancel(123);
  }
}
