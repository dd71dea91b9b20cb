// Stand-in for Play services' LifecycleCallback: what a component does at each step of the
// activity's lifecycle; every step does nothing unless overridden.
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

public abstract class LifecycleCallback {
    /** Created, with the state saved for this callback (or null). */
    public void onCreate(Bundle savedState) {
    }

    /** Started. */
    public void onStart() {
    }

    /** Resumed. */
    public void onResume() {
    }

    /** Stopped. */
    public void onStop() {
    }

    /** Destroyed. */
    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
