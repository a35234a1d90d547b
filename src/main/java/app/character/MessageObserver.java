/*
 * Observer base with empty defaults; subclasses override only needed message events.
 */
package app.character;

import app.meeting.Stream;

public abstract class MessageObserver {
    public void onMessageAdded(Stream message) {
    }

    public void onMessageRemoved(Stream message) {
    }
}
