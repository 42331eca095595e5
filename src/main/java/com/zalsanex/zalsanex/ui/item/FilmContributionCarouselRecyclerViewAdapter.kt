/*
 * Shows a carousel of film contributions from the adapter's own mutable copy of the list.
 * ModelItemValue entries get a poster cell, and any other ModelItem gets an empty placeholder
 * cell. getItemViewType chooses the layout for each position, and onCreateViewHolder inflates the
 * matching holder. onBindViewHolder fills only poster cells and stores the film on the holder, so
 * the click handlers read it at click time. clear and replaceItems swap the contents and refresh
 * the whole list.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmContribution
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.fragments.films.ReplacableItemsAdapter
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.views.PosterView

class FilmContributionCarouselRecyclerViewAdapter(
    private val fragment: Fragment, private val selectionListener: FilmSelectionListener?, films: List<ModelItem<FilmContribution>>)
    : AbstractRecyclerViewAdapter<RecyclerView.ViewHolder>(), ReplacableItemsAdapter {

    /**
     * The constructor list is copied, so later changes the caller makes to it don't reach the
     * adapter.
     */
    private val itemList: MutableList<ModelItem<FilmContribution>> = films.toMutableList()

    override fun clear() {
        itemList.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemList[position]
        // Placeholder rows have no film, so nothing is bound to them.
        if (item !is ModelItemValue<*>) {
            return
        }
        holder as ViewHolder
        val value = item as ModelItemValue<FilmContribution>
        holder.film = value.value.film
        // Poster width is the screen width divided by 1.1 and then truncated; on a 1080-pixel
        // screen, 1080 / 1.1 ≈ 981.8, which gives 981.
        val width = fragment.resources.displayMetrics.widthPixels / 1.1
        holder.imageView?.setFilmSummary(value.value.film, width.toInt())
        // Returns true to consume the long press only when a selection listener is set; otherwise
        // it returns false and the press passes on.
        holder.view.setOnLongClickListener {
            return@setOnLongClickListener selectionListener?.let {
                it.filmLongClicked(holder.film!!)
                return@let true
            } ?: false
        }
        holder.view.setOnClickListener {
            selectionListener?.let {
                it.filmSelected(holder.film!!)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(itemList[position] is ModelItemValue<*>) {
            FILM_TYPE
        } else {
            EMPTY_TYPE
        }
    }

    /**
     * Placeholder entries count as items, so a list holding only empty entries still reports true.
     */
    override fun hasItems(): Boolean {
        return itemList.size > 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if(viewType == FILM_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_carousel_view, parent, false)
            return ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.carousel_empty_view, parent, false)
            return EmptyHolder(view)
        }
    }

    override fun getItemCount(): Int = itemList.size

    inner class ViewHolder(val view : View) : RecyclerView.ViewHolder(view) {
        internal var imageView : PosterView? = view.findViewById(R.id.poster)
        var film: FilmSummary? = null
        override fun toString(): String {
            return if(film == null) {
                "No film"
            } else {
                film!!.name
            }
        }

    }

    inner class EmptyHolder(view: View) : RecyclerView.ViewHolder(view)


    /**
     * Returns the backing list itself, so it reflects later clear and replaceItems calls.
     */
    val items: List<ModelItem<FilmContribution>> get() { return itemList }

    override fun replaceItems(items: List<ModelItem<*>>) {
        itemList.clear()
        // The cast is unchecked and elements are not verified, so callers must pass
        // FilmContribution items.
        itemList.addAll(items as List<ModelItem<FilmContribution>>)
        notifyDataSetChanged()
    }

    companion object {
        private const val FILM_TYPE = 0
        private const val EMPTY_TYPE = 1
    }
}
