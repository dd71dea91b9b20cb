package app.api;

import s2.l_2;

import app.api.SignInResponseHandler;

/**
 * Captures owner and callback so the deliverResponse call can be posted and run later.
 */
final class ResultCallbackRunnable implements Runnable {
    final SignInResponseHandler owner;
    final l_2 callback;

    ResultCallbackRunnable(SignInResponseHandler owner, l_2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SignInResponseHandler.deliverResponse(this.owner, this.callback);
    }
}
