/*
 * Lists a fixed set of countries as text rows. Tapping a row opens the films screen filtered to
 * that country and titled with its name, with the Country filter passed as disabled.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.Country
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.navigation.Route

class FilmCountriesRecyclerViewAdapter(
    private val countries: List<Country>) :
    RecyclerView.Adapter<FilmCountriesRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_text_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = countries[position]
        holder.leftLabel.text = item.name
        holder.mView.setOnClickListener {
            // A new builder is made on each tap, so no criteria carry over from earlier taps.
            val builder = FilmsRequestBuilder()
            builder.country = item

            // The films route is opened with the slide animations applied to the transition.
            it.findNavController().navigate(
                Route.Films(builder, item.name, disabledFilters = listOf(FilterType.Country))
            ) { slideAnimations() }
        }
    }

    /**
     * The count follows the constructor list, which this adapter never changes.
     */
    override fun getItemCount(): Int = countries.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {

        var leftLabel: TextView = mView.findViewById(R.id.leftLabel)
        var rightLabel: TextView = mView.findViewById(R.id.rightLabel)

    }

}
