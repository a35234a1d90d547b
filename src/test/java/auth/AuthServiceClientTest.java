package auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.Context;
import android.os.Binder;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceClientTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private AuthServiceClient client(ClientSettings settings) {
        return new AuthServiceClient(context, Looper.getMainLooper(), settings, null,
                new com.google.android.gms.common.api.internal.ConnectionCallbacks() {
                    @Override
                    public void onConnected(android.os.Bundle bundle) {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                },
                result -> {
                });
    }

    @Test
    public void signInIsNeededOnlyForAnAccountWithScopes() {
        ClientSettings withScopes = new ClientSettings(new Account("sam@example.com", "com.google"),
                Collections.singleton(new Scope("email")), Collections.emptyMap(), 0, null,
                context.getPackageName(), "AuthServiceClientTest", null, false);
        assertTrue(client(withScopes).requiresSignIn());
        assertFalse(client(ClientSettings.createDefault(context)).requiresSignIn());
    }

    @Test
    public void aLocalServiceIsUsedAsItIsAndARemoteBinderIsWrapped() {
        Binder remote = new Binder();
        AuthServiceClient client = client(ClientSettings.createDefault(context));
        assertSame(remote, client.createServiceInterface(remote).asBinder());

        Binder local = new Binder();
        AuthServiceProxy service = new AuthServiceProxy(local);
        local.attachInterface(service, client.getServiceDescriptor());
        assertSame(service, client.createServiceInterface(local));
    }
}
