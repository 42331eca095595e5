/*
 * Joins sections into one RecyclerView list. The item count is the sum of the section counts, and
 * each adapter position is mapped to its section and a position inside it before that section
 * binds it.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows its sections one after another; each section makes and binds its own rows.
 */
class SectionedRecyclerViewAdapter : RecyclerView.Adapter<SectionedRecyclerViewAdapter.SectionItemViewHolder>() {

    open class SectionItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    abstract class Section {
        abstract fun getItemCount(): Int
        abstract fun getViewType(): Int
        abstract fun createViewHolder(parent: ViewGroup): SectionItemViewHolder
        abstract fun onBindViewHolder(viewHolder: SectionItemViewHolder, position: Int)
    }

    private val sections = mutableListOf<Section>()

    fun addSection(section: Section) {
        sections.add(section)
        // Every added section redraws the whole list.
        notifyDataSetChanged()
    }

    /** The section holding the adapter position, and the position inside that section. */
    private fun sectionAt(position: Int): Pair<Section, Int> {
        // Example: with sections of 2 and 3 items, position 3 fails the first check (3 is not
        // below 2) and leaves offset 1, which falls in the second section at position 1. A
        // position past the total throws.
        var offset = position
        for (section in sections) {
            if (offset < section.getItemCount()) return section to offset
            offset -= section.getItemCount()
        }
        throw IndexOutOfBoundsException("No section at position $position")
    }

    override fun getItemCount(): Int = sections.sumOf { it.getItemCount() }

    override fun getItemViewType(position: Int): Int = sectionAt(position).first.getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionItemViewHolder =
        sections.first { it.getViewType() == viewType }.createViewHolder(parent)

    override fun onBindViewHolder(holder: SectionItemViewHolder, position: Int) {
        val (section, sectionPosition) = sectionAt(position)
        section.onBindViewHolder(holder, sectionPosition)
    }
}
