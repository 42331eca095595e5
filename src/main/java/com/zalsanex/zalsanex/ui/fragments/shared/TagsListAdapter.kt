/*
 * Binds Tag items to item_tag rows that show each tag's display text and report taps to an
 * optional TagSelectionListener. Rows are identified by the tag's code, with a Long list id taken
 * from that code's hash.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.databinding.ItemTagBinding
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

class TagsListAdapter(private val listener: TagSelectionListener? = null) : BasicListAdapter<TagsListAdapter.Item>() {

    data class Item(val tag: Tag) : FragCell {
        override val identifier = tag.code
        /**
         * The Int hash is widened to Long, so equal codes always give equal ids, and ids stay
         * within the Int range.
         */
        override val listIdentifier = identifier.hashCode().toLong()
    }

    private class ViewHolder(val binding: ItemTagBinding) : RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        // onCreateViewHolder creates only this ViewHolder type, so the smart cast matches every
        // holder it makes.
        holder as ViewHolder
        holder.binding.textView.text = item.tag.displayTag
        holder.binding.root.setOnClickListener {
            // With no listener, taps do nothing.
            listener?.onTagSelected(item.tag)
        }
    }
}
