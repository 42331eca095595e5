package com.evrolio.mobile.rocketsdk.core.scheduled.tasks;

import java.util.concurrent.TimeUnit;

/**
 * Work repeated every interval by the SDK's ScheduledExecutorService until it is destroyed.
 */
public abstract class ScheduledTask implements Runnable {

    private final long mInterval;
    private final TimeUnit mTimeUnit;

    public ScheduledTask(long interval, TimeUnit timeUnit) {
        this.mInterval = interval;
        this.mTimeUnit = timeUnit;
    }

    public abstract void doTask();

    @Override
    public void run() {
        doTask();
    }

    public long getInterval() {
        return this.mInterval;
    }

    public TimeUnit getTimeUnit() {
        return this.mTimeUnit;
    }
}
