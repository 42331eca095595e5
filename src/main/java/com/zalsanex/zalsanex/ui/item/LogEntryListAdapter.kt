/*
 * Binds FilmLogEntry items into horizontal log-entry cells that show the owner's name, a rating, a
 * poster and the owner's avatar. There is one view type, so every position gets the same
 * ViewHolder, and configure does all of the binding. Taps and long presses on the poster and
 * avatar are passed to the optional selection listeners given to the constructor.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.databinding.ItemLogEntriesHorizontalListBinding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

class LogEntryListAdapter(
    private val logEntrySelectionListener: LogEntrySelectionListener? = null,
    private val memberSelectionListener: MemberSelectionListener? = null,
) :
    BasicListAdapter<LogEntryListAdapter.Item>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemLogEntriesHorizontalListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ViewHolder
        val cell = getItem(position)
        configure(vh.binding, cell.logEntry)
    }

    private fun configure(binding: ItemLogEntriesHorizontalListBinding, data: FilmLogEntry) {
        with(binding) {
            userName.text = StringTransformations.enforceLeftToRight(data.owner.shortName)

            ratingView.setRated(RatedLogEntry(data))

            // The poster width is a quarter of the screen width, so a 1080-pixel display gives
            // 270; the owner id is passed along with the film.
            val width = root.context.resources.displayMetrics.widthPixels
            posterView.setFilmSummary(data.film, width / 4, data.owner.id)

            posterView.setOnClickListener {
                logEntrySelectionListener?.logEntrySelected(data)
            }
            posterView.setOnLongClickListener {
                logEntrySelectionListener?.logEntryLongClicked(data)
                // Returns true, consuming the long press, only when a listener exists; with no
                // listener the event is left unhandled.
                logEntrySelectionListener != null
            }

            with(data.owner) {
                memberAvatar.setImage(avatar)

                memberAvatar.setOnClickListener {
                    // Here this is the log entry's owner from the enclosing with block, not the
                    // adapter.
                    memberSelectionListener?.memberSelected(this)
                }
                memberAvatar.setOnLongClickListener {
                    memberSelectionListener?.memberLongClicked(this)
                    memberSelectionListener != null
                }
            }
        }
    }

    /**
     * identifier defaults to the log entry id and listIdentifier to that id's hashCode, so equal
     * entries give equal cells and ids.
     */
    data class Item(
        val logEntry: FilmLogEntry,
        override val identifier: String = logEntry.id,
        override val listIdentifier: Long = identifier.hashCode().toLong(),
    ) : FragCell

    class ViewHolder(val binding: ItemLogEntriesHorizontalListBinding) : RecyclerView.ViewHolder(binding.root)
}
