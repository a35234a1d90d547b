package listeners;

import app.agent.EventPayload;
import app.meeting.ChatMessage2;
import app.meeting.Participant;
import app.meeting.Stream;
import app.stream.StreamEvent;

/** A participant's events. Every callback is empty, so an app overrides only the events it handles. */
public abstract class ParticipantListener {
    public void onDataReceived(String arg0, String arg1) {
    }

    public void onEvent(EventPayload arg0) {
    }

    public void onMessage(ChatMessage2 arg0, Participant arg1) {
    }

    public void onMuteChanged(String arg0, String arg1) {
    }

    public void onStreamDisabled(Stream arg0) {
    }

    public void onStreamEnabled(Stream arg0) {
    }

    public void onStreamEvent(StreamEvent arg0, Stream arg1) {
    }

}
