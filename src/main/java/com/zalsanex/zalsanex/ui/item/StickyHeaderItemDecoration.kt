/*
 * Draws a pinned copy of the current section's header over a RecyclerView after its items are
 * drawn. onDrawOver takes the adapter position of the first child. headerViewFor walks back from
 * that position to the nearest header, reuses or builds a holder for it, and measures and lays it
 * out at the list's width. onDrawOver then shifts the pinned view up whenever the child crossing
 * its bottom edge is itself a header, so the incoming header pushes the old one off.
 */
package com.zalsanex.zalsanex.ui.item

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the topmost visible section drawn at the top of the list; the next section's
 * header pushes it up as it arrives. isHeader tells which adapter positions are headers.
 */
class StickyHeaderItemDecoration(
    private val parent: RecyclerView,
    private val isHeader: (position: Int) -> Boolean,
) : RecyclerView.ItemDecoration() {

    /**
     * Cache of the last built header holder, keyed by its adapter position. It is replaced when
     * the section changes, so at most one header holder is kept at a time.
     */
    private var header: Pair<Int, RecyclerView.ViewHolder>? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // With no children, or a top child lacking an adapter position, there is no section to
        // look up, so nothing is drawn.
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild).takeIf { it != RecyclerView.NO_POSITION } ?: return
        val headerView = headerViewFor(topPosition) ?: return

        val contactPoint = headerView.bottom
        // Picks the child whose span covers the pinned header's bottom edge: its top is at or
        // above that edge and its bottom is below it.
        val childInContact = (0 until parent.childCount).map { parent.getChildAt(it) }
            .firstOrNull { it.bottom > contactPoint && it.top <= contactPoint }
        val pushedBy = childInContact?.takeIf {
            val position = parent.getChildAdapterPosition(it)
            position != RecyclerView.NO_POSITION && isHeader(position)
        }
        c.save()
        // Example: with a header height of 40 and an incoming header whose top is at 25, the shift
        // is 25 - 40 = -15, so the pinned header slides up by the overlap. With no header in
        // contact the shift stays 0.
        c.translate(0f, pushedBy?.let { (it.top - headerView.height).toFloat() } ?: 0f)
        headerView.draw(c)
        c.restore()
    }

    /** The laid-out view of the header of the section holding position, or null before any header. */
    private fun headerViewFor(position: Int): View? {
        // Scans backwards to 0, so the nearest header at or before position wins; if no header
        // precedes it, nothing is pinned.
        val headerPosition = (position downTo 0).firstOrNull(isHeader) ?: return null
        val adapter = parent.adapter ?: return null
        @Suppress("UNCHECKED_CAST")
        val typedAdapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The cached holder is reused only when it was built for this same header position.
        // Otherwise a new holder is created and bound outside the RecyclerView's pool, and it
        // replaces the cache.
        val holder = header?.takeIf { it.first == headerPosition }?.second
            ?: typedAdapter.createViewHolder(parent, typedAdapter.getItemViewType(headerPosition)).also {
                typedAdapter.bindViewHolder(it, headerPosition)
                header = headerPosition to it
            }
        val view = holder.itemView
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        // Measures at the parent's width less its horizontal padding, within the layout params,
        // with unbounded height. It is then laid out at the origin, so it is drawn from the canvas
        // top.
        view.measure(
            ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT),
            ViewGroup.getChildMeasureSpec(heightSpec, 0, view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT),
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }
}
