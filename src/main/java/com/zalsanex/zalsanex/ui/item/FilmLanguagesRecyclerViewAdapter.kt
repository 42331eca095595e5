/*
 * Shows one text row per language and, when a row is tapped, opens the films list limited to that
 * language. The adapter only reads the list it is given, so the row count and each position's data
 * both come from that list. Row views are inflated in onCreateViewHolder, filled in
 * onBindViewHolder and recycled by RecyclerView.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.Language
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.navigation.Route

class FilmLanguagesRecyclerViewAdapter(
    private val languages: List<Language>
) : RecyclerView.Adapter<FilmLanguagesRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_text_row,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val language = languages[position]
        holder.leftLabel.text = language.name
        // The listener captures this row's language, so a recycled holder gets a fresh listener on
        // each bind and never keeps an earlier language.
        holder.mView.setOnClickListener { view ->
            view.findNavController().navigate(
                Route.Films(
                    requestBuilder = FilmsRequestBuilder().also { it.language = language },
                    title = language.name,
                    disabledFilters = listOf(FilterType.Language)
                )
            ) {
                // Runs inside the navigation options block, so the slide transition applies only
                // to this navigation.
                slideAnimations()
            }
        }
    }

    override fun getItemCount(): Int = languages.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * Both labels must exist in item_text_row, or findViewById returns null and creating the
         * holder fails.
         */
        var leftLabel: TextView = mView.findViewById(R.id.leftLabel)
        var rightLabel: TextView = mView.findViewById(R.id.rightLabel)
    }
}
