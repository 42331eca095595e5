/*
 * Lets a plain lambda act as a lifecycle Observer whose identity is the lambda itself, so two
 * wrappers of one function match.
 */
package com.zalsanex.zalsanex.ui.activities.review

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Adapts a function to the Observer interface, comparing equal by the wrapped function
internal class FunctionObserver(private val function: (Any?) -> Unit) : androidx.lifecycle.Observer<Any?>,
    FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(item: Any?) {
        function(item)
    }

    override fun equals(other: Any?): Boolean {
        // Any Observer that also exposes a function delegate can match, not only another
        // FunctionObserver.
        return (other is Observer<*> && other is FunctionAdapter) && functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        // Hashes the same delegate that equals compares, so equal wrappers hash alike.
        return functionDelegate.hashCode()
    }
}
