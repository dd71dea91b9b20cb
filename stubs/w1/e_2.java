// Stand-in for Play services' GoogleApi: holds an API and its options, and builds the API's client
// on the main looper when a call needs it (the connection manager is not rebuilt).
package w1;

import android.content.Context;
import android.os.Looper;

import java.util.Collections;

public abstract class e_2<O extends w1.a_2.d_2> {
    private final Context context;
    private final w1.a_2<O> api;
    private final O options;

    public e_2(Context context, w1.a_2<O> api, O options, a_2 settings) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    protected final w1.a_2.f_2 buildClient() {
        return api.a().a(context, Looper.getMainLooper(), new z1.d_2(Collections.emptySet()), options, null, null);
    }

    /** How calls of this API are made. */
    public static final class a_2 {
        public static final a_2 c = new a_2();
    }
}
