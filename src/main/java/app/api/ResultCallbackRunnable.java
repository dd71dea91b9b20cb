package app.api;

import app.api.SignInResponseHandler;

import com.google.android.gms.signin.internal.SignInResponse;

/**
 * Captures owner and callback so the deliverResponse call can be posted and run later.
 */
final class ResultCallbackRunnable implements Runnable {
    final SignInResponseHandler owner;
    final SignInResponse callback;

    ResultCallbackRunnable(SignInResponseHandler owner, SignInResponse callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SignInResponseHandler.deliverResponse(this.owner, this.callback);
    }
}
