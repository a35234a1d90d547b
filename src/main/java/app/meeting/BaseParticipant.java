/*
 * Declares an empty abstract base type for participants, with no members.
 */
package app.meeting;

public abstract class BaseParticipant {
}
