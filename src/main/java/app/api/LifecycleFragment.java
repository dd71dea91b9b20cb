/*
 * Fans the fragment's lifecycle out to keyed LifecycleCallbacks, in the order they were first
 * added. state records the step reached, so addCallback can tell whether a newcomer must be caught
 * up. Each callback keeps its saved state in its own sub-bundle under its key. getState and
 * getSavedState are static so other classes of the package can read the step and the create
 * bundle.
 */
package app.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A headless fragment that passes its activity's lifecycle on to the callbacks added to it, each
 * under its key. A callback added after create is first brought up to the step already reached,
 * and hears the later steps from then on.
 */
public class LifecycleFragment extends Fragment {
    private final Map<String, LifecycleCallback> callbacks = new LinkedHashMap<>();
    // 0 not created, 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed
    private int state;
    private Bundle savedState;

    /**
     * After create the callback is caught up on the main thread and only then stored, so the loops
     * below never reach it before that. A used key replaces the earlier callback but keeps its
     * place in the order.
     */
    public final void addCallback(String key, LifecycleCallback callback) {
        if (state > 0) {
            new Handler(Looper.getMainLooper()).post(() -> {
                new LifecycleStateRunnable(this, callback, key).run();
                callbacks.put(key, callback);
            });
        } else {
            callbacks.put(key, callback);
        }
    }

    static int getState(LifecycleFragment fragment) {
        return fragment.state;
    }

    static Bundle getSavedState(LifecycleFragment fragment) {
        return fragment.savedState;
    }

    private void moveTo(int reached, Consumer<LifecycleCallback> step) {
        // state is set before any callback runs, so one that reads getState during the step
        // already sees the new value.
        state = reached;
        for (LifecycleCallback callback : callbacks.values()) {
            step.accept(callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = 1;
        savedState = savedInstanceState;
        for (Map.Entry<String, LifecycleCallback> entry : callbacks.entrySet()) {
            // Example: a callback under "k" gets back the bundle it filled under "k" in
            // onSaveInstanceState; on a first start it gets null.
            entry.getValue().onCreate(savedInstanceState != null ? savedInstanceState.getBundle(entry.getKey()) : null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        moveTo(2, LifecycleCallback::onStart);
    }

    @Override
    public void onResume() {
        super.onResume();
        moveTo(3, LifecycleCallback::onResume);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Map.Entry<String, LifecycleCallback> entry : callbacks.entrySet()) {
            Bundle callbackState = new Bundle();
            entry.getValue().onSaveInstanceState(callbackState);
            outState.putBundle(entry.getKey(), callbackState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        moveTo(4, LifecycleCallback::onStop);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        moveTo(5, LifecycleCallback::onDestroy);
    }
}
