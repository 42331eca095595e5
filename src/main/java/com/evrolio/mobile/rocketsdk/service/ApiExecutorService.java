/*
 * Runs API tasks off the calling thread and hands a single Message to a Handler.Callback on the
 * main looper. The message's Bundle holds each task's result under that task's identifier plus
 * "success" true. On failure it holds "success" false, "data" null and an "error" RocketSdkError.
 * runConcurrently uses a pool sized to the task count, driven by a separate coordinator thread, so
 * the caller returns at once. runOne submits to a one-thread pool but waits for the result on the
 * calling thread before posting.
 */
package com.evrolio.mobile.rocketsdk.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrolio.mobile.rocketsdk.core.error.RocketSdkError;
import com.evrolio.mobile.rocketsdk.core.error.RocketSdkErrorCodes;
import com.evrolio.mobile.rocketsdk.service.tasks.ApiTaskResponce;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ApiExecutorService {
    private static final String TAG = "RocketSDK:ApiExServ";

    public void runConcurrently(Handler.Callback callback, Callable<ApiTaskResponce<? extends Serializable>>... tasks) {

        // One pool thread per task, so every task can start immediately; with zero tasks
        // newFixedThreadPool throws IllegalArgumentException, so at least one task is required.
        ExecutorService executorService = Executors.newFixedThreadPool(tasks.length);
        new Thread(() -> {

            // Built on the main looper so the callback runs on the main thread even though this
            // code runs on the coordinator thread.
            Handler mHandler = new Handler(Looper.getMainLooper(), callback);

            Bundle bundle = new Bundle();
            try {

                // invokeAll blocks until every task has finished and returns futures in task
                // order, so results are stored in that order; if two tasks share an identifier,
                // the later one overwrites the earlier key.
                List<Future<ApiTaskResponce<? extends Serializable>>> futureList = executorService.invokeAll(Arrays.asList(tasks));
                for (Future<ApiTaskResponce<? extends Serializable>> future : futureList) {
                    // get rethrows a task's exception wrapped in ExecutionException; the first
                    // failing future ends the loop, and results already stored stay in the bundle
                    // beside the error keys.
                    ApiTaskResponce<? extends Serializable> response = future.get();
                    bundle.putSerializable(response.getIdentifier(), response.getResult());
                }

                bundle.putBoolean("success", true);
            } catch (InterruptedException | ExecutionException e) {

                // For ExecutionException the cause is the task's own throwable, so a
                // RocketSdkError thrown by a task reaches the callback unchanged; anything else is
                // wrapped as API_UNKNOWN_ERROR.
                Throwable cause = e.getCause();

                bundle.putBoolean("success", false);
                bundle.putSerializable("data", null);
                if (cause instanceof RocketSdkError) {
                    bundle.putSerializable("error", cause);
                } else {
                    bundle.putSerializable("error", new RocketSdkError(RocketSdkErrorCodes.API_UNKNOWN_ERROR, "unexpected error api error", e));
                }


            }

            // Runs after invokeAll has returned or failed, letting the pool threads exit.
            executorService.shutdown();

            Message msg = new Message();
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        }).start();

    }

    public void runOne(Handler.Callback callback, Callable<ApiTaskResponce<? extends Serializable>> task) {

        ExecutorService executorService = Executors.newFixedThreadPool(1);

        Future<ApiTaskResponce<? extends Serializable>> future = executorService.submit(task);
        // Shutting down right after submit still lets the submitted task run; the thread ends once
        // it completes.
        executorService.shutdown();
        Handler mHandler = new Handler(Looper.getMainLooper(), callback);
        Bundle bundle = new Bundle();
        try {

            // Blocks the calling thread until the task finishes, so the callback message is sent
            // only after that.
            ApiTaskResponce<? extends Serializable> response = future.get();
            bundle.putSerializable(response.getIdentifier(), response.getResult());


            bundle.putBoolean("success", true);
        } catch (InterruptedException | ExecutionException e) {

            Throwable cause = e.getCause();

            bundle.putBoolean("success", false);
            bundle.putSerializable("data", null);
            if (cause instanceof RocketSdkError) {
                bundle.putSerializable("error", cause);
            } else {
                bundle.putSerializable("error", new RocketSdkError(RocketSdkErrorCodes.API_UNKNOWN_ERROR, "unexpected error api error", e));
            }


        }

        Message msg = new Message();
        msg.setData(bundle);
        mHandler.sendMessage(msg);

    }
}
