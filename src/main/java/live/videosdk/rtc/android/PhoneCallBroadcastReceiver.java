/*
 * Turns phone-state broadcasts into calls on the current meeting session. An idle phone leads to
 * onExternalHangUp, an off-hook phone to onExternalCallStarted and a ringing phone to
 * onExternalCallRinging. When no session is registered, nothing beyond the log line happens. The
 * case strings match the TelephonyManager EXTRA_STATE values for idle, off-hook and ringing.
 */
package live.videosdk.rtc.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.telemetry.EventCategory;
import app.telemetry.TelemetryHub;

import app.meeting.SessionRegistry;

import app.meeting2.MeetingSession;

public class PhoneCallBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    TelemetryHub.logComponent("onReceive: Called " + intent.getStringExtra("state"), EventCategory.MEDIA);
    switch (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
      case "IDLE": {
        // The registry is read again in each case, so the broadcast reaches whichever session is
        // current at that moment, or none.
        MeetingSession session = SessionRegistry.meetingSession;
        if (session != null) {
          session.onExternalHangUp();
        }
        break;
      }
      case "OFFHOOK": {
        MeetingSession session = SessionRegistry.meetingSession;
        if (session != null) {
          session.onExternalCallStarted();
        }
        break;
      }
      case "RINGING": {
        MeetingSession session = SessionRegistry.meetingSession;
        if (session != null) {
          session.onExternalCallRinging();
        }
        break;
      }
    }
  }
}
