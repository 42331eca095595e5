package com.zalsanex.zalsanex.ui.item

import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.ItemButtonBinding

/**
 * Holder for a button row; the adapter binds the button's title and click.
 */
internal class ButtonViewHolder(val binding: ItemButtonBinding) : RecyclerView.ViewHolder(binding.root)
