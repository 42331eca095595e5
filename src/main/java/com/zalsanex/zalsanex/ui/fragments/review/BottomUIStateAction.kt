/*
 * Chooses the comment footer for a review. It returns null when CurrentMemberManager has no member
 * id, owner controls with the entry's comment policy when the current member owns it, and
 * otherwise a footer based on commentThreadState.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import com.zalsanex.api.model.CommentThreadState
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.ReviewRelationship
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.comments.CommentsViewModel

internal class BottomUIStateAction {
  suspend operator fun invoke(
      filmLogEntry: FilmLogEntry,
      relationship: ReviewRelationship
  ): CommentsViewModel.FooterUI? {
    val ownerMemberId = filmLogEntry.owner.id
    val currentMemberId = CurrentMemberManager.memberId ?: return null

    if (ownerMemberId == currentMemberId) {
      return CommentsViewModel.FooterUI.Owner(filmLogEntry.commentPolicy)
    }

    // Any state other than CanComment is passed into CannotComment so the footer can show it.
    return if (relationship.commentThreadState == CommentThreadState.CanComment) {
      CommentsViewModel.FooterUI.CanComment
    } else {
      CommentsViewModel.FooterUI.CannotComment(relationship.commentThreadState)
    }
  }
}
