package com.zalsanex.zalsanex.ui.activities.list

import io.reactivex.functions.Consumer

/** Adapts a Kotlin function to an RxJava consumer. */
class FunctionConsumer(
    val function: (Any) -> Any?
) : Consumer<Any> {

    /**
     * The function's return value is discarded, because Consumer.accept returns nothing.
     */
    override fun accept(value: Any) {
        ListActivity.`headerBindDisposable$lambda$109$0`(function, value)
    }
}
