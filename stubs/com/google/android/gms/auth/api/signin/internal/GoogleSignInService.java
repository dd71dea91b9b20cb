// Stand-in for the sign-in service of Play services: an in-process Binder that answers the sign-in
// calls (ISignInService, codes 101 sign in, 102 sign out, 103 revoke access) through the caller's
// callbacks binder (ISignInCallbacks, the same codes). The device's Google account is a fact the
// host sets; with none, a sign-in fails with SIGN_IN_REQUIRED (4).
package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInService extends k2.b_2 {
    public static final String START = "com.google.android.gms.auth.api.signin.service.START";
    private static final String CALLBACKS = "com.google.android.gms.auth.api.signin.internal.ISignInCallbacks";
    private static final int SIGN_IN = 101;
    private static final int SUCCESS = 0;
    private static final int SIGN_IN_REQUIRED = 4;
    private static final GoogleSignInService INSTANCE = new GoogleSignInService();
    private String deviceAccount;

    private GoogleSignInService() {
        super("com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    /** The service's binder, for the action that starts it; null for any other action. */
    public static IBinder bind(String action) {
        return START.equals(action) ? INSTANCE : null;
    }

    /** The email of the Google account on this device, or null for none. */
    public static synchronized void setDeviceAccount(String email) {
        INSTANCE.deviceAccount = email;
    }

    private static synchronized String deviceAccount() {
        return INSTANCE.deviceAccount;
    }

    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < SIGN_IN || code > SIGN_IN + 2) {
            return false;
        }
        IBinder callbacks = data.readStrongBinder();
        k2.c_2.createParcelable(data, GoogleSignInOptions.CREATOR);
        Parcel answer = Parcel.obtain();
        try {
            answer.writeInterfaceToken(CALLBACKS);
            if (code == SIGN_IN) {
                String email = deviceAccount();
                answer.writeTypedObject(email == null ? null : new GoogleSignInAccount(email), 0);
                answer.writeTypedObject(new Status(email == null ? SIGN_IN_REQUIRED : SUCCESS), 0);
            } else {
                answer.writeTypedObject(new Status(SUCCESS), 0);
            }
            callbacks.transact(code, answer, null, IBinder.FLAG_ONEWAY);
        } finally {
            answer.recycle();
        }
        reply.writeNoException();
        return true;
    }
}
