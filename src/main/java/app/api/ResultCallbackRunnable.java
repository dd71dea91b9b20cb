package app.api;

import s2.l_2;

import app.api.d0_2;

/**
 * Captures owner and callback so the H call can be posted and run later.
 */
final class ResultCallbackRunnable implements Runnable {
    final d0_2 owner;
    final l_2 callback;

    ResultCallbackRunnable(d0_2 owner, l_2 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        d0_2.H(this.owner, this.callback);
    }
}
