/*
 * Turns a list of log entries into RecyclerView rows, each showing the owner's name, rating, film
 * poster and avatar. The adapter's list is the single source for item count, emptiness checks and
 * binding. addLogEntries appends to it and clear empties it. Clicks and long clicks on the poster
 * and avatar go to optional listeners given at construction.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.om.ALogEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.views.AvatarView
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.ui.views.RatingView

/**
 * The Fragment is used only for its resources when sizing posters, and viewId is the layout
 * inflated for every row.
 */
class LogEntryRecyclerViewAdapter(
    private val context: Fragment,
    private val viewId: Int,
    private val logEntrySelectionListener: LogEntrySelectionListener?,
    private val memberSelectionListener: MemberSelectionListener?
) : AbstractRecyclerViewAdapter<LogEntryRecyclerViewAdapter.ViewHolder>() {

    /**
     * The list order is the row order: position n binds logEntries[n].
     */
    private val logEntries = ArrayList<ALogEntry>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches row views itself.
        val view = LayoutInflater.from(parent.context).inflate(viewId, parent, false)
        return ViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val logEntry = logEntries[position]
        // Stored on the holder so the poster click handlers read whichever entry is currently
        // bound when a recycled holder is rebound.
        holder.logEntry = logEntry

        holder.nameView.text = StringTransformations.enforceLeftToRight(logEntry.owner.shortName)
        holder.ratingView.setRated(RatedLogEntry(logEntry))
        if (holder.posterView != null) {
            // Poster takes a quarter of the screen width
            val filmPosterWidth = context.resources.displayMetrics.widthPixels / 4
            holder.posterView.setFilmSummary(logEntry.film, filmPosterWidth, logEntry.owner.id)
        }
        holder.posterView.setOnClickListener {
            logEntrySelectionListener?.logEntrySelected(holder.logEntry!!)
        }
        // Returns true, consuming the long click, only when a listener is present; otherwise false
        // lets the event continue.
        holder.posterView.setOnLongClickListener {
            logEntrySelectionListener?.let {
                it.logEntryLongClicked(holder.logEntry!!)
                true
            } ?: false
        }
        // The avatar handlers capture this owner at bind time instead of reading it from the
        // holder.
        val owner = logEntry.owner
        holder.avatarView.setImage(owner.avatar)
        holder.avatarView.setOnClickListener {
            memberSelectionListener?.memberSelected(owner!!)
        }
        holder.avatarView.setOnLongClickListener {
            memberSelectionListener?.let {
                it.memberLongClicked(owner!!)
                true
            } ?: false
        }
    }

    override fun hasItems(): Boolean {
        return logEntries.size > 0
    }

    override fun getItemCount(): Int {
        return logEntries.size
    }

    /**
     * Appends after existing entries and does not call any notify method itself.
     */
    fun addLogEntries(logEntries: List<ALogEntry>) {
        this.logEntries.addAll(logEntries)
    }

    override fun clear() {
        logEntries.clear()
        // Without this notification the view would keep showing rows after the count drops to
        // zero.
        notifyDataSetChanged()
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder and reused across every bind.
         */
        internal var posterView = view.findViewById<PosterView>(R.id.posterView)
        internal var avatarView = view.findViewById<AvatarView>(R.id.member_avatar)
        internal var nameView = view.findViewById<TextView>(R.id.userName)
        internal var ratingView = view.findViewById<RatingView>(R.id.ratingView)
        internal var reviewTextView = view.findViewById<TextView>(R.id.reviewTextView)
        var logEntry: ALogEntry? = null

        override fun toString(): String {
            // Returns "No film" before the holder's first bind.
            return if (logEntry == null) "No film" else logEntry!!.name
        }
    }
}
