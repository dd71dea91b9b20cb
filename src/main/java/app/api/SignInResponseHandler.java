/*
 * Carries a client's sign-in outcome to its ClientCallbacks. Both entry points post a runnable
 * instead of calling back directly. The static deliverResponse and getCallbacks take the handler
 * as owner, so other classes of the package can reach its private state.
 */
package app.api;

import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.internal.SignInResponse;

import java.util.Set;

/**
 * Holds a client's callbacks while it signs in. The sign-in answers on any thread; the
 * callbacks run on the handler's thread.
 */
public class SignInResponseHandler {
    private final Handler handler;
    private final ClientCallbacks callbacks;
    private final Set<Scope> scopes;

    public SignInResponseHandler(Handler handler, ClientCallbacks callbacks, Set<Scope> scopes) {
        this.handler = handler;
        this.callbacks = callbacks;
        this.scopes = scopes;
    }

    public final void onSignInResponse(SignInResponse response) {
        handler.post(new ResultCallbackRunnable(this, response));
    }

    public final void onSignInRequired() {
        handler.post(new ApiClientNotifyRunnable(this));
    }

    static ClientCallbacks getCallbacks(SignInResponseHandler owner) {
        return owner.callbacks;
    }

    // A successful sign-in authorizes the client for its scopes; a failed one is its error.
    static void deliverResponse(SignInResponseHandler owner, SignInResponse response) {
        ConnectionResult result = response.getConnectionResult();
        if (result.isSuccess()) {
            // The scopes passed on are those given at construction, not any taken from the
            // response.
            owner.callbacks.onAuthorized(response.getResolveAccountResponse(), owner.scopes);
        } else {
            owner.callbacks.onError(result);
        }
    }
}
