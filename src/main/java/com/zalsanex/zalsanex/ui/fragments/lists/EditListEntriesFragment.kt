/*
 * Shows the entries of a list being edited in a RecyclerView, and lets the user reorder them by
 * dragging a handle, remove them by swiping or from a long-press action sheet with an undo
 * snackbar, and add or edit them by navigating to other destinations. The entries live in
 * listEntriesContainer on the activity-scoped EditListViewModel, so other fragments in the
 * activity see the same data, and the adapter reads that container directly on every bind. Each
 * change in this file updates the container first and then notifies the adapter. Added or edited
 * entries come back through a fragment result registered under "EditListItemFragmentHost". On the
 * first show with an empty list, the fragment goes straight to the film search instead of building
 * its UI.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.MemberFilmRelationship
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentEditListItemsBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.model.RatedFilmRelationship
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.list.EditListActivity
import com.zalsanex.zalsanex.ui.activities.list.EditListViewModel
import com.zalsanex.zalsanex.ui.interaction.DragListener
import com.zalsanex.zalsanex.ui.interaction.EditListEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.ItemTouchHelperAdapter
import com.zalsanex.zalsanex.ui.interaction.ListEntryActionsFragmentListener
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.ui.views.RatingView
import com.zalsanex.zalsanex.util.getSafeSerializable
import org.apache.commons.lang3.StringUtils

/**
 * Implements DragListener so a row's handle can start a drag on the fragment's ItemTouchHelper,
 * and EditListEntrySelectionListener so tapping a row opens the edit route.
 */
class EditListEntriesFragment : Fragment(), DragListener, EditListEntrySelectionListener {
    private val isRanked = true
    /**
     * Starts true and is cleared on the first onViewCreated, so the automatic jump to the film
     * search happens at most once, even across recreation.
     */
    private var isFirstEntry: Boolean = true

    private var _binding: FragmentEditListItemsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: ListItemsRecyclerAdapter
    /**
     * Stays null until the view is set up, which is why onStartDrag uses a safe call.
     */
    private var touchHelper: ItemTouchHelper? = null

    /**
     * The factory reads the "id" and "isCloneList" extras from the launching intent; missing
     * extras give a null id and false.
     */
    private val viewModel: EditListViewModel by activityViewModels {
        val id = activity?.intent?.extras?.getString("id")
        val isCloneList = activity?.intent?.extras?.getBoolean("isCloneList") ?: false
        EditListViewModel.Factory(listId = id, isClone = isCloneList)
    }
    /**
     * A getter rather than a stored field, so each access reads the container from the view model.
     */
    private val listEntriesContainer get() = viewModel.listEntriesContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the flag so a recreated fragment does not redirect to the film search a
            // second time.
            isFirstEntry = savedInstanceState.getBoolean(KEY_IS_FIRST_ENTRY, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentEditListItemsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copies the flag and clears the field before the check, so later view creations (for
        // example returning from the film search) build the normal UI even if the list is still
        // empty.
        val isFirstEntry = isFirstEntry
        this.isFirstEntry = false
        // Returns before the toolbar, adapter, touch helper and result listener are set up; they
        // get set up when the view is created again on return.
        if (isFirstEntry && listEntriesContainer.listEntries.isEmpty()) {
            findNavController().navigate(EditListActivity.Route.FindFilm) {
                anim { slide() }
            }
            return
        }
        binding.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        adapter = ListItemsRecyclerAdapter(this, this)
        // Drag and swipe gestures go through this callback into the adapter's
        // ItemTouchHelperAdapter methods.
        val callback: ItemTouchHelper.Callback = TouchHelperCallback(adapter)
        touchHelper = ItemTouchHelper(callback)
        touchHelper!!.attachToRecyclerView(binding.itemRecyclerView)

        val llm: RecyclerView.LayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.itemRecyclerView.layoutManager = llm
        binding.itemRecyclerView.adapter = adapter

        binding.fab.setOnClickListener {
            findNavController().navigate(EditListActivity.Route.FindFilm) { slideAnimations() }
        }

        binding.root.addNavigationBarPadding()

        // Passing this as the lifecycle owner ties the listener to the fragment, and registering
        // again under the same key replaces the earlier listener.
        registerResultListener(parentFragmentManager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter before the binding is dropped, so the RecyclerView does not keep
        // holding the adapter and, through it, the fragment.
        _binding?.itemRecyclerView?.adapter = null
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        //remember that the user has seen the first entry
        outState.putBoolean(KEY_IS_FIRST_ENTRY, isFirstEntry)
    }

    /**
     * Called from a row's handle on ACTION_DOWN.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        touchHelper?.startDrag(viewHolder)
    }

    override fun listEntrySelected(listEntry: ListEntry, position: Int) {
        findNavController().navigate(EditListActivity.Route.EditListItem(listEntry, position)) {
            slideAnimations()
        }
    }

    /**
     * Long-press dragging is off, so a drag starts only from the handle, and a swipe in either
     * horizontal direction removes the row.
     */
    private inner class TouchHelperCallback(private val mAdapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            return true
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        /**
         * Called for each row the dragged item passes. For example, dragging from 0 to 2 gives
         * moves 0→1 and then 1→2, and returning true tells ItemTouchHelper that each step was
         * applied.
         */
        override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            mAdapter.onItemMove(source.absoluteAdapterPosition, target.absoluteAdapterPosition)
            return true
        }

        /**
         * The direction is ignored, so both swipe directions dismiss the row.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            mAdapter.onItemDismiss(viewHolder.absoluteAdapterPosition)
        }

        /**
         * Runs when a drag or swipe ends. The delayed full refresh rebinds every row, so rank
         * numbers and the positions captured in click listeners follow the new order, and the
         * windowBackground colour set at drag start is replaced.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)

            //reload the list shortly after the drag has ended
            recyclerView.postOnAnimationDelayed(
                { recyclerView.adapter?.notifyDataSetChanged() },
                250
            )
        }
    }

    /**
     * An inner class, so it reads the fragment's listEntriesContainer and context.
     */
    inner class ListItemsRecyclerAdapter(
        private val mDragStartListener: DragListener,
        private val editListEntrySelectionListener: EditListEntrySelectionListener?
    ) : RecyclerView.Adapter<ListItemViewHolder>(), ItemTouchHelperAdapter {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_entry_edit, parent, false)
            return ListItemViewHolder(view)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
            val listEntry = listEntriesContainer.listEntries[position]

            // The poster width is a quarter of the screen width; for example, 1080 px gives 270
            // px.
            val metrics = DisplayMetrics()
            (holder.itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                .getMetrics(metrics)
            val posterWidth = metrics.widthPixels / 4
            holder.posterView.setFilmSummary(listEntry.film, posterWidth)

            // Resets the selectable background on every bind, which undoes the plain colour set
            // when a drag began on a recycled row.
            val value = TypedValue()
            context?.theme?.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
            holder.itemView.setBackgroundResource(value.resourceId)

            // Consumes ACTION_DOWN to start the drag immediately; other events return false and
            // pass on.
            holder.handleView.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder)
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.windowBackground))
                    return@setOnTouchListener true
                }
                false
            }

            // The removal callback uses the entry and position captured at bind time, not the
            // tappedListEntry argument.
            holder.itemView.setOnLongClickListener {
                val data = Bundle()
                data.putSerializable("ARG_LIST_ENTRY", listEntry)

                val actionsFragment = ListEntryActionsFragment()
                actionsFragment.listener = (object : ListEntryActionsFragmentListener {
                    override fun removeListEntryTapped(tappedListEntry: ListEntry) {
                        this@EditListEntriesFragment.remove(listEntry, position)
                    }
                })
                actionsFragment.arguments = data
                actionsFragment.show(childFragmentManager, actionsFragment.tag)
                true
            }

            // The selection listener, which is this fragment, navigates to the EditListItem route
            // with the entry and its bind-time position.
            holder.itemView.setOnClickListener { editListEntrySelectionListener?.listEntrySelected(listEntry, position) }

            if (isRanked) {
                // Ranks are 1-based, so position 0 shows "1".
                holder.rankingView.text = (position + 1).toString()
                holder.rankingView.visibility = View.VISIBLE
            } else {
                holder.rankingView.visibility = View.GONE
            }

            val film = listEntry.film.name
            if (StringUtils.isNotBlank(film)) {
                val title = SpannableStringBuilder()
                Fonts.appendSpan(title, film, Fonts.Style.SEMIBOLD)
                if (listEntry.film.releaseYear != null) {
                    // Both spans are set as zero-length ranges at the end with
                    // INCLUSIVE_INCLUSIVE, so the text appended next grows into them. For example,
                    // "Film" then " 2001" shows " 2001" at 77% size in the secondary colour.
                    title.setSpan(
                        RelativeSizeSpan(0.77f),
                        title.length,
                        title.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    title.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.textColorSecondary
                            )
                        ), title.length, title.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    title.append(" ")
                    title.append(listEntry.film.releaseYear.toString())
                }
                holder.titleView.text = title
            }

            var relationship: FilmRelationship? =
                null
            // A null relationships list counts as empty. If several entries match the current
            // member, the last one wins.
            for (memberRelationship: MemberFilmRelationship in listEntry.film.relationships
                ?: emptyList()) {
                if (memberRelationship.member.id == CurrentMemberManager.memberId) {
                    relationship = memberRelationship.relationship
                }
            }

            if (relationship != null) {
                holder.ratingView.visibility = View.VISIBLE
                holder.ratingView.setRated(RatedFilmRelationship(relationship))
            } else {
                holder.ratingView.visibility = View.GONE
            }

            val entryNotes = listEntry.notes
            if (entryNotes != null) {
                // The notes are HTML, parsed in legacy mode and then passed through
                // TextViewHelper.processString before display.
                val notes = Html.fromHtml(entryNotes, Html.FROM_HTML_MODE_LEGACY)
                val spannableString = SpannableString(notes)
                holder.descriptionView.text = TextViewHelper.processString(spannableString)
                holder.descriptionView.visibility = View.VISIBLE
            } else {
                holder.descriptionView.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return listEntriesContainer.listEntries.size
        }

        /**
         * Updates the container before notifying, since onBindViewHolder reads positions from the
         * container.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            listEntriesContainer.moveItem(fromPosition, toPosition)
            this.notifyItemMoved(fromPosition, toPosition)
        }

        /**
         * A swipe goes through the fragment's remove, so swipe and action-sheet removal share the
         * same snackbar and undo.
         */
        override fun onItemDismiss(position: Int) {
            val listEntry = listEntriesContainer.listEntries[position]
            this@EditListEntriesFragment.remove(listEntry, position)
        }
    }

    /**
     * The position defaults to the current size, so a result without "LIST_ENTRY_POSITION_TO_ARG"
     * appends the entry at the end. A result with no entry is logged and ignored.
     */
    private fun registerResultListener(fragmentManager: FragmentManager) {
        fragmentManager.setFragmentResultListener(
            "EditListItemFragmentHost",
            this
        ) { _: String, result: Bundle ->
            val endPosition =
                result.getInt("LIST_ENTRY_POSITION_TO_ARG", listEntriesContainer.listEntries.size)
            val listEntry =
                result.getSafeSerializable(
                    "listEntry",
                    ListEntry::class.java
                )
            if (listEntry == null) {
                Log.e(
                    TAG,
                    "No list entry returned from film add. This is unexpected. endPosition: $endPosition listEntriesSize: ${listEntriesContainer.listEntries.size}"
                )
                return@setFragmentResultListener
            }

            // An index of 0 or more means the film is already listed. For example, a film at 4
            // returned with position 1 is updated in place at 4 and then moved to 1, and a full
            // refresh follows because many ranks change.
            val existingIndex = listEntriesContainer.indexOfFilm(listEntry.film)
            if (existingIndex >= 0) {
                // the film already exists in the list, update the list entry and move it to the right spot
                listEntriesContainer.updateEntry(listEntry, existingIndex)
                listEntriesContainer.moveItem(existingIndex, endPosition)
                adapter.notifyDataSetChanged()
                return@setFragmentResultListener
            }

            // add the entry to the right position
            listEntriesContainer.insertListEntry(listEntry, endPosition)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Rebinds the rows after the removed one so their rank numbers shift up. For example, removing
     * position 2 from 6 entries leaves 5 and rebinds 3 rows starting at 2.
     */
    fun remove(entry: ListEntry, position: Int) {
        listEntriesContainer.remove(position)
        adapter.notifyItemRemoved(position)
        adapter.notifyItemRangeChanged(position, listEntriesContainer.listEntries.size - position)

        // Without a view, the removal stands and no undo snackbar is offered.
        val view = view ?: return

        val snackbar = Snackbar.make(view, getString(R.string.edit_list_item_removed), Snackbar.LENGTH_LONG)
            .setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.white100))
            .setActionTextColor(ContextCompat.getColor(requireContext(), R.color.snackBarSuccessBackground))
            .setAction(R.string.undo) {
                // Undo reinserts the same entry at its old position and rebinds the rows after it.
                // For example, with position 2 and 6 entries again, 3 rows from 3 are rebound.
                listEntriesContainer.insertListEntry(entry, position)
                adapter.notifyItemInserted(position)
                adapter.notifyItemRangeChanged(
                    position + 1,
                    listEntriesContainer.listEntries.size - position - 1
                )
            }
        val tv = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        tv.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        // CONFIRM feedback is used only on API 30 (R) and later; older versions fall back to
        // LONG_PRESS.
        view.performHapticFeedback(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.LONG_PRESS)
        snackbar.show()
    }

    /**
     * Looks up each row's child views once per inflated row, so binds reuse them.
     */
    class ListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var posterView: PosterView = view.findViewById(R.id.imageView)
        internal var titleView: TextView = view.findViewById(R.id.titleView)
        internal var ratingView: RatingView = view.findViewById(R.id.ratingView)
        internal var descriptionView: TextView = view.findViewById(R.id.descriptionView)
        internal var rankingView: TextView = view.findViewById(R.id.rankingView)
        internal var handleView: ImageView = view.findViewById(R.id.handle)
    }

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores isFirstEntry and onCreate reads it
         * back.
         */
        private const val KEY_IS_FIRST_ENTRY = "isFirstEntry"
        private const val TAG = "EditEditListItems"

        private const val FIND_FILM_REQUEST = 1425

        const val REQUEST_CODE_FILM_ADD: Int = 133
        const val REQUEST_CODE_FILM_EDIT: Int = 132
    }
}
