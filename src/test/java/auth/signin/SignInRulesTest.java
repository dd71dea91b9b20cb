/*
 * Checks rules shared by the sign-in code: ScopeComparator orders scopes by URI, AuthApiOptions
 * compares equal to itself but not to null or another type, and SignInAccountLoader waits for
 * every client whose maybeSignIn reports a sign-in. Fake clients finish their sign-in on a
 * background thread after a set delay. The loader's wall-clock time is measured to show that it
 * waits for the slowest of them, but for no longer than about five seconds.
 */
package auth.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.SignInConnectionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import auth.client.AuthApiOptions;
import auth.result.ScopeComparator;

@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {
    /** A client that starts a sign-in when it has one to do, ending it after the given delay (never when negative). */
    private static GoogleApiClient client(boolean signsIn, long endsAfterMillis) {
        return new GoogleApiClient() {
            @Override
            public boolean maybeSignIn(SignInConnectionListener listener) {
                // A negative delay means the listener is never called, which models a sign-in that
                // never completes.
                if (signsIn && endsAfterMillis >= 0) {
                    new Thread(() -> {
                        try {
                            Thread.sleep(endsAfterMillis);
                        } catch (InterruptedException e) {
                            // An interrupted sleeper returns without calling onComplete.
                            return;
                        }
                        listener.onComplete();
                    }).start();
                }
                // Returns true whether or not a completion will follow, so the loader counts this
                // client as signing in.
                return signsIn;
            }
        };
    }

    private static long loadMillis(GoogleApiClient... clients) {
        long start = System.nanoTime();
        // The loader gives a null result in every case tested, so only its duration matters;
        // elapsed nanoseconds divided by 1_000_000 give whole milliseconds.
        assertNull(new SignInAccountLoader(RuntimeEnvironment.getApplication(), Set.of(clients)).loadInBackground());
        return (System.nanoTime() - start) / 1_000_000;
    }

    @Test
    public void scopesAreOrderedByUri() {
        List<Scope> scopes = new ArrayList<>(List.of(new Scope("profile"), new Scope("email"), new Scope("openid")));
        scopes.sort(ScopeComparator.INSTANCE);
        assertEquals("email openid profile", scopes.get(0).getScopeUri() + " " + scopes.get(1).getScopeUri() + " " + scopes.get(2).getScopeUri());
        // Sorting a String alongside a Scope throws ClassCastException, so the comparator accepts
        // only Scope values.
        assertThrows(ClassCastException.class, () -> Arrays.sort(new Object[]{new Scope("email"), "profile"}, ScopeComparator.INSTANCE));
    }

    @Test
    public void authOptionsEqualOnlyOptions() {
        assertTrue(AuthApiOptions.DEFAULT.equals(AuthApiOptions.DEFAULT));
        assertFalse(AuthApiOptions.DEFAULT.equals(null));
        assertFalse(AuthApiOptions.DEFAULT.equals("options"));
        assertEquals(AuthApiOptions.DEFAULT.hashCode(), AuthApiOptions.DEFAULT.hashCode());
    }

    @Test
    public void theLoaderWaitsForTheClientsThatStartASignIn() {
        // The 300 ms and 100 ms sign-ins run at once, so the load takes about 300 ms; the lower
        // bound of 280 allows for timer coarseness, and the client that does not sign in adds
        // nothing.
        long millis = loadMillis(client(true, 300), client(true, 100), client(false, -1));
        assertTrue(millis >= 280 && millis < 3000);
        // With no sign-in started, the loader returns almost at once.
        assertTrue(loadMillis(client(false, -1)) < 1000);
    }

    @Test
    public void theLoaderWaitsFiveSecondsAtMost() {
        // One client never completes, so the load ends only at the cap: about 5000 ms, checked as
        // 4900 to under 7000.
        long millis = loadMillis(client(true, -1), client(true, 50));
        assertTrue(millis >= 4900 && millis < 7000);
    }

    @Test
    public void startingTheLoaderRunsTheLoadAndDeliversItsEnd() throws InterruptedException {
        SignInAccountLoader loader = new SignInAccountLoader(RuntimeEnvironment.getApplication(), Set.of(client(true, 50)));
        List<Object> delivered = new ArrayList<>();
        // The listener records the object it is handed as its first argument, which must be the
        // loader itself.
        loader.registerListener(0, (done, data) -> delivered.add(done));
        loader.startLoading();
        // Polls up to 300 times at 10 ms, about three seconds, idling the main looper each time so
        // that anything posted to it, such as the delivery, gets to run.
        for (int i = 0; i < 300 && delivered.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(loader), delivered);
    }
}
