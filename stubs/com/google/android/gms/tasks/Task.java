// Stand-in for Play services' Task: complete when made, with a result or an exception, or
// completed once later by its TaskCompletionSource; listeners run on the main thread once the task
// is complete, as Play services calls them.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<OnCompleteListener<TResult>> pendingListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public Task(TResult result, Exception exception) {
        this.complete = true;
        this.result = result;
        this.exception = exception;
    }

    Task() {
    }

    void complete(TResult result, Exception exception) {
        List<OnCompleteListener<TResult>> listeners;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            listeners = new ArrayList<>(pendingListeners);
            pendingListeners.clear();
        }
        for (OnCompleteListener<TResult> listener : listeners) {
            post(listener);
        }
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                pendingListeners.add(listener);
                return this;
            }
        }
        post(listener);
        return this;
    }

    private void post(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
