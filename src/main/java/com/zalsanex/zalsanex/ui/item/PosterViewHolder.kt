/*
 * Exposes the poster list cell's content container, poster image and ranking label as fields for a
 * sectioned adapter's item rows.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import android.widget.TextView
import com.zalsanex.zalsanex.databinding.ItemListPosterBinding
import com.zalsanex.zalsanex.ui.views.PosterView

class PosterViewHolder(binding: ItemListPosterBinding): SectionedRecyclerViewAdapter.SectionItemViewHolder(binding.root) {

    val itemContent: View = binding.itemContent
    val posterView: PosterView = binding.imageView
    val rankingView: TextView = binding.rankingView

}
