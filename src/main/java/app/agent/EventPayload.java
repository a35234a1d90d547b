package app.agent;

/** State of an AI agent participant, set from the source of its stream events. */
public enum EventPayload {
    IDLE, LISTENING, THINKING, SPEAKING
}
