// Stand-in for the Tuya SDK's TuyaExecutor: the SDK's background threads.
package com.tuya.smart.android.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TuyaExecutor {
    private static final TuyaExecutor INSTANCE = new TuyaExecutor();
    private final ExecutorService single = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tuya-single");
        thread.setDaemon(true);
        return thread;
    });

    public static TuyaExecutor getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the one thread that runs such tasks in turn. */
    public void executeSingleThread(Runnable task) {
        single.execute(task);
    }
}
