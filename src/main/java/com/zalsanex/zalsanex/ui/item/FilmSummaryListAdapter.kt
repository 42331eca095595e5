/*
 * Shows film summaries as poster tiles, and each poster's width is a quarter of the screen width.
 * Taps and long presses on a poster go to an optional film selection listener. Rows are wrapped in
 * Item so that BasicListAdapter can tell them apart by the film id.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.databinding.ItemFilmsListBinding
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

class FilmSummaryListAdapter(
    private val filmSelectionListener: FilmSelectionListener? = null
) : BasicListAdapter<FilmSummaryListAdapter.Item>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemFilmsListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder type.
        val viewHolder = holder as ViewHolder
        val item = getItem(position).filmSummary
        configure(viewHolder.binding, item)
    }

    private fun configure(binding: ItemFilmsListBinding, filmSummary: FilmSummary) {
        // For example, a 1080-pixel-wide screen gives 270-pixel posters.
        val width = binding.root.context.resources.displayMetrics.widthPixels / 4
        binding.imageView.setFilmSummary(filmSummary, width)
        binding.imageView.setOnClickListener { filmSelectionListener?.filmSelected(filmSummary) }
        binding.imageView.setOnLongClickListener {
            // apply returns the listener, so the long press is consumed (true) only when a
            // listener exists. Otherwise it returns false and is not consumed.
            filmSelectionListener?.apply {
                this.filmLongClicked(filmSummary)
            }?.let { true } ?: false
        }
    }

    private class ViewHolder(
        val binding: ItemFilmsListBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * The identifier defaults to the film id, and listIdentifier defaults to that id's hash. Two
     * items for the same film therefore share both values.
     */
    data class Item(
        val filmSummary: FilmSummary,
        override val identifier: String = filmSummary.id,
        override val listIdentifier: Long = identifier.hashCode().toLong()
    ) : FragCell
}
