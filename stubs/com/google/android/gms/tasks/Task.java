// Stand-in for Play services' Task: complete when made, with a result or an exception, or
// completed once later by its TaskCompletionSource; listeners of a complete task run on the main
// thread, as Play services calls them.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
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

    synchronized void complete(TResult result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.complete = true;
        this.result = result;
        this.exception = exception;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        // This stub never throws here. Play services throws when the task failed or is incomplete.
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        // This stub posts the listener at once, complete or not. Play services waits for the task
        // to complete.
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
