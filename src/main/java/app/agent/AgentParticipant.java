package app.agent;

import app.meeting.Participant;

import json.JsonObject;

/**
 * An AI agent that joined the meeting as a participant: its agent id and its current state
 * (idle, listening, thinking, speaking), which its listeners hear of as an event.
 */
public class AgentParticipant extends Participant {

    public final String agentId;
    private EventPayload state = EventPayload.IDLE;

    public AgentParticipant(JsonObject data, String agentId) {
        super(data);
        this.agentId = agentId;
    }

    public EventPayload getState() {
        return state;
    }

    /** A change of state reaches the participant's listeners; the same state again does not. */
    public void setState(EventPayload newState) {
        if (newState == state) return;
        state = newState;
        notifyEvent(newState);
    }
}
