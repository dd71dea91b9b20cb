/*
 * Proxy for the sign-in service's binder. signIn, signOut and revokeAccess differ only in the
 * transaction code they pass to call. call marshals the callbacks and the options into one
 * transaction. The outcome arrives later through the callbacks, not in the reply.
 */
package auth.signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * The sign-in service of Play services, reached over its binder. Each call hands the service the
 * options and the callbacks that receive its result, under the callbacks' code for that result.
 */
public class SignInService implements IInterface {
    private static final String DESCRIPTOR = "com.google.android.gms.auth.api.signin.internal.ISignInService";
    private final IBinder remote;

    SignInService(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public void signIn(SignInCallbacks callbacks, GoogleSignInOptions options) throws RemoteException {
        call(SignInCallbacks.ACCOUNT_RESULT, callbacks, options);
    }

    public void signOut(SignInCallbacks callbacks, GoogleSignInOptions options) throws RemoteException {
        call(SignInCallbacks.SIGN_OUT_RESULT, callbacks, options);
    }

    public void revokeAccess(SignInCallbacks callbacks, GoogleSignInOptions options) throws RemoteException {
        call(SignInCallbacks.REVOKE_RESULT, callbacks, options);
    }

    /**
     * The callbacks go as a strong binder so the service can call back on them. writeTypedObject
     * writes a presence marker first, so null options are allowed. Flags 0 make transact wait for
     * the remote side, and readException rethrows an error the service wrote into the reply.
     */
    private void call(int code, SignInCallbacks callbacks, GoogleSignInOptions options) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(callbacks);
            data.writeTypedObject(options, 0);
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
