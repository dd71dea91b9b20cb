/*
 * Wraps a non-null Activity so callers can test or cast it as a plain Activity or as a
 * FragmentActivity; since the constructor rejects null, isActivity is always true.
 */
package app.api;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.Preconditions;

public class ActivityHost {
    private final Object target;

    public ActivityHost(Activity activity) {
        Preconditions.checkNotNull(activity, "Activity must not be null");
        this.target = activity;
    }

    public final boolean isFragment() {
        return this.target instanceof FragmentActivity;
    }

    public final Activity getActivity() {
        return (Activity) this.target;
    }

    /**
     * Call only after isFragment returns true, otherwise this cast throws ClassCastException.
     */
    public final FragmentActivity getFragment() {
        return (FragmentActivity) this.target;
    }

    public final boolean isActivity() {
        return this.target instanceof Activity;
    }
}
