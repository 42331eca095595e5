/*
 * Lists languages as navigation rows, and a tapped row reports its language to an optional
 * listener. Every row uses the check-row layout with the checkmark hidden and the chevron shown. A
 * row whose language has no name shows the generic "any" filter label instead. Item ids come from
 * the language code's hash, so a row's id follows its language rather than its wrapper.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.Language
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.fragments.browse.LanguageSelectionListener
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue

class LanguagesRecyclerViewAdapter(items: MutableList<ModelItem<Language>>, private val selectionListener: LanguageSelectionListener?)
    : AbstractSummariesRecyclerViewAdapter<Language, LanguagesRecyclerViewAdapter.ViewHolder>(items) {

    override fun viewId(viewType: Int): Int {
        return R.layout.item_check_row
    }

    override fun createViewHolder(view: View, viewType: Int): ViewHolder {
        return ViewHolder(view)
    }

    override fun bindViewHolderToItem(holder: ViewHolder, item: Language, position: Int) {
        holder.leftLabel.text = item?.name
                ?: holder.view.resources.getString(R.string.filter_value_any)
        holder.view.setOnClickListener {
            selectionListener?.languageSelected(item)
        }
        holder.check.visibility = View.GONE
        holder.navRowChevron.visibility = View.VISIBLE
    }

    /**
     * A value item whose language has a code uses that code's hash, so two wrappers of the same
     * language get the same id. Anything else, including a null language or code, falls back to
     * the item's own hashCode.
     */
    override fun getItemId(position: Int): Long {
        val item = items[position]
        return ( if (item is ModelItemValue<*>) {
            val lang = (item as ModelItemValue<Language>).value
            lang?.code?.hashCode() ?: item.hashCode()
        } else {
            item.hashCode()
        }).toLong()
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        internal var leftLabel: TextView = view.findViewById(R.id.leftLabel)
        internal var check: ImageView = view.findViewById(R.id.checkmark)
        internal var navRowChevron: ImageView = view.findViewById(R.id.nav_row_chevron)
    }
}
