/*
 * Declares one call that returns an Observable for a tutor conversation id, with no element type
 * given.
 */
package tutor.api;

import io.reactivex.Observable;

public interface TutorConversationService {

    Observable getTutorConversationId();

}
