package com.zalsanex.zalsanex.ui.shared

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.ItemLoadingIndicatorBinding

/**
 * A row with a spinner, shown while the next page loads.
 */
class LoadingViewHolder(val binding: ItemLoadingIndicatorBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The parent supplies layout params only. RecyclerView attaches the row itself, so
     * attachToParent stays false.
     */
    constructor(parent: ViewGroup) : this(
        ItemLoadingIndicatorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )
}
