/*
 * Shows film summaries as grid cells. Each Item wraps one FilmSummary and takes its ids from the
 * film id. onBindViewHolder passes that summary, the shared listener and the fade flag to the
 * holder's bind. Binding hides the add and remove controls, sizes the poster to the cell width,
 * dims watched films and forwards taps to the listener.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ItemFilmsGridBinding
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

class FilmCollectionGridAdapter(
    private val filmSelectionListener: FilmSelectionListener? = null,
    private val fadeWatched: Boolean = false
) : BasicListAdapter<FilmCollectionGridAdapter.Item>() {
    data class Item(
        val filmSummary: FilmSummary,
        override val identifier: String = filmSummary.id,
        override val listIdentifier: Long = identifier.hashCode().toLong()
    ) : FragCell

    private class ViewHolder(val binding: ItemFilmsGridBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            film: FilmSummary,
            listener: FilmSelectionListener?,
            fadeWatched: Boolean
        ) {
            binding.addView.visibility = View.GONE
            binding.removeView.visibility = View.GONE

            val applyPoster ={ width : Int ->
                binding.imageView.setFilmSummary(film, width)
            }

            // A cell that already has a width loads its poster now. A laid-out cell with no
            // pending layout also loads now, using its current width. Any other cell waits for the
            // next layout pass, which reports its real width.
            if(binding.root.width > 0) {
                applyPoster(binding.root.width)
            } else if (binding.root.isLaidOut && !binding.root.isLayoutRequested) {
                applyPoster(binding.root.width)
            } else {
                binding.root.doOnLayout { applyPoster(it.width) }
            }
            // Dimming needs all three: the adapter flag, the global GLOBAL_FADE_WATCHED setting,
            // and a relationship marked watched. A null relationship counts as not watched.
            val fade = fadeWatched && Data.getBoolean("GLOBAL_FADE_WATCHED") && FilmHelper.getMyRelationship(film)?.watched == true
            binding.itemContent.alpha = if(fade) 0.2f else 1f

            binding.imageView.setOnClickListener {
                listener?.filmSelected(film)
            }

            // Returns true, consuming the long press, only when a listener exists; otherwise the
            // press is passed on.
            binding.imageView.setOnLongClickListener {
                val listener = listener
                if(listener != null) {
                    listener.filmLongClicked(film)
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ItemFilmsGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(getItem(position).filmSummary, filmSelectionListener, fadeWatched)
    }
}
