package auth.signin;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class SignInApiClient extends z1.g_2 {

    private final GoogleSignInOptions options;

    /**
     * Copies the given options, or starts from defaults when they are null. Every scope that
     * clientSettings.d() returns is then added.
     */
    public SignInApiClient(Context context, Looper looper, z1.d_2 clientSettings, GoogleSignInOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 91, clientSettings, connectionCallbacks, connectionFailedListener);
        GoogleSignInOptions.Builder builder;
        if (options != null) {
            builder = new GoogleSignInOptions.Builder(options);
        } else {
            builder = new GoogleSignInOptions.Builder();
        }
        builder.j(i2.c_2.a());
        if (!clientSettings.d().isEmpty()) {
            for (Scope scope : clientSettings.d()) {
                builder.f(scope);
            }
        }
        this.options = builder.a();
    }

    @Override
    protected final String A() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    protected final String B() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }

    @Override
    public final int h() {
        return 12451000;
    }

    public final GoogleSignInOptions getOptions() {
        return this.options;
    }

    @Override
    protected final IInterface o(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
        if (queryLocalInterface instanceof SignInService) {
            return (SignInService) queryLocalInterface;
        }
        return new SignInService(iBinder);
    }
}
