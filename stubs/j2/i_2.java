// Stand-in for Play services' SMS retriever client: there is no SMS here, so starting the
// retriever only registers the wait, which succeeds.
package j2;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class i_2 implements Api.Client {
    public i_2(Context context, Looper looper, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, app.api.ConnectionFailedListener failureCallbacks) {
    }

    public Task<Void> startSmsRetriever() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
