// Stand-in for Google Play services Tasks' Task (com.google.android.gms:play-services-tasks): the stand-ins
// answer at once, so a Task is already complete, holding either its result or the exception it failed with.
// Completion listeners are called on the main thread, as in the library.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * Throws the failure itself when it is an exceptionType, otherwise wrapped in a RuntimeException.
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
            throw new RuntimeException(exception);
        }
        return result;
    }

    /**
     * The activity is ignored, so the listener runs even after it stops; the library removes an
     * activity-scoped listener when the activity stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
