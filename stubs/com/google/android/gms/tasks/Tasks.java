// Stand-in for Google Play services Tasks' Tasks (com.google.android.gms:play-services-tasks): makes the
// completed tasks that the sign-in and Firebase stand-ins answer with.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }
}
