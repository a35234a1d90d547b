package auth;

import com.google.android.gms.common.api.Api;

/**
 * Implements Api.ApiOptions.Optional with no members of its own.
 */
public final class AuthEmptyCallbacks implements Api.ApiOptions.Optional {
}
