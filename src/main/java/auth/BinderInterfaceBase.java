/*
 * Holds a binder together with its interface descriptor for subclasses such as AuthServiceProxy,
 * and returns that binder unchanged from asBinder.
 */
package auth;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BinderInterfaceBase implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderInterfaceBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
