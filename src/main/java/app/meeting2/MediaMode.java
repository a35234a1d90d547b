package app.meeting2;

/**
 * Controls which WebRTC mediastreams are sent or received in a meeting.
 */
public enum MediaMode {
    /**
     * Deprecated; new code should use one of the non-deprecated modes.
     */
    @Deprecated
    CONFERENCE,
    @Deprecated
    VIEWER,
    SEND_AND_RECV,
    SIGNALLING_ONLY,
    RECV_ONLY,
}
