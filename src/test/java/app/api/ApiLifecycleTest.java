/*
 * Runs under Robolectric against real Activity and FragmentActivity instances. ActivityHost is
 * checked for how it tells a plain activity from a FragmentActivity. LifecycleFragment is added to
 * an activity, and Steps callbacks registered under tags record which steps reach them. A callback
 * added late is replayed the steps the fragment has reached, in order and once each. After
 * recreation, a callback re-added under its old tag gets its saved Bundle. StatusCallbackStub is
 * driven through Binder.transact with a hand-built Parcel, and SignInResponseHandler is checked to
 * deliver each answer through its handler's looper.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.signin.internal.SignInResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ApiLifecycleTest {
    /** Notes each lifecycle step it is given, and saves its own state. */
    static class Steps extends LifecycleCallback {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedState) {
            // savedState is null on a fresh start; the draft value shows whether saved state came
            // back, as "create hello" after a restore.
            seen.add("create " + (savedState == null ? null : savedState.getString("draft")));
        }

        @Override
        public void onStart() {
            seen.add("start");
        }

        @Override
        public void onResume() {
            seen.add("resume");
        }

        @Override
        public void onStop() {
            seen.add("stop");
        }

        @Override
        public void onDestroy() {
            seen.add("destroy");
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // The value aRestoredFragmentHandsEachCallbackItsSavedState expects back in onCreate
            // after recreate.
            outState.putString("draft", "hello");
        }
    }

    private static void idle() {
        // Runs every message queued on the main looper, so work posted there is done before the
        // assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activityHostTellsPlainFromFragmentActivities() {
        Activity plain = Robolectric.buildActivity(Activity.class).get();
        ActivityHost plainHost = new ActivityHost(plain);
        assertFalse(plainHost.isFragment());
        assertTrue(plainHost.isActivity());
        assertSame(plain, plainHost.getActivity());
        // On a plain Activity getFragment throws ClassCastException, so isFragment has to be
        // checked first.
        assertThrows(ClassCastException.class, plainHost::getFragment);
        FragmentActivity fragmentActivity = Robolectric.buildActivity(FragmentActivity.class).get();
        ActivityHost fragmentHost = new ActivityHost(fragmentActivity);
        assertTrue(fragmentHost.isFragment());
        assertSame(fragmentActivity, fragmentHost.getFragment());
        // The constructor rejects null with exactly this message.
        NullPointerException missing = assertThrows(NullPointerException.class, () -> new ActivityHost(null));
        assertEquals("Activity must not be null", missing.getMessage());
    }

    @Test
    public void aLateCallbackIsBroughtUpToTheReachedStepInOrder() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        LifecycleFragment fragment = new LifecycleFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "lifecycle").commitNow();
        Steps early = new Steps();
        fragment.addCallback("early", early);
        idle();
        // Added to a resumed fragment, the callback is replayed create with no saved state, then
        // start and resume.
        assertEquals(List.of("create null", "start", "resume"), early.seen);
        controller.pause().stop();
        Steps late = new Steps();
        fragment.addCallback("late", late);
        idle();
        // Added after pause and stop, the late callback still hears start and resume before stop;
        // Steps records no pause step.
        assertEquals(List.of("create null", "start", "resume", "stop"), late.seen);
        // The early callback heard stop as it happened, as its fourth step.
        assertEquals("stop", early.seen.get(3));
    }

    @Test
    public void aCallbackAddedBetweenCreateAndStartHearsEachStepOnceInOrder() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        LifecycleFragment fragment = new LifecycleFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "lifecycle").commitNow();
        Steps steps = new Steps();
        fragment.addCallback("steps", steps);
        // Only create had happened when it was added, so create is replayed and start and resume
        // arrive live, each once.
        controller.start().resume();
        idle();
        assertEquals(List.of("create null", "start", "resume"), steps.seen);
    }

    @Test
    public void aRestoredFragmentHandsEachCallbackItsSavedState() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        LifecycleFragment fragment = new LifecycleFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "lifecycle").commitNow();
        fragment.addCallback("steps", new Steps());
        idle();
        // recreate rebuilds the activity; the fragment comes back under the tag "lifecycle", and
        // the assertions below expect it to carry what its callbacks saved.
        controller.recreate();
        LifecycleFragment restored = (LifecycleFragment) controller.get().getSupportFragmentManager().findFragmentByTag("lifecycle");
        Steps again = new Steps();
        // Re-added under the old tag "steps", it gets the saved "hello"; the new tag "fresh" had
        // nothing saved, so its create sees null.
        restored.addCallback("steps", again);
        Steps fresh = new Steps();
        restored.addCallback("fresh", fresh);
        idle();
        assertEquals(List.of("create hello", "start", "resume"), again.seen);
        assertEquals("create null", fresh.seen.get(0));
    }

    @Test
    public void aCallbackAddedBeforeCreationGetsNoReplay() {
        Steps steps = new Steps();
        new LifecycleFragment().addCallback("steps", steps);
        idle();
        // A fragment never attached to an activity has reached no step, so even after idle nothing
        // is replayed.
        assertTrue(steps.seen.isEmpty());
    }

    @Test
    public void statusCallbackHandlesTransactionOneOnly() throws RemoteException {
        List<Status> received = new ArrayList<>();
        StatusCallback.StatusCallbackStub stub = new StatusCallback.StatusCallbackStub() {
            @Override
            public void onResult(Status status) {
                received.add(status);
            }
        };
        // Only code 1 is handled: transact returns false for 2, and onResult ran once.
        assertTrue(call(stub, 1));
        assertFalse(call(stub, 2));
        assertEquals(1, received.size());
        assertEquals(7, received.get(0).getStatusCode());
        assertEquals("network", received.get(0).getStatusMessage());
    }

    private static boolean call(Binder binder, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.common.api.internal.IStatusCallback");
            // writeTypedObject writes a presence marker and then the Status, after the interface
            // token.
            data.writeTypedObject(new Status(7, "network"), 0);
            // Writing left the position at the end; rewinding lets the stub read from the start.
            data.setDataPosition(0);
            return binder.transact(code, data, reply, 0);
        } finally {
            // Both parcels are recycled even when transact throws.
            data.recycle();
            reply.recycle();
        }
    }

    @Test
    public void signInAnswersReachTheCallbacksOnTheHandlersThread() {
        List<Object> answers = new ArrayList<>();
        Set<Scope> scopes = Set.of(new Scope("email"));
        // Answers go through this main-looper handler, and the scopes set passed here is expected
        // back, as the same object, as the allowed scopes.
        SignInResponseHandler owner = new SignInResponseHandler(new Handler(Looper.getMainLooper()), new ClientCallbacks() {
            @Override
            public void onError(ConnectionResult error) {
                answers.add(error);
            }

            @Override
            public void onAuthorized(ResolveAccountResponse authResponse, Set<Scope> allowedScopes) {
                answers.add(authResponse);
                answers.add(allowedScopes);
            }
        }, scopes);
        ResolveAccountResponse account = new ResolveAccountResponse();
        ConnectionResult failed = new ConnectionResult(7);
        owner.onSignInResponse(new SignInResponse(new ConnectionResult(0), account));
        owner.onSignInResponse(new SignInResponse(failed, null));
        owner.onSignInRequired();
        // The three calls only post their work, so nothing arrives until the looper runs.
        assertTrue(answers.isEmpty());
        idle();
        // Four answers in call order: the success gives the account response and the scopes set,
        // the failure gives its own ConnectionResult, and onSignInRequired gives an unsuccessful
        // ConnectionResult of its own.
        assertEquals(4, answers.size());
        assertSame(account, answers.get(0));
        assertSame(scopes, answers.get(1));
        assertSame(failed, answers.get(2));
        assertFalse(((ConnectionResult) answers.get(3)).isSuccess());
    }
}
