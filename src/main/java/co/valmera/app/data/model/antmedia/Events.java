package co.valmera.app.data.model.antmedia;

/**
 * A student event (raise hand, chat or video status, leave...) relayed to the session; the
 * connection id is the sender's, or the target's for the tutor's replies (102).
 */
public class Events {
    public final String userId;
    public final String sessionId;
    public final String event;
    public final int eventType;
    public final boolean isAllowed;
    public final int userType;
    public final String name;
    public final String connectionID;

    public Events(String userId, String sessionId, String event, int eventType, boolean isAllowed,
            int userType, String name, String connectionID) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.event = event;
        this.eventType = eventType;
        this.isAllowed = isAllowed;
        this.userType = userType;
        this.name = name;
        this.connectionID = connectionID;
    }
}
