package app.api;

import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

import s2.l_2;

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

    public final void onSignInResponse(l_2 response) {
        handler.post(new ResultCallbackRunnable(this, response));
    }

    public final void onSignInRequired() {
        handler.post(new ApiClientNotifyRunnable(this));
    }

    static ClientCallbacks getCallbacks(SignInResponseHandler owner) {
        return owner.callbacks;
    }

    // A successful sign-in authorizes the client for its scopes; a failed one is its error.
    static void deliverResponse(SignInResponseHandler owner, l_2 response) {
        ConnectionResult result = response.a();
        if (result.isSuccess()) {
            owner.callbacks.onAuthorized(response.b(), owner.scopes);
        } else {
            owner.callbacks.onError(result);
        }
    }
}
