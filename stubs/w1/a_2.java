// Stand-in for Play services' Api descriptor: a name, the builder of its client and the key of
// that client, with the nested option, client and builder types the code names.
package w1;

import android.content.Context;
import android.os.Looper;

public final class a_2<O extends a_2.d_2> {
    private final String name;
    private final a_3<?, O> builder;

    public a_2(String name, a_3<?, O> builder, g_2<?> key) {
        this.name = name;
        this.builder = builder;
    }

    public String c() {
        return name;
    }

    public a_3<?, O> a() {
        return builder;
    }

    /** Builds an API's client; a builder overrides one of the two forms, the older one hands on to the newer. */
    public abstract static class a_3<T extends f_2, O> {
        public T a(Context context, Looper looper, z1.d_2 clientSettings, O options,
                   w1.f_2.a_2 connectionCallbacks, w1.f_2.b_2 connectionFailedListener) {
            return b(context, looper, clientSettings, options, connectionCallbacks, connectionFailedListener);
        }

        public T b(Context context, Looper looper, z1.d_2 clientSettings, O options,
                   x1.c_2 connectionCallbacks, app.api.ConnectionFailedListener failureCallbacks) {
            throw new UnsupportedOperationException("This builder builds no client");
        }
    }

    /** Any connected client a call runs on. */
    public interface b_2 {
    }

    /** The options an API takes. */
    public interface d_2 {
        c_2 m = new c_2();

        /** An API that takes no options. */
        final class c_2 implements d_2 {
            private c_2() {
            }
        }
    }

    /** A client built for an API. */
    public interface f_2 extends b_2 {
    }

    /** Names the client type of an API. */
    public static final class g_2<C extends f_2> {
    }
}
