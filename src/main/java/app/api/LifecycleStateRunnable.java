package app.api;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class LifecycleStateRunnable implements Runnable {
    final LifecycleFragment owner;
    final LifecycleCallback callback;
    final String key;

    LifecycleStateRunnable(LifecycleFragment lifecycleFragment, LifecycleCallback lifecycleCallback, String key) {
        this.owner = lifecycleFragment;
        this.callback = lifecycleCallback;
        this.key = key;
    }

    // Replays on the callback every lifecycle step the owner has already reached.
    @Override
    public final void run() {
        // Each threshold adds the next call in ascending order. For example, a value of 3 runs
        // onCreate, onStart, then onResume. Keep the checks in this order so steps replay in
        // sequence.
        if (LifecycleFragment.getState(this.owner) > 0) {
            // With no saved state, onCreate receives null instead of a bundle.
            Bundle bundle = LifecycleFragment.getSavedState(this.owner) != null ? LifecycleFragment.getSavedState(this.owner).getBundle(this.key) : null;
            this.callback.onCreate(bundle);
        }
        if (LifecycleFragment.getState(this.owner) >= 2) {
            this.callback.onStart();
        }
        if (LifecycleFragment.getState(this.owner) >= 3) {
            this.callback.onResume();
        }
        if (LifecycleFragment.getState(this.owner) >= 4) {
            this.callback.onStop();
        }
        if (LifecycleFragment.getState(this.owner) >= 5) {
            this.callback.onDestroy();
        }
    }
}
