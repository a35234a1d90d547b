package app.meeting2;

/** Media state a meeting is joined with. */
public class JoinState {

    public final String meetingId;
    public final boolean micEnabled;
    public final boolean webcamEnabled;

    private JoinState(String meetingId, boolean micEnabled, boolean webcamEnabled) {
        this.meetingId = meetingId;
        this.micEnabled = micEnabled;
        this.webcamEnabled = webcamEnabled;
    }

    public static JoinState create(String meetingId, boolean micEnabled, boolean webcamEnabled) {
        return new JoinState(meetingId, micEnabled, webcamEnabled);
    }
}
