/*
 * Holds a section title row inflated from the video store shelf title layout. bind writes the text
 * and always hides the description view.
 */
package com.zalsanex.zalsanex.ui.shared

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.ItemVideoStoreShelfTitleBinding

/**
 * A section header row showing one title.
 */
class TitleViewHolder(val binding: ItemVideoStoreShelfTitleBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Inflates without attaching, leaving RecyclerView to add the row.
     */
    constructor(parent: ViewGroup) : this(
        ItemVideoStoreShelfTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bind(text: String) {
        binding.title.text = text
        binding.description.visibility = View.GONE
    }
}
