// Stand-in for Play services' GmsClient: connects to a Play services service by its start action
// (on this device, the in-process binder of GoogleSignInService) and hands out its interface.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInService;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class GmsClient implements Api.Client {
    private IInterface service;

    public GmsClient(Context context, Looper looper, int apiId, ClientSettings clientSettings,
                     GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    }

    /** The service's interface descriptor. */
    protected abstract String getServiceDescriptor();

    /** The action that starts the service. */
    protected abstract String getStartServiceAction();

    /** The least Play services version the client needs. */
    public abstract int getMinApkVersion();

    protected abstract IInterface createServiceInterface(IBinder binder);

    /**
     * This stub binds at once on the calling thread and throws if no service answers. Play
     * services' GmsClient binds asynchronously and reports through the connection callbacks, which
     * this stub ignores.
     */
    public final synchronized void connect() {
        IBinder binder = GoogleSignInService.bind(getStartServiceAction());
        if (binder == null) {
            throw new IllegalStateException("No service answers " + getStartServiceAction());
        }
        service = createServiceInterface(binder);
    }

    public final synchronized IInterface getService() throws DeadObjectException {
        if (service == null) {
            throw new DeadObjectException("Not connected");
        }
        return service;
    }
}
