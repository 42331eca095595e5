/*
 * Shows film summaries as poster cells in a grid. Each Item wraps one FilmSummary,
 * onCreateViewHolder inflates a grid cell, and onBindViewHolder draws the poster at 100 dp and
 * wires the cell's gestures. A tap navigates to that film's route with a slide animation, and a
 * long press opens the film action sheet from the Fragment that hosts the cell.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.databinding.ItemFilmsGridBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.UIUtils.dp
import com.zalsanex.zalsanex.showFilmActionSheet
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

class PopularFilmsGridAdapter : BasicListAdapter<PopularFilmsGridAdapter.Item>() {

    /** data item */
    data class Item(val film: FilmSummary): FragCell {
        /**
         * Two items for the same film share this identifier, whatever else differs.
         */
        override val identifier: String = film.id
    }

    /** viewholder */
    class ViewHolder(val binding: ItemFilmsGridBinding): RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemFilmsGridBinding.inflate(inflater, parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val film = item.film
        (holder as ViewHolder).binding.imageView.setFilmSummary(film, 100.dp)

        holder.binding.addView.visibility = View.GONE // Doesn't need to be shown for this screen
        holder.binding.removeView.visibility = View.GONE // Doesn't need to be shown for this screen

        // The listener captures this bind's film, so a recycled cell opens the film it shows now,
        // not an earlier one.
        holder.binding.root.setOnClickListener {
            holder.binding.root.findNavController().navigate(Route.Film(id = film.id)) {
                anim { slide() }
            }
        }

        holder.binding.root.setOnLongClickListener {
            // findFragment throws if the clicked view is not inside a Fragment.
            val frag = it.findFragment<Fragment>()
            frag.showFilmActionSheet(film)
            // Returning true marks the long press as consumed.
            true
        }
    }

}
