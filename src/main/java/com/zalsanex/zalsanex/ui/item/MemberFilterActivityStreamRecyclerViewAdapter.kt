/*
 * Shows one checkbox list with two sections, include options first and then where options, and
 * edits the includeFilter and whereFilter sets in place as rows are tapped. Positions below
 * includeOptions.size map to include options, and later ones map to whereOptions at position minus
 * that size. Both sets must be assigned before any row binds, because each bind reads them to
 * decide the checkbox state.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.ActivityFilter
import com.zalsanex.api.model.ActivityWhere
import com.zalsanex.zalsanex.R

class MemberFilterActivityStreamRecyclerViewAdapter: AbstractRecyclerViewAdapter<MemberFilterActivityStreamRecyclerViewAdapter.ViewHolder>() {
    /**
     * Changed in place by row taps, so whoever assigned this set sees the new selection. Reading
     * it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var includeFilter: MutableSet<ActivityFilter>
    /**
     * Holds the where values that are switched off: a row shows checked only when its value is
     * absent from this set.
     */
    lateinit var whereFilter: MutableSet<ActivityWhere>

    private var includeOptions: List<IncludeOption> = mutableListOf()
    private var whereOptions: List<WhereOption> = mutableListOf()

    /**
     * One row can stand for several filters, and its checkbox is checked only when all of them are
     * in includeFilter.
     */
    class IncludeOption(var title: String, var values: Set<ActivityFilter>)
    class WhereOption(var title: String, var value: ActivityWhere)

    /**
     * Only replaces the lists. getItemCount and onBindViewHolder read them on every call, so the
     * new options appear when rows are next counted and bound.
     */
    fun setOptions(includeOptions: List<IncludeOption>, whereOptions: List<WhereOption>) {
        this.includeOptions = includeOptions
        this.whereOptions = whereOptions
    }

    override fun hasItems(): Boolean {
        return itemCount > 0
    }

    override fun clear() {}

    /**
     * Both sections share one flat list: 3 include and 2 where options give 5 rows, with positions
     * 3 and 4 being where rows.
     */
    override fun getItemCount(): Int {
        return includeOptions.size + whereOptions.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_checkbox_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val includeCount = includeOptions.size
        // Spacers frame the include section, with the top one on position 0 and the bottom one on
        // its last row. With 3 options, positions 0 and 2 get them, and a single option gets both.
        if (position < includeCount) { // Include section
            holder.topSpacer.visibility = if (position == 0) View.VISIBLE else View.GONE
            holder.bottomSpacer.visibility = if (position == includeCount - 1) View.VISIBLE else View.GONE
            val includeOption = includeOptions[position]
            holder.leftLabel.text = includeOption.title
            updateCheckBoxForIncludeFilter(holder.checkBox, includeOption.values)
            // Listeners are set on every bind because holders are recycled and each lambda
            // captures this position's option. The set is changed first, then the checkbox is
            // recomputed from it, overriding the CheckBox's own toggle.
            holder.checkBox.setOnClickListener {
                toggleIncludeFilter(includeOption.values)
                updateCheckBoxForIncludeFilter(holder.checkBox, includeOption.values)
            }
            holder.view.setOnClickListener {
                toggleIncludeFilter(includeOption.values)
                updateCheckBoxForIncludeFilter(holder.checkBox, includeOption.values)
            }

        } else if (position == includeCount) { // First item of Where section
            // The first where row gets the top spacer to open its section. With no include options
            // this row is position 0.
            holder.topSpacer.visibility = View.VISIBLE
            holder.bottomSpacer.visibility = View.GONE
            val whereOption = whereOptions[position - includeCount]
            holder.leftLabel.text = whereOption.title
            updateCheckBoxForWhereFilter(holder.checkBox, whereOption.value)
            holder.checkBox.setOnClickListener {
                toggleWhereFilter(whereOption.value)
                updateCheckBoxForWhereFilter(holder.checkBox, whereOption.value)
            }
            holder.view.setOnClickListener {
                toggleWhereFilter(whereOption.value)
                updateCheckBoxForWhereFilter(holder.checkBox, whereOption.value)
            }

        } else { // Other items of Where section
            holder.topSpacer.visibility = View.GONE
            holder.bottomSpacer.visibility = View.GONE
            val whereOption = whereOptions[position - includeCount]
            holder.leftLabel.text = whereOption.title
            updateCheckBoxForWhereFilter(holder.checkBox, whereOption.value)
            holder.checkBox.setOnClickListener {
                toggleWhereFilter(whereOption.value)
                updateCheckBoxForWhereFilter(holder.checkBox, whereOption.value)
            }
            holder.view.setOnClickListener {
                toggleWhereFilter(whereOption.value)
                updateCheckBoxForWhereFilter(holder.checkBox, whereOption.value)
            }
        }
    }

    /**
     * All-or-nothing: with values {A, B} and includeFilter {A}, containsAll fails and both are
     * added. The next tap removes both.
     */
    private fun toggleIncludeFilter(filters: Set<ActivityFilter>) {
        if (includeFilter.containsAll(filters)) {
            includeFilter.removeAll(filters)
        } else {
            includeFilter.addAll(filters)
        }
    }

    /**
     * Adding the value unchecks the row and removing it checks it again, which matches
     * updateCheckBoxForWhereFilter.
     */
    private fun toggleWhereFilter(filter: ActivityWhere) {
        if (whereFilter.contains(filter)) {
            whereFilter.remove(filter)
        } else {
            whereFilter.add(filter)
        }
    }

    private fun updateCheckBoxForIncludeFilter(checkBox: CheckBox, filters: Set<ActivityFilter>) {
        checkBox.isChecked = includeFilter.containsAll(filters)
    }

    private fun updateCheckBoxForWhereFilter(checkBox: CheckBox, filter: ActivityWhere) {
        checkBox.isChecked = !whereFilter.contains(filter)
    }


    class ViewHolder(
        val view: View
    ) : RecyclerView.ViewHolder(view) {
        var topSpacer: View = view.findViewById(R.id.topSpacer)
        var bottomSpacer: View = view.findViewById(R.id.bottomSpacer)
        var leftLabel: TextView = view.findViewById(R.id.leftLabel)
        var checkBox: CheckBox = view.findViewById(R.id.checkBox)

        override fun toString(): String {
            return "${leftLabel.text}: ${checkBox.isChecked}"
        }
    }
}
