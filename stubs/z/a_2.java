// Stand-in for AndroidX's AsyncTaskLoader: forceLoad (h) runs the load (A) on a background thread.
package z;

import android.content.Context;

public abstract class a_2 {
    public a_2(Context context) {
    }

    public abstract Object A();

    /** Called when loading starts. */
    protected void o() {
    }

    public void h() {
        new Thread(this::A).start();
    }
}
