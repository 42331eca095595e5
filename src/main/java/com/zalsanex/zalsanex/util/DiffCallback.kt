/*
 * A DiffUtil item callback for list adapters over FragCell items. Matching identifiers make two
 * cells the same row, and equality decides whether that row changed. For a changed row,
 * getChangePayload names at most one partial update. Each payload check applies only when both
 * cells are of that check's cell type and its field differs. For example, a ListLikesCell whose
 * likesCount goes from 3 to 4 yields Likes. If liked and posterMode both change, two entries
 * survive and singleOrNull gives null, which means a full rebind.
 */
package com.zalsanex.zalsanex.util

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.zalsanex.zalsanex.ui.item.ListDescriptionCell
import com.zalsanex.zalsanex.ui.item.ListLikesCell
import com.zalsanex.zalsanex.ui.item.ListPosterModeCell
import com.zalsanex.zalsanex.ui.item.ListSpoilersCell
import com.zalsanex.zalsanex.ui.item.ListWatchedCell

/** Cells are the same item when their identifiers match, and unchanged when they are equal. */
class DiffCallback<T : FragCell> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem.identifier == newItem.identifier

    /**
     * Silences lint's warning about equals on a generic type; the comparison uses each cell type's
     * own equals.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

    /** The one part of a cell that changed, so adapters rebind only its views; null (full rebind) otherwise. */
    override fun getChangePayload(oldItem: T, newItem: T): Any? = listOfNotNull(
        PartialUpdate.FadeWatched.takeIf { oldItem is FadeWatchedCell && newItem is FadeWatchedCell && oldItem.faded != newItem.faded },
        PartialUpdate.TrailingElement.takeIf { oldItem is TrailingElementCell && newItem is TrailingElementCell && oldItem.trailingElement != newItem.trailingElement },
        PartialUpdate.List.Description.takeIf { oldItem is ListDescriptionCell && newItem is ListDescriptionCell && oldItem.expanded != newItem.expanded },
        PartialUpdate.List.PosterMode.takeIf { oldItem is ListPosterModeCell && newItem is ListPosterModeCell && oldItem.posterMode != newItem.posterMode },
        PartialUpdate.List.Likes.takeIf { oldItem is ListLikesCell && newItem is ListLikesCell && (oldItem.liked != newItem.liked || oldItem.likesCount != newItem.likesCount) },
        PartialUpdate.List.Watched.takeIf { oldItem is ListWatchedCell && newItem is ListWatchedCell && (oldItem.percentWatched != newItem.percentWatched || oldItem.totalWatched != newItem.totalWatched || oldItem.showPercentage != newItem.showPercentage) },
        PartialUpdate.List.Spoilers.takeIf { oldItem is ListSpoilersCell && newItem is ListSpoilersCell && oldItem.showSpoilersOverlay != newItem.showSpoilersOverlay },
    ).singleOrNull()

    /**
     * Payload markers are data objects, so adapters can match a payload by identity and it prints
     * as its name.
     */
    sealed class PartialUpdate {
        data object FadeWatched : PartialUpdate()
        data object TrailingElement : PartialUpdate()
        sealed class List : PartialUpdate() {
            data object Description : List()
            data object PosterMode : List()
            data object Likes : List()
            data object Watched : List()
            data object Spoilers : List()
        }
    }
}
