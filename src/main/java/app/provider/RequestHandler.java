package app.provider;

import kotlin.coroutines.Continuation;

public interface RequestHandler extends Provider2 {

    boolean canHandle(Request2 data);

    /**
     * Kotlin suspend function seen from Java; may return the suspension marker instead of a
     * result.
     */
    Object fetch(Request2 data, Continuation continuation);
}
