package app.provider;

import dispatch.Dispatcher;

/**
 * Base of RequestHandler; gives implementers a Dispatcher through getScope.
 */
public interface Provider2 {
    Dispatcher getScope();
}
