/*
 * Backs a RecyclerView with a mutable list of ModelItem rows of several kinds and maps each kind
 * to a numeric view type. Loading, banner ad and close-friends warning holders are created here;
 * every other layout and binding is handed to subclasses through viewId, createViewHolder and the
 * bind hooks. A loading flag appends one extra trailing row past the list, so itemCount can exceed
 * items.size by one. Banner ad holders are collected as they are created and destroyed when the
 * adapter detaches. Each mutator changes items first and then sends the matching notify call, so
 * RecyclerView positions stay consistent.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemCloseFriendsWarningBinding
import com.zalsanex.zalsanex.databinding.ItemLoadingIndicatorBinding
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.ui.extensions.CloseFriendsWarningViewHolder
import com.zalsanex.zalsanex.ui.extensions.boldCloseFriends
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemAd
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemButton
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemCustom
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemHeader
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemLoading
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractListFragment
import com.zalsanex.zalsanex.ui.fragments.shared.BannerAdViewHolder
import com.zalsanex.zalsanex.ui.shared.LoadingViewHolder

abstract class AbstractSummariesRecyclerViewAdapter<T, U : RecyclerView.ViewHolder>(val items: MutableList<ModelItem<T>>) : AbstractRecyclerViewAdapter<RecyclerView.ViewHolder>(), LoadingIndicatorCompatible {
    private var isLoading = false
    /**
     * Position of the most recently bound value or custom row; it changes only in
     * onBindViewHolder.
     */
    var currentPosition: Int = 0
        private set

    private val headerPositions = mutableSetOf<Int>()
    /**
     * Every banner ad holder this adapter has created, kept so their ads can be destroyed on
     * detach.
     */
    private var adViewHolders = mutableListOf<BannerAdViewHolder>()

    /**
     * Last list entry, ignoring the trailing loading row; null when items is empty.
     */
    val lastItem: ModelItem<T>?
        get() {
            if (this.hasItems()) {
                return this.items[this.items.size - 1]
            }
            return null
        }

    private inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    protected inner class HeaderHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var titleView: TextView

        init {
            titleView = view.findViewById(R.id.titleView)
        }
    }

    abstract fun createViewHolder(view: View, viewType: Int): U
    @LayoutRes protected abstract fun viewId(viewType: Int): Int

    protected open fun bindCustomViewHolderToItem(holder: U, item: Any?, id: Int, position: Int) { }
    protected abstract fun bindViewHolderToItem(holder: U, item: T, position: Int)
    protected open fun bindViewHolderToHeader(holder: RecyclerView.ViewHolder, item: String, position: Int) { }

    /**
     * The count is read before the flag flips. Turning loading on inserts at the old count, and
     * turning it off removes at the old count minus one. Example: with 8 items, on inserts at 8;
     * later, off sees a count of 9 and removes at 8. A null argument passes the comparison and
     * throws at the non-null assertion.
     */
    override fun setLoading(loading: Boolean?) {
        if (this.isLoading != loading) {
            val itemCount = this.itemCount
            this.isLoading = loading!!
            if (this.isLoading) {
                this.notifyItemInserted(itemCount)
            } else {
                this.notifyItemRemoved(itemCount - 1)
            }
        }
    }

    override fun hasItems(): Boolean {
        return this.items.size > 0
    }

    override fun clear() {
        // isLoading is left unchanged, so a loading row can remain after clearing.
        this.items.clear()
        notifyDataSetChanged()
    }

    fun removeItem(item: ModelItem<T>) {
        // Matches by equality and removes the first match; an item that is absent is ignored.
        val position = this.items.indexOf(item)
        if (position >= 0) {
            this.items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * The list is cast without checking element types, so a wrong value type shows up only when a
     * row is bound and its value is used.
     */
    fun replaceItems(items: List<ModelItem<out Any>>) {
        this.items.clear()
        @Suppress("UNCHECKED_CAST")
        this.items.addAll(items as List<ModelItem<T>>)
        notifyDataSetChanged()
    }

    /**
     * Out-of-range positions, including the trailing loading row, count as not a header.
     */
    fun isHeader(itemPosition: Int): Boolean {
        return if (itemPosition >= 0 && itemPosition < this.items.size) {
            this.items[itemPosition] is ModelItemHeader
        } else {
            false
        }
    }

    /**
     * Appends after the existing rows and notifies only the new range; for example, 10 existing
     * rows plus 3 new notifies positions 10 to 12.
     */
    open fun addItems(items: List<ModelItem<T>>, nextCursor: String? = null) {
        val previousCount = this.items.size
        this.items.addAll(items)
        this.notifyItemRangeInserted(previousCount, items.size)
    }

    // Ad view types are offset from the ad range start by the ad count
    override fun getItemViewType(position: Int): Int {
        // onCreateViewHolder tests these types in order: 1010 gives loading, values in
        // BANNER_AD_RANGE give banner ads, 2 gives the close-friends warning (a custom row with id
        // 2), and anything else goes to viewId and createViewHolder. Example: an ad with adCount 3
        // reports 400003.
        return when {
            // The trailing loading row lies past items and reports 1010, like a ModelItemLoading
            // inside items.
            position >= this.items.size && this.isLoading -> 1010
            // When not loading, positions outside items fall back to 0, the same type as value
            // rows.
            position < 0 || position >= this.items.size -> 0
            else -> when (val item = this.items[position]) {
                is ModelItemHeader -> 1
                is ModelItemLoading -> 1010
                is ModelItemAd -> item.adCount + 400000
                is ModelItemButton -> 1025
                is ModelItemCustom<*, *> -> if (item.id == 2) 2 else 1032
                is ModelItemValue -> 0
            }
        }
    }

    /**
     * Branches are tested top to bottom, so 1010 takes precedence over the ad range, and the ad
     * range over 2.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1010 -> ItemLoadingIndicatorBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            ).let {
                LoadingViewHolder(it)
            }
            in AbstractListFragment.ViewTypes.BANNER_AD_RANGE -> BannerAdViewHolder(
                parent,
                UIUtils.convertDpToPixels(250),
                parent.context.getString(R.string.ad_size_large)
            ).also {
                // Remembered so onDetachedFromRecyclerView can destroy its ad.
                adViewHolders.add(it)
            }
            2 -> ItemCloseFriendsWarningBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            ).let {
                CloseFriendsWarningViewHolder(it)
            }
            else -> viewId(viewType).let {
                LayoutInflater.from(parent.context).inflate(
                    it,
                    parent, false)
            }.let {
                createViewHolder(it, viewType)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Ads are destroyed and the list is emptied; holders created after a reattach are tracked
        // again from scratch.
        adViewHolders.forEach(BannerAdViewHolder::destroyAd)
        adViewHolders.clear()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions past items, such as the trailing loading row, bind nothing.
        if (position < this.items.size && position >= 0) {
            val item: ModelItem<T> = this.items[position]
            when (item) {
                is ModelItemLoading -> Unit
                is ModelItemHeader -> bindViewHolderToHeader(holder, item.value, position)
                is ModelItemValue -> {
                    bindViewHolderToItem(holder as U, item.value, position)
                    // currentPosition records only value and custom rows, never headers or loading
                    // rows.
                    currentPosition = position
                }
                is ModelItemCustom<*, *> -> {
                    // The warning holder is styled here; any other custom holder goes to the
                    // subclass hook with the item's id.
                    if (holder is CloseFriendsWarningViewHolder) {
                        holder.binding.boldCloseFriends()
                        holder.binding.root.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            val horizontalMargin = holder.dimenOf(R.dimen.activity_horizontal_margin)
                            // Halved with integer division; for example, a 17 px dimension gives 8
                            // px above and below.
                            val verticalMargin = holder.dimenOf(R.dimen.activity_vertical_margin) / 2
                            setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                        }
                    } else {
                        bindCustomViewHolderToItem(holder as U, item.customItem, item.id, position)
                        currentPosition = position
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Casts without checking; it is called only on a holder already confirmed to be a
     * CloseFriendsWarningViewHolder.
     */
    private fun RecyclerView.ViewHolder.dimenOf(dimenId: Int) =
        (this as CloseFriendsWarningViewHolder).binding.root.context.resources.getDimensionPixelSize(dimenId)

    override fun getItemCount(): Int {
        val count = this.items.size
        // One extra row for the loading indicator while loading.
        return if (this.isLoading) count + 1 else count
    }

    fun getItem(position: Int): ModelItem<T> ? {
        // Returns null for positions at or past the end of items, including the loading row; a
        // negative position reaches the index lookup and throws.
        return if (this.items.size > position) {
            this.items[position]
        } else {
            null
        }
    }
}
