package app.api;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.Set;

public final class ConnectionResultAggregator {
    private ArrayMap<ApiKey<?>, ConnectionResult> results;
    private ArrayMap<ApiKey<?>, String> errorMessages;
    private TaskCompletionSource<Map<ApiKey<?>, String>> resultTask;
    private int pendingCount;
    private boolean anyFailed;

    /** Waits for one result from each of the given APIs. */
    public ConnectionResultAggregator(Iterable<ApiKey<?>> apiKeys) {
        results = new ArrayMap<>();
        errorMessages = new ArrayMap<>();
        resultTask = new TaskCompletionSource<>();
        for (ApiKey<?> key : apiKeys) {
            results.put(key, null);
        }
        pendingCount = results.keySet().size();
    }

    public final Task<Map<ApiKey<?>, String>> getTask() {
        return resultTask.getTask();
    }

    public final Set<ApiKey<?>> getPendingKeys() {
        return results.keySet();
    }

    /**
     * Each call counts pendingCount down by one, so a key reported twice is counted twice. At
     * zero, the task fails with AvailabilityException over all results if any failed, otherwise it
     * completes with the message map.
     */
    public final void recordResult(ApiKey<?> key, ConnectionResult result, String errorMessage) {
        results.put(key, result);
        errorMessages.put(key, errorMessage);
        pendingCount--;
        // A single result whose isSuccess() is false makes the whole batch fail.
        if (!result.isSuccess()) {
            anyFailed = true;
        }
        if (pendingCount == 0) {
            if (anyFailed) {
                resultTask.setException(new AvailabilityException(results));
                return;
            }
            resultTask.setResult(errorMessages);
        }
    }
}
