/*
 * Wraps a service binder with the same IAuthService descriptor that AuthServiceClient queries;
 * asBinder hands it back.
 */
package auth;

import android.os.IBinder;
import android.os.IInterface;

public final class AuthServiceProxy
        extends BinderInterfaceBase
        implements IInterface {

    public AuthServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.internal.IAuthService");
    }
}
