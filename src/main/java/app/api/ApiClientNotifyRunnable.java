package app.api;

import v1.b_2;

import app.api.d0_2;

/**
 * Wraps the onError notification as a Runnable so it can be posted and run later.
 */
final class ApiClientNotifyRunnable implements Runnable {
    final d0_2 owner;

    ApiClientNotifyRunnable(d0_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        d0_2.G(owner).onError(new b_2(4));
    }
}
