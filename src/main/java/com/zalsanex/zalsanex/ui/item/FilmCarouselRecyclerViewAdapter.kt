/*
 * Shows a carousel of film posters, using an empty placeholder cell for items that carry no film.
 * The adapter keeps its own mutable list. Clearing or replacing the items empties it and then
 * calls notifyDataSetChanged, so every cell is redrawn. For each position, getItemViewType checks
 * whether the item holds a value, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then fills only film cells, sizing the poster from the screen width and passing
 * clicks and long clicks to the optional selection listener.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.fragments.films.ReplacableItemsAdapter
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.views.PosterView

/**
 * A [RecyclerView.Adapter] which displays film posters, with an empty placeholder for items that hold no film.
 */
class FilmCarouselRecyclerViewAdapter(
    private val fragment: Fragment,
    private val selectionListener: FilmSelectionListener?,
    films: List<ModelItem<FilmSummary>>
) : AbstractRecyclerViewAdapter<RecyclerView.ViewHolder>(), ReplacableItemsAdapter {
    /**
     * toMutableList makes a new list, so the caller's list is not changed by clear or
     * replaceItems.
     */
    private val itemsList: MutableList<ModelItem<FilmSummary>> = films.toMutableList()
    /**
     * This exposes the backing list as read-only, so it reflects later replacements.
     */
    val items: List<ModelItem<FilmSummary>>
        get() = itemsList


    override fun clear() {
        itemsList.clear()
        notifyDataSetChanged()
    }

    override fun replaceItems(items: List<ModelItem<*>>) {
        itemsList.clear()
        // The cast checks nothing, so callers must pass items whose values are FilmSummary.
        itemsList.addAll(items as List<ModelItem<FilmSummary>>)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType, so only value-holding items get the poster layout.
        return if (viewType == FILM_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_carousel_view, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.carousel_empty_view, parent, false)
            EmptyHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemsList[position]
        // The ViewHolder cast holds because getItemViewType returned FILM_TYPE for this same
        // position. Placeholder items get nothing bound.
        if (item is ModelItemValue<*>) {
            (holder as ViewHolder).apply {
                this.film = (item as ModelItemValue<FilmSummary>).value
                val screenWidth = fragment.resources.displayMetrics.widthPixels.toDouble()
                // The width is the screen width divided by 1.1 and truncated, so a 1080 px screen
                // gives 981 px.
                imageView.setFilmSummary(item.value, (screenWidth / 1.1).toInt())
                // The film is read from the holder when the click happens, so a recycled holder
                // reports its latest bound film, which was set just above.
                view.setOnClickListener {
                    selectionListener?.filmSelected(film!!)
                }
                // This returns true, consuming the long press, only when a listener exists.
                // Otherwise false lets the event pass on.
                view.setOnLongClickListener {
                    val listener = selectionListener
                    if (listener != null) {
                        listener.filmLongClicked(film!!)
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = itemsList.size
    /**
     * Any item that is not a ModelItemValue is shown as the empty placeholder.
     */
    override fun getItemViewType(position: Int): Int = if (itemsList[position] is ModelItemValue<*>) FILM_TYPE else EMPTY_TYPE
    override fun hasItems(): Boolean = itemsList.size > 0

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var film: FilmSummary? = null
        /**
         * The poster view is looked up once when the holder is created and reused on every bind.
         */
        internal var imageView = view.findViewById<PosterView>(R.id.poster)
        override fun toString(): String {
            return if (film == null) "No film" else film!!.name
        }
    }

    inner class EmptyHolder(view: View) : RecyclerView.ViewHolder(view)
    companion object {
        private const val FILM_TYPE = 0
        private const val EMPTY_TYPE = 1
    }
}
