// Stand-in for Play services' log session ids: each sign-in client gets a new one.
package i2;

import java.util.UUID;

public final class c_2 {
    private c_2() {
    }

    public static String a() {
        return UUID.randomUUID().toString();
    }
}
