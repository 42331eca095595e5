/*
 * Each footer value the upstream flow emits is handed unchanged to the view model's setFooterUI,
 * one call per emission, in order.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel

import kotlinx.coroutines.flow.FlowCollector

// Forwards footer updates to the comments view model.
private class FooterUICollector(private val model: CommentsViewModel) :
    FlowCollector<CommentsViewModel.FooterUI> {
    override suspend fun emit(value: CommentsViewModel.FooterUI) {
        model.setFooterUI(value)
    }
}
