package app.api;

import v1.b_2;

import app.api.SignInResponseHandler;

/**
 * Wraps the onError notification as a Runnable so it can be posted and run later.
 */
final class ApiClientNotifyRunnable implements Runnable {
    final SignInResponseHandler owner;

    ApiClientNotifyRunnable(SignInResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SignInResponseHandler.getCallbacks(owner).onError(new b_2(4));
    }
}
