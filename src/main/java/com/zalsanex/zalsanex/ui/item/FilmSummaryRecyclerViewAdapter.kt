/*
 * Backs a RecyclerView of film posters with a mixed list of model items: films, banner ads, a
 * loading row, buttons, headers and custom boxes such as a close-friends warning. getItemViewType
 * turns each item into a numeric type, onCreateViewHolder builds a holder for that type, and
 * onBindViewHolder fills it and attaches click, drag or add/remove handlers. The items list is
 * shared, mutable state; updateFilmRelationship and replaceItems rebuild it and then notify the
 * view. Banner ad holders are collected when created and destroyed when the adapter leaves its
 * RecyclerView. An optional treasure-hunt graphic is drawn on the one film row whose position
 * matches the hunt item's percentage.
 */
package com.zalsanex.zalsanex.ui.item

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.updateMyRelationship
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.databinding.ItemButtonBinding
import com.zalsanex.zalsanex.databinding.ItemCloseFriendsWarningBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.model.RatedFilmRelationship
import com.zalsanex.zalsanex.ui.extensions.CloseFriendsWarningViewHolder
import com.zalsanex.zalsanex.ui.extensions.boldCloseFriends
import com.zalsanex.zalsanex.ui.fragments.films.ReplacableItemsAdapter
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemAd
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemButton
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemCustom
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemHeader
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemLoading
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractListFragment
import com.zalsanex.zalsanex.ui.fragments.shared.BannerAdViewHolder
import com.zalsanex.zalsanex.ui.interaction.ButtonItemListener
import com.zalsanex.zalsanex.ui.interaction.DragListener
import com.zalsanex.zalsanex.ui.interaction.FindFilmListener
import com.zalsanex.zalsanex.ui.interaction.RemoveFilmListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.ui.views.RatingView
import com.zalsanex.zalsanex.util.addTreasureHuntItem
import com.zalsanex.zalsanex.util.hpos
import com.zalsanex.zalsanex.util.removeHuntItemIfExist
import com.zalsanex.zalsanex.util.sort
import com.zalsanex.zalsanex.util.vpos
import com.zalsanex.zalsanex.showFilmActionSheet
import org.apache.commons.lang3.StringUtils

/**
 * The optional constructor parameters have defaults. requestSort is compared with the hunt item's
 * sort value. huntItemPositionOrientation picks which hunt coordinate is used.
 */
open class FilmSummaryRecyclerViewAdapter(
    val items: MutableList<ModelItem<FilmSummary>>,
    private val viewId: Int,
    private val relationshipMemberId: String?,
    private val fadeWatchEnabled: Boolean,
    private val buttonItemListener: ButtonItemListener? = null,
    private val requestSort : FilmsSort? = null,
    private val huntItemPositionOrientation : HuntItemPositionOrientation? = null
) : AbstractRecyclerViewAdapter<RecyclerView.ViewHolder>(), ReplacableItemsAdapter {

    /**
     * The find and remove listeners are set only through their setters. While null, the matching
     * add or remove controls stay hidden.
     */
    private var findFilmListener: FindFilmListener? = null
    private var removeFilmListener: RemoveFilmListener? = null

    init {

        // Warning: Setting has stable ids is sketchy since you still need
        // to return a unique id for every item. If the value of an id ever changes then you must call
        // notifyDataSetChanged.
        setHasStableIds(true)
    }

    private var dragListener: DragListener? = null

    /**
     * Horizontal makes the hunt item use hpos. Any other value, including null, makes it use vpos.
     */
    enum class HuntItemPositionOrientation{
        Horizontal,
        Vertical
    }

    /**
     * A hunt item is drawn only when both this and treasureHuntItemDrawable are non-null.
     */
    var treasureHuntItem: TreasureHuntItem? = null
    var treasureHuntItemDrawable: Drawable? = null

    /**
     * This is the same list as items, exposed as read-only. Click handlers use it to find a
     * holder's current index.
     */
    val films: List<ModelItem<FilmSummary>>
        get() = items

    /**
     * Film rows use the hash of the film id, so the same film keeps its id after the list is
     * rebuilt. Any other row falls back to the item's own hashCode.
     */
    override fun getItemId(position: Int): Long {
        val item = items[position]
        return if (item is ModelItemValue<FilmSummary>) item.value.id.hashCode()
            .toLong() else item.hashCode().toLong()
    }

    /**
     * The same layout is returned for every view type. Header rows (type 1) and custom rows other
     * than the warning (type 1032) therefore also inflate the film layout.
     */
    fun viewId(viewType: Int): Int {
        return viewId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1010 comes from ModelItemLoading in getItemViewType.
        if (viewType == 1010) {
            return LoadingHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_loading_indicator, parent, false)
            )
        } else if (viewType in AbstractListFragment.ViewTypes.BANNER_AD_RANGE) {
            // Ad types are 400000 plus the ad count, so each ad row can fall inside
            // BANNER_AD_RANGE. Each holder is remembered so it can be destroyed on detach.
            return BannerAdViewHolder(
                parent,
                UIUtils.convertDpToPixels(250),
               parent.context.getString(R.string.ad_size_large)
            ).also {
                Log.d(TAG, "[ADS4LIFE] Appending an adview holder $it")
                adViewHolders.add(it)
            }
        }

        if (viewType == 1025) {
            return ButtonViewHolder(
                ItemButtonBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        if (viewType == 2) {
            return CloseFriendsWarningViewHolder(
                ItemCloseFriendsWarningBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(viewId(viewType), parent, false)
        )
    }

    /**
     * This list fills up in onCreateViewHolder and is emptied only in onDetachedFromRecyclerView.
     */
    private val adViewHolders = mutableListOf<BannerAdViewHolder>()

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        adViewHolders.forEach {
            Log.d(TAG, "[ADS4LIFE] onDetachedFromRecyclerView - destoying ad view $it")
            it.destroyAd()
        }
        // Ads are destroyed before the list is cleared, so a later reattach starts with no stale
        // holders.
        adViewHolders.clear()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * A single fold builds a copy of the list. It swaps in updated relationships only for the
     * first film whose id matches. The matching index is the copy's size just before that film is
     * added. For example, if the match is the third item, two items are already in the copy, so
     * atPosition is 2.
     */
    fun updateFilmRelationship(filmId: String, filmRelationship: FilmRelationship) {
        // position of the first matching film, and the list with that film's relationships updated
        val (atPosition, items) = items
            .fold(Pair(-1, mutableListOf<ModelItem<FilmSummary>>())) { acc, modelItem ->
                val isValue = acc.first == -1 && modelItem is ModelItemValue<FilmSummary> && modelItem.value.id == filmId
                // Once a match is found, acc.first is no longer -1, so isValue stays false and
                // later duplicates of the same film are copied unchanged.
                Pair(
                    if (!isValue) acc.first else acc.second.size,
                    acc.second
                        .apply {
                            add(
                                if (!isValue)
                                    modelItem
                                else {
                                    // isValue already proved this is a ModelItemValue, so it is
                                    // smart-cast and copy is available.
                                    val value = modelItem
                                    value.copy(
                                        value = value.value.copy(
                                            relationships = value.value.relationships?.updateMyRelationship(
                                                filmRelationship
                                            )
                                        )
                                    )
                                }
                            )
                        }
                )
            }

        // When no film matches, the list and the view are left untouched.
        if (atPosition == -1)
            return
        // replaceItems already notifies a full data-set change. The item notification then targets
        // the updated row.
        replaceItems(items)
        notifyItemChanged(atPosition)
    }

    private fun bindFilmSummaryViewHolder(
        holder: ViewHolder,
        filmSummary: FilmSummary,
        position: Int
    ) {
        // Recycled holders may still carry handlers from an earlier row, so all three are cleared
        // before new ones are set.
        holder.view.setOnClickListener(null)
        holder.view.setOnLongClickListener(null)
        holder.view.setOnTouchListener(null)

        // Watched fading applies only to the grid layout. It needs the constructor flag, the
        // global GLOBAL_FADE_WATCHED setting, and a watched relationship all at once.
        if (viewId == R.layout.item_films_grid) {

            val relationship = FilmHelper.getMyRelationship(filmSummary)

            if (fadeWatchEnabled && Data.getBoolean("GLOBAL_FADE_WATCHED") && relationship != null && relationship.watched) {
                holder.itemContent.alpha = 0.2f
            } else {
                holder.itemContent.alpha = 1f
            }
        } else {

            // Other layouts reset alpha on the whole row, in case a recycled view was left faded.
            holder.itemView.alpha = 1f
        }

        // The holder keeps its model item so click handlers can look up its current index later,
        // rather than the index captured at bind time.
        holder.film = items[position]

        // Add and remove controls exist only in layouts that contain both views. Both are hidden
        // first, then at most one is shown.
        if (holder.addView != null && holder.removeView != null) {

            holder.addView!!.visibility = View.GONE
            holder.removeView!!.visibility = View.GONE

            // A film with a blank id, together with a find listener, is drawn as an empty slot.
            // The poster is cleared and given the empty-favorite background.
            if (!StringUtils.isNotBlank(filmSummary.id) && findFilmListener != null) {

                holder.addView!!.visibility = View.VISIBLE
                if (holder.imageView != null) {
                    holder.imageView!!.setFilmSummary(null, 0)
                }
                holder.imageView!!.setBackgroundColor(
                    ContextCompat.getColor(
                        holder.view.context,
                        R.color.emptyFavoriteBackground
                    )
                )
                // Clicking asks the find listener to fill this slot, using the index the item has
                // at click time.
                holder.view.setOnClickListener {
                    val holderAdapterPosition = films.indexOf(holder.film!!)
                    if (findFilmListener != null) {
                        findFilmListener!!.selectFilm(holderAdapterPosition)
                    }
                }
                // Empty slots skip poster, rating, drag and navigation binding.
                return
            }

            // Real films get a remove button only when a remove listener is set. Its click reports
            // the item's current index.
            if (StringUtils.isNotBlank(filmSummary.id) && removeFilmListener != null) {

                holder.removeView!!.visibility = View.VISIBLE
                holder.removeView!!.setOnClickListener {
                    val holderAdapterPosition = films.indexOf(holder.film!!)
                    if (removeFilmListener != null) {
                        removeFilmListener!!.removeFilm(holderAdapterPosition)
                    }
                }
            }
        }

        // The poster is asked for a quarter of the screen width. For example, on a 1080-pixel-wide
        // screen it gets 270.
        val width = holder.view.context.resources.displayMetrics.widthPixels / 4

        if (holder.imageView != null) {
            holder.imageView!!.setFilmSummary(filmSummary, width)
        }

        if (holder.ratingView != null) {
            // The rating shows the relationship of the member given to the constructor. When that
            // member has none, the rating view is hidden.
            val filmRelationship =
                with(FilmHelper) { filmSummary.memberRelationship(relationshipMemberId) }

            if (filmRelationship != null) {

                holder.ratingView!!.visibility = View.VISIBLE
                holder.ratingView!!.setRated(RatedFilmRelationship(filmRelationship))

            } else {
                holder.ratingView!!.visibility = View.GONE
            }
        }

        // In drag mode, any touch starts a drag and consumes the event. The early return leaves no
        // click or long-click handler on the row.
        if (dragListener != null) {
            holder.view.setOnTouchListener { _, _ ->

                dragListener!!.onStartDrag(holder)
                true
            }
            return
        }

        // The click opens the member's first review as a log entry when one exists. Otherwise it
        // opens the film page. With no relationshipMemberId it always opens the film page.
        holder.view.setOnClickListener { clicked ->

            val logEntry = relationshipMemberId?.let { with(FilmHelper) { filmSummary.memberRelationship(it) } }?.reviews?.firstOrNull()

            if (logEntry != null) {
                clicked.findNavController().navigate(Route.LogEntry(logEntry)) { slideAnimations() }
            } else {
                clicked.findNavController().navigate(Route.Film(filmSummary.id)) { slideAnimations() }
            }
        }

        // A long press shows the film action sheet from the fragment that hosts this view, and
        // consumes the event.
        holder.view.setOnLongClickListener { view ->
            view.findFragment<Fragment>().showFilmActionSheet(filmSummary)
            true
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (item is ModelItemValue<FilmSummary>) {
            val filmSummary = item.value
            // Film rows always get a ViewHolder from onCreateViewHolder, because type 0 falls
            // through to it.
            bindFilmSummaryViewHolder(holder as ViewHolder, filmSummary, position)

            treasureHuntItem?.let {thi->

                val drawable = treasureHuntItemDrawable
                if(drawable!=null){

                    // The orientation chooses the hunt coordinate.
                    val hp = if(huntItemPositionOrientation==HuntItemPositionOrientation.Horizontal) thi.hpos else thi.vpos

                    // With fewer than 100 items, the coordinate is mapped to an index by
                    // TreasureHuntHelper. Otherwise it is used directly as a position: for 250
                    // items, 120 becomes 99, null becomes 50 and 30 stays 30.
                    val pos = if(items.size<100) TreasureHuntHelper.percentageIndexOf(hp,items.size) else if(hp!=null && hp>=100) 99 else hp ?: 50

                    // Elvis binds tighter than ==, so the check passes when the hunt item has no
                    // sort value. When it has one, that value must equal requestSort's string
                    // form, which is "null" when no sort was given.
                    if(position==pos && (thi.sort ?: requestSort.toString() == requestSort.toString())){

                        holder.treasureHuntContainer?.addTreasureHuntItem(thi,drawable)
                    }else{
                        // Every other film row removes any hunt graphic left from a previous
                        // binding of the recycled view.
                        holder.treasureHuntContainer?.removeHuntItemIfExist()
                    }
                }else{
                    holder.treasureHuntContainer?.removeHuntItemIfExist()
                }
            } ?: run {

                holder.treasureHuntContainer?.removeHuntItemIfExist()
            }
        } else if (item is ModelItemButton) {
            if (holder is ButtonViewHolder) {

                // The click passes the button item's id, and does nothing if no listener was
                // given.
                holder.itemView.setOnClickListener {
                    buttonItemListener?.onButtonItemPress(item.id)
                }
                holder.binding.buttonText.setText(item.title)
            }
        } else if (item is ModelItemCustom<*, *>) {

            when(holder){

                is CloseFriendsWarningViewHolder -> {
                    holder.binding.boldCloseFriends()

                    // The warning box keeps its other margins, but its bottom margin is half of
                    // activity_vertical_margin, using integer division. A 42-pixel margin becomes
                    // 21.
                    val params = holder.binding.root.layoutParams as ViewGroup.MarginLayoutParams

                    val bottomMargin = holder.binding.root.context.resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)
                    val adjustedHalfBottomMargin = bottomMargin / 2

                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, adjustedHalfBottomMargin)

                    holder.binding.root.layoutParams = params
                }
            }
        }
    }

    fun setDragListener(dragListener: DragListener) {
        this.dragListener = dragListener
    }

    fun setFindFilmListener(findFilmListener: FindFilmListener) {
        this.findFilmListener = findFilmListener
    }

    fun setRemoveFilmListener(removeFilmListener: RemoveFilmListener) {
        this.removeFilmListener = removeFilmListener
    }

    override fun hasItems(): Boolean {
        return items.size > 0
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside the list fall back to type 0.
        if (position in items.indices) {
            // An ad's type depends on its adCount, so ads with different counts get different view
            // types. Custom items with id 2 map to the close-friends warning type.
            return when (val listItem = items[position]) {
                is ModelItemValue<FilmSummary> -> 0
                is ModelItemAd -> 400000 + listItem.adCount
                is ModelItemLoading -> 1010
                is ModelItemHeader -> 1
                is ModelItemButton -> 1025
                is ModelItemCustom<*, *> -> when(listItem.id){
                    // close friends warning box
                    2 -> 2
                    else -> 1032
                }
            }
        }
        return 0
    }

    /**
     * Clearing the list empties it and redraws all rows.
     */
    override fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * The incoming list is assumed to hold only FilmSummary items; the cast is not checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun replaceItems(items: List<ModelItem<*>>) {
        // The same list object is cleared and refilled, so callers holding items or films see the
        // new contents.
        this.items.clear()
        this.items.addAll(items as Collection<ModelItem<FilmSummary>>)
        notifyDataSetChanged()
    }

    /**
     * Each child view is looked up by id and may be null, because the inflated layout depends on
     * viewId.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var film: ModelItem<FilmSummary>? = null
        internal var itemContent = view.findViewById<View>(R.id.item_content)
        internal var imageView: PosterView? = view.findViewById(R.id.imageView)
        internal var ratingView: RatingView? = view.findViewById(R.id.ratingView)
        internal var addView: ImageView? = view.findViewById(R.id.addView)
        internal var removeView: View? = view.findViewById(R.id.removeView)
        internal var treasureHuntContainer: ConstraintLayout? = view.findViewById(R.id.treasure_hunt_container)

        /**
         * Returns the film name for film rows, and "No film" otherwise.
         */
        override fun toString(): String {
            return if (film != null) {
                when (film) {
                    is ModelItemValue<FilmSummary> -> (film!! as ModelItemValue<FilmSummary>).value.name
                    else -> "No film"
                }
            } else "No film"
        }
    }

    private inner class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Wraps the button binding so onBindViewHolder can set the title and click handler.
     */
    private inner class ButtonViewHolder(val binding: ItemButtonBinding) :
        RecyclerView.ViewHolder(binding.root)

    private inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val TAG = "FilmSummaryRecyclerViewAdapter"
    }
}
