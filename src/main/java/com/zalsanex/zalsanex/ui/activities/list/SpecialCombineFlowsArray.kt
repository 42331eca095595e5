package com.zalsanex.zalsanex.ui.activities.list

import kotlinx.coroutines.flow.Flow

// Creates the empty value array used when combining the given flows
class SpecialCombineFlowsArray(private val flows: Array<out Flow<*>>) : () -> Array<Any?> {
    /**
     * One null slot per flow, so size matches the flow count.
     */
    override fun invoke(): Array<Any?> = arrayOfNulls(flows.size)
}
