package com.evrolio.mobile.rocketsdk.core.scheduled;

import com.evrolio.mobile.rocketsdk.core.scheduled.tasks.ScheduledTask;

import java.util.concurrent.Executors;

/**
 * Runs each scheduled task on a background thread, first after one interval and then every
 * interval, until destory cancels them all.
 */
public class ScheduledExecutorService {

    private final java.util.concurrent.ScheduledExecutorService mExecutor =
            Executors.newSingleThreadScheduledExecutor();

    public void scheduleTask(ScheduledTask task) {
        mExecutor.scheduleAtFixedRate(task, task.getInterval(), task.getInterval(), task.getTimeUnit());
    }

    public void destory() {
        mExecutor.shutdownNow();
    }
}
