package app.provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Base of RequestHandler; gives implementers a CoroutineDispatcher through getScope.
 */
public interface Provider2 {
    CoroutineDispatcher getScope();
}
