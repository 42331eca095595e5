/*
 * Lists member tags, each row showing the tag text and the sum of its log-entry and list counts.
 * Taps are passed to an optional `selectionListener`. `setMemberTags` replaces the list that the
 * count and the binding read from.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.MemberTag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.UIUtils

class MemberTagRecyclerViewAdapter : AbstractRecyclerViewAdapter<MemberTagRecyclerViewAdapter.ViewHolder>() {

    private var memberTags: List<MemberTag> = ArrayList()
    var selectionListener: TagSelectionListener? = null

    fun setMemberTags(memberTags: List<MemberTag>) {
        this.memberTags = memberTags
    }

    override fun getItemCount(): Int = memberTags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_text_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val memberTag = memberTags[position]
        holder.memberTag = memberTag

        // The listener reads `holder.memberTag` when tapped, so a recycled holder reports the tag
        // it currently shows.
        holder.view.setOnClickListener {
            selectionListener?.tagTapped(holder.memberTag!!)
        }
    }

    override fun clear() {
    }

    override fun hasItems(): Boolean = memberTags.size > 0

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var leftLabel: TextView = view.findViewById(R.id.leftLabel)
        var rightLabel: TextView = view.findViewById(R.id.rightLabel)

        internal var memberTag: MemberTag? = null
            set(memberTag) {
                field = memberTag
                leftLabel.text = field?.displayTag
                rightLabel.text = UIUtils.numberFormatter().format(
                    memberTag?.counts?.logEntries!! +
                            memberTag.counts?.lists!!
                )
            }

        /**
         * An empty holder prints a placeholder, and otherwise the tag's code.
         */
        override fun toString(): String = if (memberTag == null) "No member tag" else memberTag!!.code
    }

    interface TagSelectionListener {
        fun tagTapped(tag: MemberTag)
    }
}
