package auth;

import options.ClientOptions;

/**
 * Implements ClientOptions with no members of its own.
 */
public final class AuthEmptyCallbacks implements ClientOptions {
}
