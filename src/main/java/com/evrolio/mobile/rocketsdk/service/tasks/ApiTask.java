package com.evrolio.mobile.rocketsdk.service.tasks;

import com.evrolio.mobile.rocketsdk.core.error.RocketSdkError;

import java.io.Serializable;
import java.util.concurrent.Callable;

/**
 * One API call, run off the main thread by ApiExecutorService. The work is done in
 * completeInBackground; a RocketSdkError it throws reaches the executor as the cause.
 */
public abstract class ApiTask<Params, Progress, Result extends Serializable> {

    private final String mIdentifier;

    public ApiTask(String identifier) {
        this.mIdentifier = identifier;
    }

    protected abstract Result completeInBackground(Params... params) throws RocketSdkError;

    @SafeVarargs
    public final Callable<ApiTaskResponce<? extends Serializable>> getApiTaskCallable(Params... params) {
        return () -> new ApiTaskResponce<>(mIdentifier, completeInBackground(params));
    }
}
