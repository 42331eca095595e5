/*
 * Adapts a Boolean collector to player states by passing on only each state's isVisible flag.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import com.zalsanex.zalsanex.ui.activities.videoplayer.PlayerManager

import kotlinx.coroutines.flow.FlowCollector

class VisibilityMappingCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<PlayerManager.State> {
    override suspend fun emit(value: PlayerManager.State) {
        collector.emit(value.isVisible)
    }
}
