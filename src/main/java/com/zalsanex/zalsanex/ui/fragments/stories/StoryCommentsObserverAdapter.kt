/*
 * Lets a plain one-argument function act as a LiveData Observer. onChanged forwards each value to
 * the wrapped function. Equality and hashing follow that function, so two adapters around the same
 * function count as one observer when added or removed.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class StoryCommentsObserverAdapter(private val thisFunction:Function1<Any?,Any?>): Observer<Any?>, FunctionAdapter {
    override fun onChanged(anEvent:Any?) {
        thisFunction.invoke(anEvent)
    }
    override fun getFunctionDelegate():Function<*> {
        return thisFunction
    }
    override fun equals(another:Any?):Boolean {
        return if(another !is Observer<*>||another !is FunctionAdapter)
            false
        else this.functionDelegate == another.functionDelegate
    }
    override fun hashCode():Int {
        return functionDelegate.hashCode()
    }
}
