/*
 * When run, reports a SIGN_IN_REQUIRED ConnectionResult to the onError callback that
 * SignInResponseHandler.getCallbacks returns for the owner.
 */
package app.api;

import com.google.android.gms.common.ConnectionResult;

final class ApiClientNotifyRunnable implements Runnable {
    final SignInResponseHandler owner;

    ApiClientNotifyRunnable(SignInResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SignInResponseHandler.getCallbacks(owner).onError(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
    }
}
