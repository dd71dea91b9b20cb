package auth.signin;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.SignInConnectionListener;

import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class SignInAccountLoader extends AsyncTaskLoader implements SignInConnectionListener {
    private final Set pendingClients;
    private final Semaphore semaphore = new Semaphore(0);

    public SignInAccountLoader(Context context, Set pendingClients) {
        super(context);
        this.pendingClients = pendingClients;
    }

    @Override
    public final Object loadInBackground() {
        int count = 0;
        for (GoogleApiClient client : (Iterable<GoogleApiClient>) this.pendingClients) {
            if (client.maybeSignIn(this)) {
                count++;
            }
        }
        try {
            // Waits up to 5 seconds for one permit per client whose maybeSignIn() returned true. The
            // timeout result is ignored, and null is returned.
            this.semaphore.tryAcquire(count, 5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.i("GACSignInLoader", "Unexpected InterruptedException", e);
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    // A client that started a sign-in calls this when it ends.
    @Override
    public final void onComplete() {
        this.semaphore.release();
    }

    @Override
    protected final void onStartLoading() {
        // Discards leftover permits so a later load does not return early.
        this.semaphore.drainPermits();
        forceLoad();
    }
}
