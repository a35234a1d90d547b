/*
 * Connects to an auth service through the GmsClient base class. The overrides give the base the
 * descriptor, start action, request extras, telemetry flag and minimum version it asks for.
 * createServiceInterface then turns the binder the base receives into an AuthServiceProxy.
 * requiresSignIn reads back the ClientSettings passed in at construction.
 */
package auth;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.auth.api.AuthProxyOptions;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class AuthServiceClient extends GmsClient {

    /**
     * Starts empty; getGetServiceRequestExtraArgs returns this same instance, so changes made to it
     * later are visible there.
     */
    public final Bundle extras;

    public AuthServiceClient(
            Context context,
            Looper looper,
            ClientSettings cb,
            AuthProxyOptions fail,
            ConnectionCallbacks settings,
            OnConnectionFailedListener callbacks
    ) {
        // cb is the ClientSettings that requiresSignIn later reads back through getClientSettings.
        super(context, looper, 16, cb, settings, callbacks);
        this.extras = new Bundle();
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        return extras;
    }

    @Override
    public final String getServiceDescriptor() {
        // Must match the descriptor queried in createServiceInterface and the one given to
        // AuthServiceProxy, or the local-interface lookup finds nothing.
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.service.START";
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }

    @Override
    public final boolean requiresSignIn() {
        ClientSettings settings = getClientSettings();
        // True only when there is an account name and at least one scope for AuthProxy.API; an
        // account with an empty scope set gives false.
        return !TextUtils.isEmpty(settings.getAccountName()) &&
                !settings.getApplicableScopes(AuthProxy.API).isEmpty();
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        // A null binder yields null rather than a proxy around nothing.
        if (binder == null) return null;

        IInterface localInterface =
                binder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");

        // queryLocalInterface returns an object only for an in-process binder; reuse it when it is
        // already an AuthServiceProxy, otherwise wrap the raw binder.
        return localInterface instanceof AuthServiceProxy
                ? (AuthServiceProxy) localInterface
                : new AuthServiceProxy(binder);
    }
}
