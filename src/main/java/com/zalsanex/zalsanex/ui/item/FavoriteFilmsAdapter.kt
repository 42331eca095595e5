/*
 * Shows favorites as rows that are either a film poster with a remove button or an empty slot, and
 * picks a view holder for each row type. Callers set the three listener properties, and taps or
 * touches pass a list position or the holder to them. If a listener is null, its event is ignored.
 * Positions are looked up in the current list when the event fires, not captured at bind time.
 */
package com.zalsanex.zalsanex.ui.item

import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.databinding.ItemFavoritesFilmBinding
import com.zalsanex.zalsanex.databinding.ItemFavoritesNoFilmBinding
import com.zalsanex.zalsanex.ui.interaction.DragListener
import com.zalsanex.zalsanex.ui.interaction.FindFilmListener
import com.zalsanex.zalsanex.ui.interaction.RemoveFilmListener
import com.zalsanex.zalsanex.util.BasicListAdapter

class FavoriteFilmsAdapter: BasicListAdapter<FavoriteFilmItem>() {

    var dragListener: DragListener? = null
    var removeFilmListener: RemoveFilmListener? = null
    var findFilmListener: FindFilmListener? = null

    override fun getItemViewType(position: Int): Int {
        return when(getItem(position)) {
            is FavoriteFilm -> FAVORITE_FILM_TYPE
            NoFilm -> NO_FILM_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            FAVORITE_FILM_TYPE -> FilmViewHolder(ItemFavoritesFilmBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            NO_FILM_TYPE -> NoFilmViewHolder(ItemFavoritesNoFilmBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> error("There is no other favorite film view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The poster width is a quarter of the screen width; for example, a 1080 px wide display
        // gives 270 px.
        when(val film = getItem(position)) {
            is FavoriteFilm -> {
                (holder as FilmViewHolder).binding.favoriteFilmPoster.let { view ->
                    view.setFilmSummary(film.film, holder.itemView.context.resources.displayMetrics.widthPixels / 4)
                }

                holder.binding.removeFilmButton.setOnClickListener {
                    // The index is looked up at click time because the row may have moved since
                    // binding, so the bound position parameter could be stale. A result of -1
                    // means the item has left the list.
                    val index = currentList.indexOf(film)
                    if (index > -1) {
                        removeFilmListener?.removeFilm(position = index)
                    } else {
                        Log.d("FavoriteFilmsAdapter", "Favourite film item not found in current list")
                    }
                }

                // Touching down starts a drag; lifting counts as a click
                holder.itemView.setOnTouchListener { view, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> dragListener?.onStartDrag(holder)
                        MotionEvent.ACTION_UP -> {
                            view.performClick()
                        }
                    }
                    // Returning true consumes every touch event, so the view's click handling runs
                    // only through the performClick call on ACTION_UP.
                    true
                }
            }
            NoFilm -> {
                holder.itemView.setOnClickListener {
                    // The position is read from currentList when clicked, just as the remove
                    // button does.
                    findFilmListener?.selectFilm(position = currentList.indexOf(film))
                }
            }
        }
    }

    class FilmViewHolder(val binding: ItemFavoritesFilmBinding): RecyclerView.ViewHolder(binding.root)

    class NoFilmViewHolder(val binding: ItemFavoritesNoFilmBinding): RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * These view type values only map items to holders; onCreateViewHolder throws an error for
         * any other value.
         */
        private const val FAVORITE_FILM_TYPE = 0
        private const val NO_FILM_TYPE = 1
    }
}
