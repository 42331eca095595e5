package com.zalsanex.zalsanex.ui.activities.review

import io.reactivex.functions.Consumer

// Adapts a function to the Consumer interface
class FunctionConsumer<T>(
    private val function: (T) -> Unit
) : Consumer<T> {
    
    /**
     * Runs the wrapped function on the thread that emits the item.
     */
    override fun accept(item: T) {
        function(item)
    }
}
