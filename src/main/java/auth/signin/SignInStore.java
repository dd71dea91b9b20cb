/*
 * A lazily made, process-wide holder of the last sign-in. Every method is synchronized, so a save
 * and a read never interleave. Both getters return null until the first saveSignIn.
 */
package auth.signin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Keeps the account signed in last, and the options it signed in with, for the app's process.
 */
public final class SignInStore {
    private static SignInStore instance;
    private GoogleSignInAccount account;
    private GoogleSignInOptions options;

    private SignInStore() {
    }

    public static synchronized SignInStore getInstance(Context context) {
        if (instance == null) {
            instance = new SignInStore();
        }
        return instance;
    }

    /**
     * Options and account are replaced together, as one pair.
     */
    public synchronized void saveSignIn(GoogleSignInOptions options, GoogleSignInAccount account) {
        this.options = options;
        this.account = account;
    }

    public synchronized GoogleSignInAccount getAccount() {
        return account;
    }

    public synchronized GoogleSignInOptions getOptions() {
        return options;
    }
}
