/*
 * Binder stub that the sign-in service calls back into. dispatchTransaction maps each transaction
 * code to one abstract result method and reads the parcelables in the order the service wrote
 * them. Any other code returns false, which reports the transaction as unhandled.
 */
package auth.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import k2.c_2;

/**
 * Receives the results of the sign-in service over the binder handed to it with each call, one
 * transaction code per result.
 */
public abstract class SignInCallbacks extends k2.b_2 {
    /**
     * SignInService sends these same numbers as its request codes, so a request's code also names
     * the result that comes back.
     */
    static final int ACCOUNT_RESULT = 101;
    static final int SIGN_OUT_RESULT = 102;
    static final int REVOKE_RESULT = 103;

    public SignInCallbacks() {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
    }

    public abstract void onAccountResult(GoogleSignInAccount account, Status status);

    public abstract void onSignOutResult(Status status);

    public abstract void onRevokeResult(Status status);

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case ACCOUNT_RESULT:
                // The account comes first and then the status, the order the parcel holds them in.
                onAccountResult(c_2.createParcelable(data, GoogleSignInAccount.CREATOR), c_2.createParcelable(data, Status.CREATOR));
                return true;
            case SIGN_OUT_RESULT:
                onSignOutResult(c_2.createParcelable(data, Status.CREATOR));
                return true;
            case REVOKE_RESULT:
                onRevokeResult(c_2.createParcelable(data, Status.CREATOR));
                return true;
            default:
                return false;
        }
    }
}
