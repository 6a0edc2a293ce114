// Stands in for Fresco's com.facebook.common.executors.CallerThreadExecutor: runs each task at once
// on the thread that hands it over (Fresco replacement, stubs/com/facebook).
package com.facebook.common.executors;

import java.util.concurrent.Executor;

public class CallerThreadExecutor implements Executor {

    private static final CallerThreadExecutor INSTANCE = new CallerThreadExecutor();

    private CallerThreadExecutor() {
    }

    public static CallerThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
