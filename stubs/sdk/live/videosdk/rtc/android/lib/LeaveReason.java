// Stand-in for VideoSDK's LeaveReason (live.videosdk.rtc.android.lib; the SDK is not served by
// Maven Central): why a participant left, with the numeric code the signalling server sends.
package live.videosdk.rtc.android.lib;

public enum LeaveReason {
    WEBSOCKET_DISCONNECTED(1001, "Socket disconnected"),
    REMOVE_PEER(1002, "Participant was removed from the meeting"),
    REMOVE_PEER_VIEWER_MODE_CHANGED(1003, "Participant was removed on a mode change"),
    REMOVE_PEER_MEDIA_RELAY_STOP(1004, "Participant was removed when the media relay stopped"),
    SWITCH_ROOM(1005, "Participant switched to another room"),
    REMOVE_ALL(1006, "Meeting was ended"),
    MANUAL_LEAVE_CALLED(1101, "Participant left the meeting"),
    WEBSOCKET_CONNECTION_ATTEMPTS_EXHAUSTED(1102, "Socket reconnection attempts exhausted"),
    JOIN_ROOM_FAILED(1103, "Joining the meeting failed"),
    SWITCH_ROOM_FAILED(1104, "Switching room failed"),
    UNKNOWN(1999, "Unknown reason");

    private final int code;
    private final String message;

    LeaveReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The reason with this code, or UNKNOWN. */
    public static LeaveReason fromCode(int code) {
        for (LeaveReason reason : values()) {
            if (reason.code == code) return reason;
        }
        return UNKNOWN;
    }
}
