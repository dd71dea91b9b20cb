/*
 * GmsClient that connects to the sign-in service and keeps the GoogleSignInOptions used by the
 * sign-out and revoke calls. The constructor merges the caller's options with the scopes from
 * ClientSettings. getServiceDescriptor and getStartServiceAction supply the interface name and
 * intent action used to reach the service, and createServiceInterface turns the returned IBinder
 * into a SignInService.
 */
package auth.signin;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class SignInApiClient extends GmsClient {

    /**
     * These are the merged options built in the constructor, returned by getOptions for signOut
     * and revokeAccess.
     */
    private final GoogleSignInOptions options;

    /**
     * Copies the given options, or starts from defaults when they are null. Every scope that
     * clientSettings.getAllRequestedScopes() returns is then added.
     */
    public SignInApiClient(Context context, Looper looper, ClientSettings clientSettings, GoogleSignInOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 91, clientSettings, connectionCallbacks, connectionFailedListener);
        GoogleSignInOptions.Builder builder;
        if (options != null) {
            builder = new GoogleSignInOptions.Builder(options);
        } else {
            builder = new GoogleSignInOptions.Builder();
        }
        builder.setLogSessionId(i2.c_2.a());
        if (!clientSettings.getAllRequestedScopes().isEmpty()) {
            for (Scope scope : clientSettings.getAllRequestedScopes()) {
                builder.requestScopes(scope);
            }
        }
        this.options = builder.build();
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }

    @Override
    public final int getMinApkVersion() {
        // GmsClient uses this as the minimum service APK version the client accepts.
        return 12451000;
    }

    public final GoogleSignInOptions getOptions() {
        return this.options;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        // When the binder is local to this process, queryLocalInterface returns the local object
        // and it is used directly. Otherwise a SignInService proxy wraps the binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
        if (queryLocalInterface instanceof SignInService) {
            return queryLocalInterface;
        }
        return new SignInService(iBinder);
    }
}
