package com.zalsanex.zalsanex.util

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/** Cells are the same item when their identifiers match, and unchanged when they are equal. */
class DiffCallback<T : FragCell> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem.identifier == newItem.identifier

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}
