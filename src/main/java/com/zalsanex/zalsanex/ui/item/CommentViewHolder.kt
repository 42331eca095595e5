/*
 * Holds the inflated member-activity comment row binding so the adapter can reach its views.
 */
package com.zalsanex.zalsanex.ui.item

import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.ItemMemberActivityCommentBinding

class CommentViewHolder(val binding: ItemMemberActivityCommentBinding) :
    RecyclerView.ViewHolder(binding.root)
