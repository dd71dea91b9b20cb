// Stand-in for Play services' GmsClient: connects to a Play services service by its start action
// (on this device, the in-process binder of GoogleSignInService) and hands out its interface.
package z1;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInService;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class g_2 implements Api.Client {
    private IInterface service;

    public g_2(Context context, Looper looper, int apiId, d_2 clientSettings,
               GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    }

    /** The service's interface descriptor. */
    protected abstract String A();

    /** The action that starts the service. */
    protected abstract String B();

    /** The least Play services version the client needs. */
    public abstract int h();

    protected abstract IInterface o(IBinder binder);

    public final synchronized void connect() {
        IBinder binder = GoogleSignInService.bind(B());
        if (binder == null) {
            throw new IllegalStateException("No service answers " + B());
        }
        service = o(binder);
    }

    public final synchronized IInterface z() throws DeadObjectException {
        if (service == null) {
            throw new DeadObjectException("Not connected");
        }
        return service;
    }
}
