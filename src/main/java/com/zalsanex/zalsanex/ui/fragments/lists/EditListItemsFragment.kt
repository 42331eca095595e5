/*
 * Lets the user edit a film list's entries: it shows them in a vertical RecyclerView, reorders
 * them by dragging a handle, and removes them by swiping or through a long-press action sheet,
 * with a snackbar undo. Edit and add screens are opened from here, and their results are written
 * back into the list. The entries live in EditListViewModel.listEntriesContainer, which the
 * fragment and its inner adapter both read and change, so each change is followed by an adapter
 * notify call. Adding a film takes two activity results in sequence: the film picker returns a
 * film, then the edit screen returns the entry with its target position. The ranked flag only
 * controls whether rank numbers are shown.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.zalsanex.api.om.AFilmRelationship
import com.zalsanex.api.om.AFilmSummary
import com.zalsanex.api.om.AListEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.client.MeAPIClient
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.RatedFilmRelationship
import com.zalsanex.zalsanex.ui.activities.film.FindFilmActivity
import com.zalsanex.zalsanex.ui.activities.list.EditListItemActivity
import com.zalsanex.zalsanex.ui.activities.list.EditListViewModel
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.interaction.DragListener
import com.zalsanex.zalsanex.ui.interaction.ItemTouchHelperAdapter
import com.zalsanex.zalsanex.ui.interaction.ListEntryActionsFragmentListener
import com.zalsanex.zalsanex.ui.interaction.ListEntrySelectionListener
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.ui.views.RatingView

import java.io.Serializable

import org.apache.commons.lang3.StringUtils

class EditListItemsFragment : AbstractZalsanexFragment(), DragListener, ListEntrySelectionListener {

    /**
     * Set from ARG_RANKED in onCreate; a missing arguments bundle or key leaves it false. When
     * true, each row shows its one-based position as its rank.
     */
    private var isRanked: Boolean = false

    /**
     * Kept so onStartDrag can start a drag from the handle; it stays null until onCreateView
     * attaches the helper to the recycler view.
     */
    private var touchHelper: ItemTouchHelper? = null

    /**
     * Taken from EditListViewModel in onCreate rather than built here. The adapter reads rows
     * straight from it by index, so it must be set before any row is bound.
     */
    internal lateinit var listEntriesContainer: ListEntriesContainer

    private lateinit var floatingActionButton: FloatingActionButton
    private lateinit var adapter: ListItemsRecyclerAdapter

    internal lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listEntriesContainer = EditListViewModel.listEntriesContainer

        isRanked = arguments?.getBoolean(ARG_RANKED, false) ?: false

        // If no films, show the film picker immediately
        if (listEntriesContainer.listEntries.size == 0) {
            // If this picker is cancelled while the list is still empty, onActivityResult finishes
            // the host activity.
            val searchIntent = Intent(context, FindFilmActivity::class.java)
            startActivityForResult(searchIntent, FIND_FILM_REQUEST)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_edit_list_items, container, false)

        unbinder = ButterKnife.bind(this, view)

        floatingActionButton = view.findViewById(R.id.fab)

        recyclerView = view.findViewById(R.id.item_recycler_view)

        adapter = ListItemsRecyclerAdapter(this, this)

        // Drags and swipes reach the adapter's onItemMove and onItemDismiss through this callback,
        // and those methods change the shared container.
        val callback = TouchHelperCallback(adapter)
        val helper = ItemTouchHelper(callback)
        touchHelper = helper
        helper.attachToRecyclerView(recyclerView)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Uses the same picker flow as onCreate; the result is handled under FIND_FILM_REQUEST.
        floatingActionButton.setOnClickListener {
            val searchIntent = Intent(context, FindFilmActivity::class.java)
            startActivityForResult(searchIntent, FIND_FILM_REQUEST)
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The lambda adds the bottom system window inset to the bottom of the padding value it
        // receives, so the last rows and the button container clear the bottom system bar.
        requireView().findViewById<RecyclerView>(R.id.item_recycler_view).doOnApplyWindowInsets { v, insets, padding ->
            v.updatePadding(
                left = padding.left,
                top = padding.top,
                right = padding.right,
                bottom = padding.bottom + insets.systemWindowInsetBottom
            )
        }

        requireView().findViewById<LinearLayout>(R.id.fab_container).doOnApplyWindowInsets { v, insets, padding ->
            v.updatePadding(
                left = padding.left,
                top = padding.top,
                right = padding.right,
                bottom = padding.bottom + insets.systemWindowInsetBottom
            )
        }
    }

    /**
     * Called from the handle's touch listener. Long-press drag is turned off in the callback, so
     * this is the only way a drag starts.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        touchHelper?.startDrag(viewHolder)
    }

    // ListEntrySelectionListener

    override fun listEntrySelected(listEntry: AListEntry, position: Int) {
        // The position travels with the entry and comes back in the result, so onActivityResult
        // knows which slot to update.
        val intent = Intent(context, EditListItemActivity::class.java)
        intent.putExtra("LIST_ENTRY_ARG", listEntry as Serializable)
        intent.putExtra("LIST_ENTRY_POSITION_ARG", position)
        startActivityForResult(intent, REQUEST_CODE_FILM_EDIT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result, or one without data, falls through to the else branch.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Edited existing
                REQUEST_CODE_FILM_EDIT -> {
                    val listEntry = data.getSerializableExtra("LIST_ENTRY_ARG") as AListEntry

                    val position = data.getIntExtra("LIST_ENTRY_POSITION_ARG", 0)

                    // The entry is updated in place first, then moved from its old slot to
                    // LIST_ENTRY_POSITION_TO_ARG. If that extra is absent, the move target
                    // defaults to 0: an entry at 3 gives updateEntry(entry, 3) and then
                    // moveItem(3, 0).
                    listEntriesContainer.updateEntry(listEntry, position)

                    val newRank = data.getIntExtra("LIST_ENTRY_POSITION_TO_ARG", 0)

                    listEntriesContainer.moveItem(position, newRank)

                    // The whole list is refreshed because both a change and a move may have
                    // happened, and the rank numbers of the rows in between shift.
                    adapter.notifyDataSetChanged()
                }

                // Added new
                REQUEST_CODE_FILM_ADD -> {
                    val listEntry = data.getSerializableExtra("LIST_ENTRY_ARG") as AListEntry

                    // This is the target slot chosen on the edit screen; it defaults to 0 when
                    // missing.
                    val position = data.getIntExtra("LIST_ENTRY_POSITION_TO_ARG", 0)

                    listEntriesContainer.insertListEntry(listEntry, position)
                    adapter.notifyDataSetChanged()
                }

                FIND_FILM_REQUEST -> {
                    // Expects the picker to return extras holding ResultSelectedFilm; the !!
                    // throws if the extras are absent.
                    val extra = data.extras!!
                    val filmSummary = extra.getSerializable("ResultSelectedFilm") as AFilmSummary

                    // A negative index means the film is not in the list yet.
                    val position = listEntriesContainer.indexOfFilm(filmSummary)

                    if (position >= 0) {
                        // Already in list, so go straight to editing that film
                        val existingListEntry = listEntriesContainer.listEntries[position]

                        listEntrySelected(existingListEntry, position)
                    } else {
                        val intent = Intent(context, EditListItemActivity::class.java)
                        val listEntry = AListEntry().apply { this.film = filmSummary }
                        // The new entry's rank is the current size, meaning the slot after the
                        // last entry, and it is also sent as the position: with 5 entries, rank
                        // and position are both 5.
                        listEntry.rank = listEntriesContainer.listEntries.size
                        intent.putExtra("LIST_ENTRY_ARG", listEntry as Serializable)
                        intent.putExtra("LIST_ENTRY_POSITION_ARG", listEntry.rank)
                        startActivityForResult(intent, REQUEST_CODE_FILM_ADD)
                    }
                }
                else -> {
                }
            }
        } else {
            // A cancelled picker or edit finishes the activity only when the list is empty; with
            // entries present, the cancel is ignored.
            if (listEntriesContainer.listEntries.size == 0) {
                activity?.finish()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Removes the entry and notifies the adapter, then offers an undo that puts the same entry
     * back at the same position. The range-changed call rebinds the rows below so their rank
     * numbers follow: with 6 entries, removing position 2 leaves 5 and rebinds 3 rows starting at
     * 2.
     */
    fun remove(entry: AListEntry, position: Int) {
        listEntriesContainer.remove(position)

        adapter.notifyItemRemoved(position)
        adapter.notifyItemRangeChanged(position, listEntriesContainer.listEntries.size - position)

        // The host activity must hold list_coordinator_layout, and activity!! throws if the
        // fragment is detached.
        val snackbar = Snackbar
            .make(activity!!.findViewById(R.id.list_coordinator_layout), R.string.edit_list_item_removed, Snackbar.LENGTH_LONG)
        // Replaces the resource text with a message naming the removed film.
        snackbar.setText("Removed " + entry.film.name)
        // After reinserting at 2 with 6 entries again, rows 3 to 5 (6 - 2 - 1 = 3 rows) are
        // rebound so their ranks move back.
        snackbar.setAction(R.string.undo) {
            listEntriesContainer.insertListEntry(entry, position)
            adapter.notifyItemInserted(position)
            adapter.notifyItemRangeChanged(position + 1, listEntriesContainer.listEntries.size - position - 1)
        }

        snackbar.show()
    }

    /**
     * Holds no list of its own; it indexes the shared container on every bind and count. In this
     * fragment, both the drag listener and the selection listener are the fragment itself.
     */
    inner class ListItemsRecyclerAdapter constructor(private val mDragStartListener: DragListener, private val listEntrySelectionListener: ListEntrySelectionListener?) : RecyclerView.Adapter<ListItemViewHolder>(), ItemTouchHelperAdapter {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_entry_edit, parent, false)
            return ListItemViewHolder(view)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
            val listEntry = listEntriesContainer.listEntries[position]

            // The poster width is a quarter of the screen width: a 1080 px wide display gives 270.
            val displayMetrics = DisplayMetrics()
            (holder.itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)

            val posterSize = displayMetrics.widthPixels / 4

            val film = listEntry.film
            holder.posterView.setImage(film.poster, posterSize)

            holder.posterView.setText(film.name)

            // Each bind resets the row to the theme's selectable background, which undoes the
            // solid colour the handle touch sets.
            val outValue = TypedValue()
            context?.theme?.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            holder.itemView.setBackgroundResource(outValue.resourceId)

            // Only ACTION_DOWN is consumed. It starts the drag and paints the row with the window
            // background colour so the row is opaque while it moves; every other event returns
            // false.
            holder.handleView.setOnTouchListener { _, motionEvent ->
                when (motionEvent.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        mDragStartListener.onStartDrag(holder)

                        val colorid = ContextCompat.getColor(context!!, R.color.windowBackground)
                        holder.itemView.setBackgroundColor(colorid)

                        true
                    }
                    else -> false
                }
            }

            // A long press opens ListEntryActionsFragment with this entry; its remove callback
            // calls remove with the row's entry and bound position.
            holder.itemView.setOnLongClickListener {
                val bundle = Bundle()
                bundle.putSerializable("ARG_LIST_ENTRY", listEntry as Serializable)

                val listEntryActionsFragment = ListEntryActionsFragment()
                listEntryActionsFragment.listener = object : ListEntryActionsFragmentListener {
                    override fun removeListEntryTapped(entry: AListEntry) {
                        remove(listEntry, position)
                    }
                }

                listEntryActionsFragment.arguments = bundle

                // The sheet is shown only when a fragment manager is available.
                fragmentManager?.let { listEntryActionsFragment.show(it, listEntryActionsFragment.tag) }
                true
            }

            holder.itemView.setOnClickListener {
                listEntrySelectionListener?.listEntrySelected(listEntry, position)
            }

            // The rank is the one-based position: row 0 shows "1".
            if (isRanked) {
                holder.rankingView.text = (position + 1).toString()
                holder.rankingView.visibility = View.VISIBLE
            } else {
                holder.rankingView.visibility = View.GONE
            }

            val filmName = listEntry.film.name
            // A blank name leaves titleView untouched.
            if (StringUtils.isNotBlank(filmName)) {
                val spannableStringBuilder = SpannableStringBuilder()
                Fonts.appendSpan(spannableStringBuilder, filmName, Fonts.Style.SEMIBOLD)

                // When a release year exists, a space and the year are appended after the semibold
                // name.
                if (listEntry.film.releaseYear != null) {
                    val start = spannableStringBuilder.length
                    val end = spannableStringBuilder.length

                    spannableStringBuilder.setSpan(RelativeSizeSpan(.77f), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(holder.itemView.context, R.color.textColorSecondary)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    spannableStringBuilder.append(" ")
                    spannableStringBuilder.append(listEntry.film.releaseYear.toString())
                }

                holder.titleView.text = spannableStringBuilder
            }

            // Looks for the relationship whose member id equals the signed-in member's id from
            // MeAPIClient. If several match, the last one in the loop wins.
            var memberRelationship: AFilmRelationship? = null
            if (listEntry.film.relationships != null) {
                for (relationship in listEntry.film.relationships) {
                    if (relationship.member.id == MeAPIClient.getInstance()?.memberId) {
                        memberRelationship = relationship.relationship
                    }
                }
            }

            // The rating view is shown only when the current member has a relationship with the
            // film.
            if (memberRelationship != null) {
                holder.ratingView.visibility = View.VISIBLE
                holder.ratingView.setRated(RatedFilmRelationship(memberRelationship))
            } else {
                holder.ratingView.visibility = View.GONE
            }

            val notes = listEntry.notesHtml
            if (notes != null) {

                // Uses FROM_HTML_MODE_LEGACY on API 24 and above, and the deprecated one-argument
                // overload on older versions.
                val html = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    SpannableString(Html.fromHtml(notes, Html.FROM_HTML_MODE_LEGACY))
                } else {
                    @Suppress("DEPRECATION")
                    SpannableString(Html.fromHtml(notes))
                }

                // Null notes hide the description view.
                holder.descriptionView.text = TextViewHelper.processString(html)
                holder.descriptionView.visibility = View.VISIBLE
            } else {
                holder.descriptionView.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return listEntriesContainer.listEntries.size
        }

        /**
         * Updates the container before notifying, so later binds and counts see the new order.
         * ItemTouchHelper may call this several times during one drag.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            listEntriesContainer.moveItem(fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }

        /**
         * A swipe in either horizontal direction goes through the same remove-with-undo path as
         * the action sheet.
         */
        override fun onItemDismiss(position: Int) {
            val listEntry = listEntriesContainer.listEntries[position]

            this@EditListItemsFragment.remove(listEntry, position)
        }
    }

    class ListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var posterView: PosterView = view.findViewById(R.id.imageView)

        internal var titleView: TextView = view.findViewById(R.id.titleView)

        internal var ratingView: RatingView = view.findViewById(R.id.ratingView)

        internal var descriptionView: TextView = view.findViewById(R.id.descriptionView)

        internal var rankingView: TextView = view.findViewById(R.id.rankingView)

        internal var handleView: ImageView = view.findViewById(R.id.handle)

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    /**
     * Allows vertical drags and horizontal swipes on every row. Long-press drag is off, so
     * dragging only starts from the handle.
     */
    private inner class TouchHelperCallback(private val mAdapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Passes the adapter positions of both the dragged holder and the target holder;
            // returning true accepts the move.
            mAdapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            mAdapter.onItemDismiss(viewHolder.adapterPosition)
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return true
        }

        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        /**
         * Once a drag or swipe settles, the whole list is rebound 250 ms later through the
         * animation queue. This refreshes rank numbers, the row backgrounds changed by the handle,
         * and the positions captured by each row's listeners after the moves.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)

            recyclerView.postOnAnimationDelayed({

                recyclerView.adapter!!.notifyDataSetChanged()

            }, 250)

        }
    }

    companion object {
        private const val ARG_RANKED: String = "ARG_RANKED"

        private const val FIND_FILM_REQUEST = 1425

        /**
         * These request codes are public, while FIND_FILM_REQUEST is private to this class.
         */
        const val REQUEST_CODE_FILM_EDIT = 132
        const val REQUEST_CODE_FILM_ADD = 133

        /**
         * Stores the ranked flag in the arguments bundle, where onCreate reads it back under
         * ARG_RANKED.
         */
        fun newInstance(ranked: Boolean): EditListItemsFragment {
            val fragment = EditListItemsFragment()
            val args = Bundle()
            args.putBoolean(ARG_RANKED, ranked)
            fragment.arguments = args
            return fragment
        }
    }

}
