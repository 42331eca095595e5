/*
 * Shows countries as navigation rows using the item_check_row layout, with the checkmark hidden
 * and the chevron shown. Tapping a row passes its country to the selection listener. Item ids are
 * derived from the country code, so the same country keeps the same id.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.Country
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.fragments.browse.CountrySelectionListener
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue

class CountriesRecyclerViewAdapter(
    items: MutableList<ModelItem<Country>>,
    private val selectionListener: CountrySelectionListener?,
) : AbstractSummariesRecyclerViewAdapter<Country, CountriesRecyclerViewAdapter.ViewHolder>(items) {

    override fun viewId(viewType: Int): Int = R.layout.item_check_row

    override fun createViewHolder(view: View, viewType: Int): ViewHolder = ViewHolder(view)

    override fun bindViewHolderToItem(holder: ViewHolder, item: Country, position: Int) {
        val vh = holder
        // If the country has no name, the filter's "any" label is shown instead.
        vh.leftLabel.text = item?.name ?: holder.view.resources.getString(R.string.filter_value_any)
        vh.view.setOnClickListener { selectionListener?.countrySelected(item) }
        vh.check.visibility = View.GONE
        vh.navRowChevron.visibility = View.VISIBLE
    }

    /**
     * The id is the hash of the country code. It falls back to the model item's own hash when the
     * item is not a value or has no code. Different codes can still collide on the same hash.
     */
    override fun getItemId(position: Int): Long {
        val item = items[position]
        return when (item) {
            is ModelItemValue<Country> -> item.value?.code?.hashCode()?.toLong() ?: item.hashCode().toLong()
            else -> item.hashCode().toLong()
        }
    }

    /**
     * Each holder looks up its label, checkmark and chevron views only once, when it is created.
     */
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        internal var leftLabel = view.findViewById<TextView>(R.id.leftLabel)
        internal var check = view.findViewById<ImageView>(R.id.checkmark)
        internal var navRowChevron = view.findViewById<ImageView>(R.id.nav_row_chevron)
    }
}
