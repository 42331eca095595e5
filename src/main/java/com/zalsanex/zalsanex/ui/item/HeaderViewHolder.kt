/*
 * Holds one list header row, exposing the description text, more-content icon and layout button
 * from its view binding.
 */
package com.zalsanex.zalsanex.ui.item

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.zalsanex.databinding.ItemListHeaderBinding

internal class HeaderViewHolder(val binding: ItemListHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
    val descriptionView: TextView = binding.descriptionView
    val moreContentView: ImageView = binding.moreContentView
    val layoutButton: ImageView = binding.layoutButton
}
