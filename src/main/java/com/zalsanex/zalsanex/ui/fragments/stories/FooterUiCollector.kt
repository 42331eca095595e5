/*
 * Forwards each emitted footer state straight into the comments view model through setFooterUI,
 * with no filtering or transformation.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class FooterUiCollector(
    private val model: CommentsViewModel,
) : FlowCollector<CommentsViewModel.FooterUI> {

    override suspend fun emit(value: CommentsViewModel.FooterUI) {
        model.setFooterUI(value)
    }
}
