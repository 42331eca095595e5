/*
 * Turns each ListResults into the comments footer state and emits it to the wrapped collector, one
 * footer per result. It emits null when CurrentMemberManager has no member id or the list
 * relationship is null.
 */
package com.zalsanex.zalsanex.ui.activities.list

import com.zalsanex.api.model.CommentThreadState
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel

import kotlinx.coroutines.flow.FlowCollector

class FooterCollector(
    private val collector: FlowCollector<CommentsViewModel.FooterUI?>,
) : FlowCollector<ListViewModel.ListResults> {
    override suspend fun emit(value: ListViewModel.ListResults) {
        val list = value.list
        val relationship = value.listRelationship
        val listOwnerId = list.owner.id
        val currentMemberId = CurrentMemberManager.memberId
        val footerUi = if (currentMemberId == null || relationship == null) {
            null
        } else {
            when {
                // The owner check comes first, so the owner gets the Owner footer with the list's
                // comment policy whatever the thread state is.
                listOwnerId == currentMemberId -> CommentsViewModel.FooterUI.Owner(list.commentPolicy)
                relationship.commentThreadState == CommentThreadState.CanComment ->
                    CommentsViewModel.FooterUI.CanComment

                else -> CommentsViewModel.FooterUI.CannotComment(relationship.commentThreadState)
            }
        }
        collector.emit(footerUi)
    }
}
