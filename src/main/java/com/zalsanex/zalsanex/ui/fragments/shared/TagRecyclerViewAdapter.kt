/*
 * Binds a fixed list of tags, one ItemTagBinding row each, showing the tag's displayTag text. Each
 * row's click reports its tag to the optional TagSelectionListener.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.databinding.ItemTagBinding
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener

/**
 * Shows the given tags list as it is when bound; tapping a tag tells the listener, if any.
 */
class TagRecyclerViewAdapter(
    private val tags: List<Tag>,
    private val listener: TagSelectionListener?
) : RecyclerView.Adapter<TagRecyclerViewAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemTagBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemTagBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = tags.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes straight into the list given at construction. The adapter never
        // changes it or calls notify methods.
        val tag = tags[position]
        holder.binding.textView.text = tag.displayTag
        // The click listener is set again on every bind, so a recycled row reports its current
        // tag. With a null listener, taps do nothing.
        holder.binding.root.setOnClickListener { listener?.onTagSelected(tag) }
    }
}
