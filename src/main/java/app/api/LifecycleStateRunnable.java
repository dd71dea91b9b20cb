package app.api;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import app.api.j0_2;

final class LifecycleStateRunnable implements Runnable {
    final j0_2 owner;
    final LifecycleCallback callback;
    final String key;

    LifecycleStateRunnable(j0_2 lifecycleFragment, LifecycleCallback lifecycleCallback, String key) {
        this.owner = lifecycleFragment;
        this.callback = lifecycleCallback;
        this.key = key;
    }

    // Replays on the callback every lifecycle step the owner has already reached.
    @Override
    public final void run() {
        // Each threshold adds the next call in ascending order. For example, a value of 3 runs f,
        // j, then h. Keep the checks in this order so steps replay in sequence.
        if (j0_2.d(this.owner) > 0) {
            LifecycleCallback lifecycleCallback = this.callback;
            // With no saved state, f receives null instead of a bundle.
            Bundle bundle = j0_2.e(this.owner) != null ? j0_2.e(this.owner).getBundle(this.key) : null;
            lifecycleCallback.f(bundle);
        }
        if (j0_2.d(this.owner) >= 2) {
            this.callback.j();
        }
        if (j0_2.d(this.owner) >= 3) {
            this.callback.h();
        }
        if (j0_2.d(this.owner) >= 4) {
            this.callback.k();
        }
        if (j0_2.d(this.owner) >= 5) {
            this.callback.g();
        }
    }
}
