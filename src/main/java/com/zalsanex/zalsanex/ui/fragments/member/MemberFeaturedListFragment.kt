/*
 * Shows a member's featured list as a section with a title, an optional HTML description and a
 * horizontal row of film posters. onAttach creates the adapter and takes any selection listeners
 * the host context implements; onCreateView then attaches that adapter, so onAttach must run
 * first. The section observes the member from the profile view model. Each value that has a
 * featured list fills the views through updateForList and shows the section; any other value hides
 * it. Poster taps and long presses go to the film listener, and a tap on the section itself goes
 * to the list listener.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.ListEntrySummary
import com.zalsanex.api.model.ListSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.LinkMovementMethodOverride
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.interaction.ListSelectionListener
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.util.destinationViewModels

class MemberFeaturedListFragment : Fragment() {
    private val model: MemberProfileViewModel by destinationViewModels()
    private lateinit var recyclerView: RecyclerView
    private lateinit var titleView: TextView
    private lateinit var bodyView: TextView
    private lateinit var listAdapter: Adapter
    /**
     * Stays null when the host context does not implement the interface, and the matching clicks
     * then do nothing; the same holds for the film listener below.
     */
    protected var listSelectionListener: ListSelectionListener? = null
    protected var filmSelectionListener: FilmSelectionListener? = null
    private var listSummary: ListSummary? = null

    override fun onAttach(context: Context) {
        // Created with the attaching context, which the adapter uses to inflate items and to read
        // the screen width.
        listAdapter = Adapter(context)
        if (context is ListSelectionListener) {
            listSelectionListener = context
        }
        if (context is FilmSelectionListener) {
            filmSelectionListener = context
        }
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_member_featured_list, container, false) as LinearLayout
        // Hidden until the observer gets a member with a featured list, so an empty section never
        // appears.
        view.visibility = View.GONE
        titleView = view.findViewById(R.id.list_title_text_view)
        recyclerView = view.findViewById(R.id.list_recycler_view)
        bodyView = view.findViewById(R.id.list_body_text_view)
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a recreated
        // view does not pile up observers.
        model.member().observe(viewLifecycleOwner) { user ->
            val featuredList = user?.featuredList
            featuredList?.let {
                updateForList(it)
                view.visibility = View.VISIBLE
            } ?: run {
                view.visibility = View.GONE
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = listAdapter

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            // First and last posters get the screen margin on their outer side; inner gaps are split evenly
            override fun getItemOffsets(outRect: Rect, itemPosition: View, parent: RecyclerView, state: RecyclerView.State) {
                // Null when the fragment has no activity, and then this method sets no offsets.
                val pixel = activity?.resources?.getDimensionPixelSize(R.dimen.member_feature_list_spacing)
                val count = listAdapter.itemCount
                val position = parent.getChildLayoutPosition(itemPosition)

                if (pixel != null) {
                    outRect.top = 0
                    // Example with a spacing of 16 px and three posters: poster 0 gets the margin
                    // on its left and 8 on its right, poster 1 gets 8 on both sides, and poster 2
                    // gets 8 on its left and the margin on its right. Neighbouring posters are
                    // therefore 16 px apart. A single poster gets the margin on both sides.
                    outRect.left = if (position == 0) {
                        resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                    } else {
                        pixel / 2
                    }
                    outRect.right = if (position == count - 1) {
                        resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                    } else {
                        pixel / 2
                    }
                    outRect.bottom = 0
                }
            }
        })
        return view
    }

    private fun updateForList(list: ListSummary) {
        listSummary = list
        titleView.text = list.name
        list.description?.let { description ->
            val spannableString = TextViewHelper.createSpannableStringFromHTML(description)
            val processedString = TextViewHelper.processString(spannableString)
            bodyView.text = processedString
            // Makes links inside the processed description respond to touches.
            bodyView.setOnTouchListener(LinkMovementMethodOverride())
            bodyView.visibility = View.VISIBLE
        } ?: run {
            bodyView.visibility = View.GONE
        }

        listAdapter.setItems(list.previewEntries)

        // Set again on every update, so a tap opens the id of the latest list.
        view?.setOnClickListener {
            listSelectionListener?.listSelected(list.id)
        }
    }

    inner class Adapter(private val context: Context): RecyclerView.Adapter<Adapter.ItemViewHolder>() {
        /**
         * setItems replaces this whole reference with the caller's list.
         */
        private var listEntrySummaries: List<ListEntrySummary> = mutableListOf()

        fun setItems(summaries: List<ListEntrySummary>){
            this.listEntrySummaries = summaries
            // Redraws every row, with no item-level diffing.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Adapter.ItemViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_member_featured_list_poster, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: Adapter.ItemViewHolder, position: Int) {
            val listEntrySummary = listEntrySummaries[position]

            // Each poster is a quarter of the screen width; for example, 1080 px gives 270.
            val width = context.resources.displayMetrics.widthPixels / 4
            holder.poster.setFilmSummary(listEntrySummary.film, width)
            // Bound again on every bind, so a recycled holder acts on its current film.
            holder.poster.setOnClickListener(View.OnClickListener { filmSelectionListener?.filmSelected(listEntrySummary.film) })
            holder.poster.setOnLongClickListener(View.OnLongClickListener {
                filmSelectionListener?.filmLongClicked(listEntrySummary.film)
                // Returning true consumes the long press, so no tap follows it.
                true
            })
        }

        override fun getItemCount(): Int {
            return listEntrySummaries.count()
        }

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal var poster: PosterView = itemView.findViewById(R.id.poster)
        }
    }
}
