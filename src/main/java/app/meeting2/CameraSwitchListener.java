/*
 * Receives the WebRTC capturer's result after a camera switch and brings the meeting in line with
 * it. On success it clears the room's switching flag, records the new facing mode, re-registers
 * the device callback, emits a debug event and closes the span as successful. On failure it clears
 * the same flag, reports the error to the room, to telemetry and to every registered RoomListener,
 * and closes the span as failed.
 */
package app.meeting2;

import devices.VideoDeviceImpl;
import json.JsonObject;
import app.meeting.SessionRegistry;
import app.meeting.VideoSdk;
import app.telemetry.EventCategory;
import app.telemetry.LogCategory;
import app.telemetry.SpanScope;
import app.telemetry.TelemetryHub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.webrtc.CameraVideoCapturer;

public class CameraSwitchListener implements CameraVideoCapturer.CameraSwitchHandler {

    MeetingSession meetingSession;
    VideoDeviceImpl device;
    /**
     * May be null; both callbacks test it before ending the span, so a switch made without tracing
     * still completes.
     */
    SpanScope spanScope;

    public CameraSwitchListener(MeetingSession meetingSession, VideoDeviceImpl device,SpanScope spanScope) {
        this.meetingSession = meetingSession;
        this.device = device;
        this.spanScope=spanScope;
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {

        meetingSession.room.setSwitchingCamera(false);
        MediaFactory.setCameraFacing(device.getFacingMode().name());
        VideoSdk.setVideoDeviceCallback(device);
        // The test is exact and case-sensitive: only a facing-mode name equal to "front" gives
        // "Front Camera", and every other name, "FRONT" included, gives "Back Camera".
        String cameraName =
                "front".equals(device.getFacingMode().name()) ? "Front Camera" : "Back Camera";
        TelemetryHub.emitForComponent("Camera Switched to: "+cameraName,null,spanScope,EventCategory.MEDIA,LogCategory.DEBUG);
        if(spanScope!=null)
        {
            TelemetryHub.endSpanWithResult(spanScope,true,"Change Webcam Successful");
        }

    }

    @Override
    public void onCameraSwitchError(String error) {
        TelemetryHub.warnInternal("changeCam() | failed: "+error);
        meetingSession.room.postMessage("error", "Could not change cam: " + error);
        // Cleared before the error lookup and the listener loop, so a JSONException further down
        // cannot leave the room in the switching state.
        meetingSession.room.setSwitchingCamera(false);
        // 3007 is the ERROR_CHANGE_WEBCAM entry built by ErrorCodes.initErrors; telemetry and
        // listeners are told only when this lookup returns an object.
        JsonObject errorData = ErrorCodes.getError(3007);
        if(spanScope!=null)
        {
            TelemetryHub.endSpanWithResult(spanScope,false,"Change Webcam Failed \n "+error);
        }
        if (errorData != null) {
            try {
                String message = errorData.getString("message");
                Map data = new HashMap();
                data.put("error", "Error in changeWebcam()");
                data.put("peerId", MeetingSession.getDisplayName(meetingSession));
                TelemetryHub.logBackendError(message, EventCategory.MEDIA, data);
                // If reading "message" throws, the catch below skips this loop, so no listener
                // hears of the failure.
                for (RoomListener mListener : (List<RoomListener>) SessionRegistry.getListeners()) {
                    mListener.onError(errorData);
                }
            } catch (JSONException e) {
                TelemetryHub.logInternal("PeerConnectionUtils | jsonException");
            }
        }

    }
}
