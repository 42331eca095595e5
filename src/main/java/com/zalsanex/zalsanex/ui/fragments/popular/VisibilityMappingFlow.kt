/*
 * Boolean flow over a player-state flow: each collect collects the upstream once and emits every
 * state's isVisible through VisibilityMappingCollector.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import com.zalsanex.zalsanex.ui.activities.videoplayer.PlayerManager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VisibilityMappingFlow(private val upstream: Flow<PlayerManager.State>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(VisibilityMappingCollector(collector))
    }
}
