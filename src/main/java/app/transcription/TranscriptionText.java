package app.transcription;

/** One line of a meeting's live transcription, as the server sends it. */
public class TranscriptionText {

    public final String participantId;
    public final String participantName;
    public final String text;
    public final int timestamp;
    public final String type;

    public TranscriptionText(String participantId, String participantName, String text, int timestamp,
            String type) {
        this.participantId = participantId;
        this.participantName = participantName;
        this.text = text;
        this.timestamp = timestamp;
        this.type = type;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getParticipantName() {
        return participantName;
    }

    public String getText() {
        return text;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }
}
