/*
 * Exercises SignInApiClient and the calls run on it. The client's options come from the given
 * GoogleSignInOptions, or from defaults when null, with the ClientSettings scopes appended.
 * SignInApiCall, SignOutApiCall and RevokeAccessApiCall then run against the client and leave
 * their outcome in getResult, and a successful sign-in also records the account and options in
 * SignInStore. GoogleSignInService.setDeviceAccount decides whether sign-in finds an account, so
 * it is set back to null after each test.
 */
package auth.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Binder;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInService;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import auth.result.SignInResult;

@RunWith(RobolectricTestRunner.class)
public class SignInApiClientTest {
    private static final String DESCRIPTOR = "com.google.android.gms.auth.api.signin.internal.ISignInService";
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void noAccount() {
        GoogleSignInService.setDeviceAccount(null);
    }

    private SignInApiClient client(GoogleSignInOptions options, String... settingsScopes) {
        // The LinkedHashSet keeps the settings scopes in the order given, which the scope-order
        // assertions rely on.
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : settingsScopes) {
            scopes.add(new Scope(uri));
        }
        return new SignInApiClient(context, Looper.getMainLooper(), new ClientSettings(scopes), options, null, null);
    }

    /**
     * Lists the scope URIs of the client's effective options, in the order getScopes returns them.
     */
    private static List<String> scopes(SignInApiClient client) {
        List<String> uris = new ArrayList<>();
        for (Scope scope : client.getOptions().getScopes()) {
            uris.add(scope.getScopeUri());
        }
        return uris;
    }

    @Test
    public void optionsAreCopiedOrDefaultedAndGetTheSettingsScopes() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder().requestScopes(new Scope("email")).build();
        SignInApiClient client = client(options, "profile", "openid");
        // Scopes from the options come first and the settings scopes follow: "email", then
        // "profile" and "openid".
        assertEquals(List.of("email", "profile", "openid"), scopes(client));
        assertEquals(List.of("email"), scopes(client(options)));
        // With null options the defaults add no scope of their own here, so only the settings
        // scope "profile" remains.
        assertEquals(List.of("profile"), scopes(client(null, "profile")));
        assertEquals(DESCRIPTOR, client.getServiceDescriptor());
        assertEquals("com.google.android.gms.auth.api.signin.service.START", client.getStartServiceAction());
        // The descriptor, start action and minimum APK version are fixed values the client reports
        // for binding to the service.
        assertEquals(12451000, client.getMinApkVersion());
    }

    @Test
    public void theServiceBinderGivesTheLocalServiceOrAProxy() {
        SignInApiClient client = client(null);
        // A null binder yields no interface at all.
        assertNull(client.createServiceInterface(null));
        Binder local = new Binder();
        SignInService service = new SignInService(local);
        // A binder with a local interface attached under the service descriptor is returned as
        // that very object, not wrapped.
        local.attachInterface(service, DESCRIPTOR);
        assertSame(service, client.createServiceInterface(local));
        Binder remote = new Binder();
        // A binder without that interface is wrapped in a new SignInService proxy whose asBinder
        // is the same binder.
        SignInService proxy = (SignInService) client.createServiceInterface(remote);
        assertNotSame(service, proxy);
        assertSame(remote, proxy.asBinder());
    }

    @Test
    public void aSignedInAccountIsDeliveredAndSaved() {
        GoogleSignInService.setDeviceAccount("ann@example.com");
        SignInApiClient client = client(null, "email");
        // connect must come before run; callsOnAClientThatIsNotConnectedFail shows that an
        // unconnected client yields status 8 instead.
        client.connect();
        SignInApiCall call = new SignInApiCall(null, context, client.getOptions());
        call.run(client);
        SignInResult result = (SignInResult) call.getResult();
        assertEquals(0, result.getStatus().getStatusCode());
        assertEquals("ann@example.com", result.getAccount().getEmail());
        SignInStore store = SignInStore.getInstance(context);
        // The store holds the very account and options instances, not copies.
        assertSame(result.getAccount(), store.getAccount());
        assertSame(client.getOptions(), store.getOptions());
    }

    @Test
    public void aFailedSignInGivesNoAccountAndSavesNothing() {
        SignInStore store = SignInStore.getInstance(context);
        // Captures whatever account is already stored, so the check below holds regardless of what
        // earlier tests saved.
        GoogleSignInAccount before = store.getAccount();
        SignInApiClient client = client(null);
        client.connect();
        SignInApiCall call = new SignInApiCall(null, context, client.getOptions());
        call.run(client);
        SignInResult result = (SignInResult) call.getResult();
        assertNull(result.getAccount());
        // With no device account the call fails with status 4 and a null account.
        assertEquals(4, result.getStatus().getStatusCode());
        assertSame(before, store.getAccount());
    }

    @Test
    public void signOutAndRevokeDeliverTheServiceStatus() {
        SignInApiClient client = client(null);
        client.connect();
        SignOutApiCall signOut = new SignOutApiCall(null);
        // On a connected client both sign-out and revoke report status 0.
        signOut.run(client);
        assertEquals(0, ((Status) signOut.getResult()).getStatusCode());
        RevokeAccessApiCall revoke = new RevokeAccessApiCall(null);
        revoke.run(client);
        assertEquals(0, ((Status) revoke.getResult()).getStatusCode());
        // Each callback takes only its own result.
        assertThrows(UnsupportedOperationException.class, () -> new SignOutCallback(signOut).onRevokeResult(new Status(0)));
    }

    @Test
    public void callsOnAClientThatIsNotConnectedFail() {
        SignInApiClient client = client(null);
        SignInApiCall signIn = new SignInApiCall(null, context, client.getOptions());
        signIn.run(client);
        SignInResult result = (SignInResult) signIn.getResult();
        // Sign-in on an unconnected client still delivers a result, with no account and status 8,
        // rather than throwing.
        assertNull(result.getAccount());
        assertEquals(8, result.getStatus().getStatusCode());
        RevokeAccessApiCall revoke = new RevokeAccessApiCall(null);
        revoke.run(client);
        // Revoke fails the same way, with a plain Status of 8.
        assertEquals(8, ((Status) revoke.getResult()).getStatusCode());
    }
}
