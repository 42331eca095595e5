/*
 * Lets a plain one-argument function be registered wherever a LiveData Observer is expected,
 * passing each changed value straight through.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

// Adapts a function to Observer; equality follows the wrapped function
private class FilmActionsObserver(
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Two distinct wrapper instances around the same function compare equal, because only the
     * delegates are compared.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Hashing the delegate keeps hashCode consistent with equals for wrappers of the same
     * function.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
