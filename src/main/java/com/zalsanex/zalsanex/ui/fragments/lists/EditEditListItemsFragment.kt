/*
 * Shows the entries of a list being edited and lets the user reorder them by dragging a handle,
 * remove them by swiping or from a long-press sheet, and add or edit them through separate
 * activities. The entries live in a container taken from an activity-scoped view model, so the
 * adapter reads straight from that shared state, and every change goes to the container first and
 * is then reported to the adapter. Activity results from film search, entry add and entry edit
 * come back through onActivityResult, which updates the container. When the container starts
 * empty, the fragment opens film search at once, and it finishes the activity if that search or
 * add is cancelled while the list is still empty.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.support.Instant
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentEditListItemsBinding
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.RatedFilmRelationship
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.film.FindFilmActivity
import com.zalsanex.zalsanex.ui.activities.list.EditListItemActivity
import com.zalsanex.zalsanex.ui.activities.list.EditListViewModel
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.interaction.DragListener
import com.zalsanex.zalsanex.ui.interaction.EditListEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.ItemTouchHelperAdapter
import com.zalsanex.zalsanex.ui.interaction.ListEntryActionsFragmentListener
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.ui.views.RatingView
import androidx.lifecycle.ViewModelProvider
import kotlin.time.Clock
import org.apache.commons.lang3.StringUtils

class EditEditListItemsFragment : AbstractZalsanexFragment(), DragListener, EditListEntrySelectionListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if it is read outside
     * that window.
     */
    private var _binding: FragmentEditListItemsBinding? = null

    private val binding get() = _binding!!

    /**
     * Shared with anything else that uses the same activity's EditListViewModel, so entries edited
     * here are seen there too.
     */
    internal lateinit var listEntriesContainer: ListEntriesContainer
    /**
     * Created in onCreateView together with the ItemTouchHelper that drives it.
     */
    private lateinit var adapter: ListItemsRecyclerAdapter
    /**
     * Read from ARG_RANKED in onCreate; when true each row shows its 1-based position.
     */
    private var isRanked = false
    private var touchHelper: ItemTouchHelper? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Adds the bottom system inset to the padding the helper passes in, so the last row and
        // the button are not drawn under the navigation bar.
        binding.itemRecyclerView.doOnApplyWindowInsets { view, insets, padding ->
            view.setPadding(padding.left, padding.top, padding.right, padding.bottom + insets.systemWindowInsetBottom)
        }
        binding.fab.doOnApplyWindowInsets { view, insets, padding ->
            view.setPadding(padding.left, padding.top, padding.right, padding.bottom + insets.systemWindowInsetBottom)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results that carry data are handled; anything else falls to the
        // empty-list check below.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_FILM_EDIT -> {
                    // The edited entry replaces the one at its original position and is then moved
                    // to the chosen position, e.g. from 2 to 0; both positions default to 0 when
                    // the extra is missing.
                    val entry = data.getSerializableExtra("LIST_ENTRY_ARG") as ListEntry
                    val originalEntryPosition = data.getIntExtra("LIST_ENTRY_POSITION_ARG", 0)
                    listEntriesContainer.updateEntry(entry, originalEntryPosition)

                    val newEntryPosition = data.getIntExtra("LIST_ENTRY_POSITION_TO_ARG", 0)
                    listEntriesContainer.moveItem(originalEntryPosition, newEntryPosition)

                    // A full refresh is used because both content and order changed, and every
                    // rank number between the two positions shifts.
                    adapter.notifyDataSetChanged()
                }
                REQUEST_CODE_FILM_ADD -> {
                    // A missing or wrongly typed entry gives null here, which is logged and
                    // inserts nothing.
                    val listEntry = data.getSerializableExtra("LIST_ENTRY_ARG") as? ListEntry
                    val targetPosition = data.getIntExtra("LIST_ENTRY_POSITION_TO_ARG", 0)
                    if (listEntry != null) {
                        listEntriesContainer.insertListEntry(listEntry, targetPosition)
                        adapter.notifyDataSetChanged()
                    } else {
                        Log.e(TAG,"No list entry returned from film add. This is unexpected. endPosition: $targetPosition listEntriesSize: ${listEntriesContainer.listEntries.size}")
                    }
                }
                FIND_FILM_REQUEST -> {
                    val extras = data.extras!!
                    val selectedFilm = extras.getSerializable("ResultSelectedFilm") as FilmSummary

                    // A film already in the list opens the editor for its existing entry instead
                    // of adding a second entry for it.
                    val position = listEntriesContainer.indexOfFilm(selectedFilm)

                    if (position >= 0) {
                        val entry = listEntriesContainer.listEntries[position]
                        listEntrySelected(entry, position)
                    } else {
                        val editIntent = Intent(context, EditListItemActivity::class.java)
                        val notes = ""
                        // The new entry is placed at the current size, i.e. after the last row;
                        // with 4 entries it gets position 4.
                        val entryPosition = listEntriesContainer.listEntries.size
                        editIntent.putExtra(
                            "LIST_ENTRY_ARG",
                            ListEntry(entryPosition, notes, null, null, null, null, selectedFilm, Instant(Clock.System.now()))
                        )
                        editIntent.putExtra("LIST_ENTRY_POSITION_ARG", entryPosition)
                        // The editor's result returns through REQUEST_CODE_FILM_ADD, which inserts
                        // the entry at the position it reports.
                        startActivityForResult(editIntent, REQUEST_CODE_FILM_ADD)
                    }
                }
            }
        } else {
            // Covers the search opened from onCreate being cancelled with nothing added, which
            // leaves nothing to edit.
            if (listEntriesContainer.listEntries.size == 0) {
                activity?.finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the activity's existing view model when there is one, so these
        // factory arguments only matter on first creation.
        listEntriesContainer = ViewModelProvider(requireActivity(), EditListViewModel.Factory(null, false))[EditListViewModel::class.java].listEntriesContainer
        isRanked = arguments?.getBoolean(ARG_RANKED, false) ?: false
        if (listEntriesContainer.listEntries.size == 0) {
            val intent = Intent(context, FindFilmActivity::class.java)
            startActivityForResult(intent, FIND_FILM_REQUEST)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentEditListItemsBinding.inflate(inflater, container, false)

        // The fragment serves as both the drag-start listener and the row-selection listener.
        adapter = ListItemsRecyclerAdapter(this, this)
        val callback = TouchHelperCallback(adapter)
        touchHelper = ItemTouchHelper(callback)
        touchHelper?.attachToRecyclerView(binding.itemRecyclerView)

        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.itemRecyclerView.layoutManager = linearLayoutManager
        binding.itemRecyclerView.adapter = adapter

        binding.fab.setOnClickListener {
            val intent = Intent(context, FindFilmActivity::class.java)
            startActivityForResult(intent, FIND_FILM_REQUEST)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is an inner class that holds the fragment, so it is detached before the
        // binding is dropped.
        _binding?.itemRecyclerView?.let { it.adapter = null }
        _binding = null
    }

    /**
     * Called on the drag handle's ACTION_DOWN; this is the only way a drag starts, because
     * long-press drag is turned off.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        touchHelper?.startDrag(viewHolder)
    }

    /**
     * Also reached from the film-search result when the picked film is already in the list.
     */
    override fun listEntrySelected(listEntry: ListEntry, position: Int) {
        val editIntent = Intent(context, EditListItemActivity::class.java)
        editIntent.putExtra("LIST_ENTRY_ARG", listEntry)
        editIntent.putExtra("LIST_ENTRY_POSITION_ARG", position)
        startActivityForResult(editIntent, REQUEST_CODE_FILM_EDIT)
    }

    /**
     * Passes drag steps and swipes to the adapter, which applies them to the container.
     */
    private inner class TouchHelperCallback(private val mAdapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

        override fun isLongPressDragEnabled(): Boolean {
            // Long press is taken by the rows for the actions sheet, so dragging starts only from
            // the handle.
            return false
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return true
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Rows drag vertically and swipe away in either horizontal direction.
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Called for each step past a neighbouring row, so a long drag becomes a series of
            // single moves; returning true tells the helper the move was applied.
            mAdapter.onItemMove(viewHolder.absoluteAdapterPosition, target.absoluteAdapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // A swipe goes through the same removal path as the actions sheet, undo included.
            mAdapter.onItemDismiss(viewHolder.absoluteAdapterPosition)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Rebind all rows once the drag has settled so positions and ranks are refreshed
            recyclerView.postOnAnimationDelayed({
                recyclerView.adapter?.notifyDataSetChanged()
            }, 250)

        }
    }

    /**
     * Keeps no copy of the entries; every count and bind reads the shared container.
     */
    inner class ListItemsRecyclerAdapter constructor(private val mDragStartListener: DragListener, private val editListEntrySelectionListener: EditListEntrySelectionListener?)
        : RecyclerView.Adapter<ListItemViewHolder>(), ItemTouchHelperAdapter {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder {
            val itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_list_entry_edit, parent, false)
            return ListItemViewHolder(itemView)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
            val item = listEntriesContainer.listEntries[position]

            // Poster width is a quarter of the screen width
            val displayMetrics = DisplayMetrics()
            (holder.itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay
                .getMetrics(displayMetrics)
            // For a screen 1080 pixels wide the poster is 270 pixels wide.
            val posterWidth = displayMetrics.widthPixels / 4
            holder.posterView.setFilmSummary(item.film, posterWidth)
            // Resetting the ripple background on each bind undoes the solid colour set when a drag
            // starts on the handle.
            val outValue = TypedValue()
            this@EditEditListItemsFragment.context?.theme?.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            holder.itemView.setBackgroundResource(outValue.resourceId)

            holder.handleView.setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        mDragStartListener.onStartDrag(holder)
                        holder.itemView.setBackgroundColor(ContextCompat.getColor(this@EditEditListItemsFragment.getContext()!!, R.color.windowBackground))
                        // Consuming ACTION_DOWN on the handle keeps the touch for the drag; every
                        // other action returns false.
                        return@setOnTouchListener true
                    }
                }
                return@setOnTouchListener false
            }

            holder.itemView.setOnLongClickListener {
                val args = Bundle().apply {
                    putSerializable("ARG_LIST_ENTRY", item)
                }
                // The sheet gets the entry as an argument, and its remove callback removes the
                // item and position captured when this row was bound.
                val fragment = ListEntryActionsFragment().apply {
                    listener = (object : ListEntryActionsFragmentListener {
                        override fun removeListEntryTapped(listEntry: ListEntry) {
                            this@EditEditListItemsFragment.remove(item, position)
                        }
                    })
                    arguments = args
                }
                // With no fragment manager nothing is shown, but the long press is still consumed.
                fragmentManager?.let { fragment.show(it, fragment.tag) }
                return@setOnLongClickListener true
            }

            holder.itemView.setOnClickListener {
                editListEntrySelectionListener?.listEntrySelected(item, position)
            }

            if (isRanked) {
                // Position 0 shows "1".
                holder.rankingView.text = "${position+1}"
                holder.rankingView.visibility = View.VISIBLE
            } else {
                holder.rankingView.visibility = View.GONE
            }

            val itemTitle = item.film.name
            if (StringUtils.isNotBlank(itemTitle)) {
                val ssb = SpannableStringBuilder()
                Fonts.appendSpan(ssb, itemTitle, Fonts.Style.SEMIBOLD)
                if (item.film.releaseYear != null) {
                    // These zero-length inclusive spans sit at the end, so the " year" appended
                    // next grows into them and is drawn at 77% size in the secondary text colour.
                    ssb.setSpan(RelativeSizeSpan(0.77f), ssb.length, ssb.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(holder.itemView.context, R.color.textColorSecondary)), ssb.length, ssb.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    ssb.append(" ")
                    ssb.append(item.film.releaseYear.toString())
                }
                holder.titleView.text = ssb
            }

            var filmRelationship: FilmRelationship? = null
            val memberRelationship = item.film.relationships
            // When several relationships belong to the current member, the last one in the list
            // wins.
            for (i in memberRelationship ?: emptyList()) {
                if (i.member.id == CurrentMemberManager.memberId) {
                    filmRelationship = i.relationship
                }
            }

            if (filmRelationship != null) {
                holder.ratingView.visibility = View.VISIBLE
                holder.ratingView.setRated(RatedFilmRelationship(filmRelationship))
            } else {
                holder.ratingView.visibility = View.GONE
            }

            val notes = item.notes
            if (notes != null) {
                // Notes are parsed as HTML with flags 0, the legacy mode; an empty note, as on
                // newly added entries, is not null and still makes the view visible.
                val notesText = SpannableString(Html.fromHtml(notes, 0))
                holder.descriptionView.text = TextViewHelper.processString(notesText)
                holder.descriptionView.visibility = View.VISIBLE
            } else {
                holder.descriptionView.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return listEntriesContainer.listEntries.size
        }

        override fun onItemDismiss(position: Int) {
            // Looks the entry up before removal so that remove can offer it back on undo.
            remove(listEntriesContainer.listEntries[position], position)
        }

        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            // The container is changed before the adapter is told, so a rebind during the move
            // animation reads the new order.
            listEntriesContainer.moveItem(fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }

    }

    /**
     * Looks up the row's child views once per holder so binds do not search the layout again.
     */
    class ListItemViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        internal var posterView: PosterView = view.findViewById(R.id.imageView)
        internal var titleView: TextView = view.findViewById(R.id.titleView)
        internal var ratingView: RatingView = view.findViewById(R.id.ratingView)
        internal var descriptionView: TextView = view.findViewById(R.id.descriptionView)
        internal var rankingView: TextView = view.findViewById(R.id.rankingView)
        internal var handleView: ImageView = view.findViewById(R.id.handle)
    }

    /**
     * Removes the entry at position, rebinds the rows after it so their ranks and captured
     * positions update, and offers an undo that puts the same entry back at the same position.
     */
    fun remove(entry: ListEntry, position: Int) {
        listEntriesContainer.remove(position)
        adapter.notifyItemRemoved(position)
        // With 5 entries and position 1, the size is now 4, so 3 rows from position 1 onward are
        // rebound.
        adapter.notifyItemRangeChanged(position, listEntriesContainer.listEntries.size - position)

        val snackBar = Snackbar.make(requireActivity().findViewById(R.id.list_coordinator_layout), R.string.edit_list_item_removed, Snackbar.LENGTH_LONG)
        val filmName = entry.film.name
        // Replaces the text from the string resource with one that names the removed film.
        snackBar.setText("Removed $filmName")
        snackBar.setAction(R.string.undo) {
            // Undo restores the entry at its old position even if other changes happened while the
            // snackbar was showing.
            listEntriesContainer.insertListEntry(entry, position)
            adapter.notifyItemInserted(position)
            // With the list back to 5 entries and position 1, the 3 rows from position 2 are
            // rebound.
            adapter.notifyItemRangeChanged(position + 1, listEntriesContainer.listEntries.size - position - 1)
        }
        snackBar.show()
    }

    companion object {
        private const val TAG = "EditEditListItems"
        private const val ARG_RANKED = "ARG_RANKED"
        /**
         * The three request codes differ, so onActivityResult can tell which launch a result
         * belongs to.
         */
        private const val FIND_FILM_REQUEST = 1425
        const val REQUEST_CODE_FILM_EDIT = 132
        const val REQUEST_CODE_FILM_ADD = 133
        /**
         * The ranked flag travels in the arguments so it is read again in onCreate whenever the
         * fragment is created.
         */
        fun newInstance(isRanked: Boolean) = EditEditListItemsFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_RANKED, isRanked)
            }
        }
    }
}
