package com.zalsanex.zalsanex.ui.extensions

import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.ItemCloseFriendsWarningBinding

/**
 * The row warning that the list shows close friends' activity; bound with boldCloseFriends().
 */
class CloseFriendsWarningViewHolder(val binding: ItemCloseFriendsWarningBinding) : RecyclerView.ViewHolder(binding.root)
