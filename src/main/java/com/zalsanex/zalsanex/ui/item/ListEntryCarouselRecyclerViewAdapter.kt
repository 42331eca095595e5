/*
 * Supplies a carousel of list entries to a RecyclerView, showing a poster for each value item and
 * an empty placeholder for every other item. getItemViewType picks the layout for each position,
 * and onCreateViewHolder inflates it. onBindViewHolder then fills the poster and sends taps and
 * long presses to the selection listener. The item list is copied at construction, and in the
 * shown code only clear changes it.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.ListEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.fragments.films.ReplacableItemsAdapter
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.views.PosterView

class ListEntryCarouselRecyclerViewAdapter(films: List<ModelItem<ListEntry>>, private val filmSelectionListener: FilmSelectionListener) : AbstractRecyclerViewAdapter<RecyclerView.ViewHolder>(), ReplacableItemsAdapter {

    companion object {
        private const val FILM_TYPE = 0
        private const val EMPTY_TYPE = 1
    }

    /**
     * A separate copy of the constructor list, so later changes to the caller's list do not reach
     * the adapter.
     */
    private val itemList: MutableList<ModelItem<ListEntry>> = films.toMutableList()

    val items: List<ModelItem<ListEntry>> get() = itemList

    override fun clear() {
        itemList.clear()
        notifyDataSetChanged()
    }

    override fun replaceItems(items: List<ModelItem<*>>) {
        TODO("Not yet implemented")
    }


    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var film: FilmSummary? = null
        internal var imageView: PosterView? = view.findViewById(R.id.poster)

        /**
         * Gives the bound film's name, or a fixed text while no film is bound.
         */
        override fun toString(): String {
            val film = film
            return if (film == null) {
                "No film"
            } else {
                film.name
            }
        }
    }

    inner class EmptyHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = itemList.size

    /**
     * True for any non-zero count, placeholder items included.
     */
    override fun hasItems(): Boolean = itemList.size > 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == FILM_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_carousel_view, parent, false)

            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.carousel_empty_view, parent, false)
            EmptyHolder(view)
        }
    }

    /**
     * Only value items are bound. The cast to ViewHolder holds because getItemViewType returns
     * FILM_TYPE exactly for ModelItemValue, and placeholder holders get no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemList[position]
        if (item is ModelItemValue<ListEntry>) {
            val viewHolder = holder as ViewHolder
            viewHolder.film = item.value.film
            val posterView = viewHolder.imageView
            if (posterView != null) {
                val screenWidth = posterView.context.resources.displayMetrics.widthPixels
                // The poster width is the screen width divided by 1.1, then truncated: 1080 pixels
                // gives about 981.8, so 981.
                val width = screenWidth / 1.1
                posterView.setFilmSummary(item.value.film, width.toInt())
            }

            holder.view.setOnClickListener {
                filmSelectionListener.filmSelected(item.value.film)
            }

            // Returning true marks the long press as consumed, so it does not also count as a
            // click.
            holder.view.setOnLongClickListener {
                filmSelectionListener.filmLongClicked(item.value.film)
                true
            }
        }
    }

    override fun getItemViewType(position: Int): Int =
            when {
                itemList[position] is ModelItemValue<*> -> FILM_TYPE
                else -> EMPTY_TYPE
            }
}
