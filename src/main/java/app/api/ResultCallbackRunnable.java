package app.api;

import com.google.android.gms.signin.internal.SignInResponse;

/**
 * Captures owner and response so the deliverResponse call can be posted and run later.
 */
final class ResultCallbackRunnable implements Runnable {
    final SignInResponseHandler owner;
    final SignInResponse response;

    ResultCallbackRunnable(SignInResponseHandler owner, SignInResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        SignInResponseHandler.deliverResponse(this.owner, this.response);
    }
}
