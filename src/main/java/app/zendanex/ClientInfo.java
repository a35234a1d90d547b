/*
 * Holds the local client's state: identity, device, connection and media flags, and meeting-level
 * flags such as room id and mic and webcam state. Fields are public and are also reached through a
 * few getters and setters. resetFlags clears only the media-related flags and leaves id, name,
 * device, joined and connected as they were. sdkVersion and platform are static, so every instance
 * shares them.
 */
package app.zendanex;

import app.meeting.BaseParticipant;
public class ClientInfo extends BaseParticipant {
    /**
     * Clears producing, consuming, closed, ready and both sending flags; the meeting-level fields
     * below are not reset.
     */
    public void resetFlags() {
        producing = false;
        consuming = false;
        closed = false;
        ready = false;
        sendingAudio = false;
        sendingVideo = false;
    }

    public String getDisplayName() { return displayName; }

    public String getId() { return id; }

    public String getPlatform() { return platform; }

    public String getSdkVersion() { return sdkVersion; }

    public boolean isClosed() { return closed; }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(String id) { this.id = id; }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public void setProducing(boolean producing) {
        this.producing = producing;
    }

    public String id;
    public String displayName;
    public DeviceInfo device;
    public boolean producing;
    public boolean consuming;
    public boolean closed;
    public boolean joined;
    public boolean connected;
    public boolean ready;
    public boolean sendingAudio;
    public boolean sendingVideo;

    /**
     * Static, so assigning it through any instance or the class changes it for all.
     */
    public static String sdkVersion = "1.2.0";
    public static String platform = "Android";

    /** Meeting-level state kept by the view model for the local client. */
    public String roomId;
    public boolean micEnabled;
    public boolean webcamEnabled;
    public boolean webcamRequested;
    public boolean switchingCamera;
    public boolean canSendMic;
    public boolean canSendCam;
}
