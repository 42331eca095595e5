/*
 * Adapts a one-argument lambda into a LiveData Observer, and exposes that lambda through
 * FunctionAdapter so that two wrappers around the same lambda compare and hash alike.
 */
package com.zalsanex.zalsanex.ui.activities.list

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Wraps a lambda as a LiveData Observer; equality follows the wrapped lambda.
internal class ListActivityObserver(private val function: (value: Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        // An Observer that is not also a FunctionAdapter never matches, even when it delegates to
        // the same lambda.
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Hashing the delegate keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

}
