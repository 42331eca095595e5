/*
 * Caches a section entry row's views by id once, when the holder is built, so binding can set the
 * poster, title, rating, description, ranking and spoiler directly. Only itemContent is nullable;
 * the others are non-null properties, so building the holder throws if the layout lacks any of
 * them.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import android.widget.TextView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.ui.views.RatingView
import com.zalsanex.zalsanex.ui.views.SpoilerView

internal class EntryViewHolder(view: View) : SectionedRecyclerViewAdapter.SectionItemViewHolder(view) {
    var itemContent: View? = view.findViewById(R.id.item_content)
    var posterView: PosterView = view.findViewById(R.id.imageView)
    var titleView: TextView = view.findViewById(R.id.titleView)
    var ratingView: RatingView = view.findViewById(R.id.ratingView)
    var descriptionView: TextView = view.findViewById(R.id.descriptionView)
    var rankingView: TextView = view.findViewById(R.id.rankingView)
    var spoilerView: SpoilerView = view.findViewById(R.id.spoiler_view)
}
