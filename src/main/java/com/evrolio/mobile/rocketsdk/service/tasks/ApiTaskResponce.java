package com.evrolio.mobile.rocketsdk.service.tasks;

import java.io.Serializable;

/**
 * The result of one ApiTask, with the identifier it is stored under in the callback's Bundle.
 */
public class ApiTaskResponce<T extends Serializable> {

    private final String mIdentifier;
    private final T mResult;

    public ApiTaskResponce(String identifier, T result) {
        this.mIdentifier = identifier;
        this.mResult = result;
    }

    public String getIdentifier() {
        return this.mIdentifier;
    }

    public T getResult() {
        return this.mResult;
    }
}
