/*
 * Shows a filter screen's list of static rows, choosing one of seven row layouts for each entry
 * from that entry's item value. It binds labels, checkmarks, icons and switches from the entry.
 * setData and setSort only store their argument, so redrawing the list is up to the caller.
 * getItemViewType maps each row to a type constant, onCreateViewHolder inflates the matching
 * binding into a holder, and onBindViewHolder fills that holder for the position. Taps go to the
 * optional listener with the view and position, and the remember switch writes its state to the
 * request when the request supports it.
 */
package com.zalsanex.zalsanex.ui.item

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.databinding.AvailabilityPoweredByFooterBinding
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.databinding.ItemHintRowBinding
import com.zalsanex.zalsanex.databinding.ItemTextHeaderBinding
import com.zalsanex.zalsanex.databinding.ItemTextHeaderWithoutDividerBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.databinding.ItemTextSwitcherRowBinding
import com.zalsanex.zalsanex.helpers.SortHelper
import com.zalsanex.zalsanex.model.StaticDataRow
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.model.filter.RequestRememberSort
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener
import com.zalsanex.zalsanex.ui.shared.PoweredByViewHolder
import com.zalsanex.zalsanex.util.UrlUtil

import jp.wasabeef.glide.transformations.MaskTransformation

/**
 * The request is kept so that a switch row can change it, but it is only changed when it also
 * implements RequestRememberSort.
 */
class FilterStaticDataRecyclerViewAdapter(val request: RequestBuilder<*>) : AbstractRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order, indexed directly by adapter position. The list starts empty, so
     * getItemCount returns 0 until setData runs.
     */
    private var data: List<StaticDataRow> = listOf()
    var listener: RowSelectionListener? = null

    /**
     * Null until setSort is called, and read only when binding TEXT_ROW entries to pick the
     * popularity label.
     */
    private var sort: PaginatedRequestSort? = null

    /**
     * View-type codes returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder, so each code must stay distinct.
     */
    companion object {
        const val TEXT_ROW = 0
        const val HEADING_ROW = 1
        const val CHECKMARK_ROW = 2
        const val POWERED_BY_ROW = 3
        const val HEADING_WITHOUT_DIVIDER_ROW = 4
        const val HINT_ROW = 5
        const val SWITCH_ROW = 6
    }

    /**
     * Stores the list reference as given, and every bind reads it, so later changes to that same
     * list appear on the next rebind.
     */
    fun setData(data: List<StaticDataRow>) {
        this.data = data
    }

    fun setSort(sort: PaginatedRequestSort) {
        this.sort = sort
    }

    /**
     * Marker strings are matched by equality first, then the type test runs. For example, an item
     * equal to "HINT_OBJECT" gives HINT_ROW, a PopularitySortGroupCollection gives TEXT_ROW, and
     * anything else, a Service included, gives CHECKMARK_ROW.
     */
    override fun getItemViewType(position: Int): Int {

        val item = data[position].item

        return when {

            item == "HEADER_ITEM_OBJECT" -> HEADING_ROW

            item == "HEADER_ITEM_WITHOUT_DIVIDER_OBJECT" -> HEADING_WITHOUT_DIVIDER_ROW

            item == "FOOTER_ITEM_OBJECT" -> POWERED_BY_ROW

            item == "HINT_OBJECT" -> HINT_ROW

            item == "USER_PREFERENCE_OBJECT" -> SWITCH_ROW

            item is PopularitySortGroupCollection<*> -> TEXT_ROW

            else -> CHECKMARK_ROW
        }
    }

    override fun getItemCount(): Int {
        return data.count()
    }


    override fun hasItems(): Boolean {
        return true
    }

    override fun clear() {

    }


    /**
     * Each binding is inflated with attachToParent false because RecyclerView attaches the view
     * itself. A code outside the seven constants throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            TEXT_ROW -> {
                val binding = ItemTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TextViewHolder(binding)
            }
            HEADING_ROW -> {
                val binding = ItemTextHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderViewHolder(binding)
            }
            HEADING_WITHOUT_DIVIDER_ROW -> {
                val binding =
                    ItemTextHeaderWithoutDividerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderWithoutDividerViewHolder(binding)
            }
            CHECKMARK_ROW -> {
                val binding = ItemCheckRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CheckmarkViewHolder(binding)
            }
            POWERED_BY_ROW -> {
                val binding = AvailabilityPoweredByFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Converts 8 dp to pixels. For example, a density of 2.75 gives 22.0, which is
                // truncated to a 22 px top padding.
                val padding = 8 * binding.root.context.resources.displayMetrics.density
                binding.root.setPadding(0, padding.toInt(), 0, 0)
                return PoweredByViewHolder(binding)
            }
            HINT_ROW -> {
                val binding = ItemHintRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return HintViewHolder(binding)
            }
            SWITCH_ROW -> {
                val binding = ItemTextSwitcherRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return SwitchViewHolder(binding)
            }
            else -> {
                throw IllegalArgumentException("$viewType is Unknown")
            }
        }
    }

    /**
     * Switches on holder.itemViewType, which is the type the holder was created for, so each cast
     * below matches the holder class built in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TEXT_ROW -> {
                val data = data[position]
                val item = data.item
                val holderTyped = holder as TextViewHolder
                holderTyped.binding.leftLabel.text = data.leftText

                if(item is PopularitySortGroupCollection<*>){
                    val helper = SortHelper

                    // The right label is only set when a group contains the current sort
                    for(option in item.options){
                        // Groups are scanned in order and the loop stops at the first group whose
                        // sort list contains the current sort, so at most one label is written.
                        if(option.options.contains(sort)) {
                            holderTyped.binding.rightLabel.text = helper.popularityLabel(sort!!)
                            break
                        }
                    }
                }

                // The listener receives the tapped view and the position that was captured when
                // this row was bound.
                holderTyped.binding.root.setOnClickListener {
                    listener?.onItemClick(it, position)
                    Log.i("static", position.toString())
                }
            }
            HEADING_ROW -> {
                val holderTyped = holder as HeaderViewHolder
                // The first row hides its divider with alpha 0, which keeps the divider's space,
                // while later headings show it. Both branches are set because holders are reused.
                if (position == 0) {
                    holderTyped.binding.topOffsetDividerBinding.dividerWithTopOffset.alpha = 0f
                } else {
                    holderTyped.binding.topOffsetDividerBinding.dividerWithTopOffset.alpha = 1f
                }
                holderTyped.binding.leftLabel.text = data[position].leftText
            }
            HEADING_WITHOUT_DIVIDER_ROW -> {
                (holder as HeaderWithoutDividerViewHolder).binding.leftLabel.text = data[position].leftText
            }
            CHECKMARK_ROW -> {
                val data = data[position]
                val holderTyped = holder as CheckmarkViewHolder
                holderTyped.binding.leftLabel.text = data.leftText
                val item = data.item

                // Both branches are set because a reused holder keeps the previous row's
                // visibility. GONE also removes the checkmark's space from the layout.
                if (data.isSelected) {
                    holderTyped.binding.checkmark.visibility = View.VISIBLE
                } else {
                    holderTyped.binding.checkmark.visibility = View.GONE
                }

                holderTyped.binding.root.setOnClickListener {
                    listener?.onItemClick(it, position)
                }
                // Only a Service with an icon loads an image, masked by mask_service. Every other
                // row hides the image view so that a reused holder shows no stale icon.
                if (item is Service && item.icon != null) {
                    Glide.with(holderTyped.binding.root.context)
                        .load(item.icon)
                        .apply(RequestOptions.bitmapTransform(MaskTransformation(R.drawable.mask_service)))
                        .into(holderTyped.binding.icStartImageview)
                    holderTyped.binding.icStartImageview.visibility = View.VISIBLE
                } else {
                    holderTyped.binding.icStartImageview.visibility = View.GONE
                }
            }
            POWERED_BY_ROW -> {
                val holderTyped = holder as PoweredByViewHolder
                // Tapping the supplier image opens an ACTION_VIEW intent for the fixed address,
                // after UrlUtil adds its source parameter.
                holderTyped.binding.supplierImageView.setOnClickListener {
                    // Open JustWatch link on click
                    holderTyped.binding.root.context.startActivity(Intent(Intent.ACTION_VIEW, UrlUtil.addJustwatchSource(
                        UrlUtil.parseUrlStringToUri(
                            null, "https://justwatch.com"))))
                }
                return
            }
            HINT_ROW -> {
                val data = data[position]
                val holderTyped = holder as HintViewHolder
                holderTyped.binding.hintLabel.text = data.leftText
            }
            SWITCH_ROW -> {
                val data = data[position]
                val holderTyped = holder as SwitchViewHolder
                holderTyped.binding.leftLabel.text = data.leftText
                // The previous listener is detached and the state set before the new listener is
                // attached, so restoring the checked state does not fire any row's listener.
                holderTyped.binding.fadeWatchedSwitch.setOnCheckedChangeListener(null)
                // Setting the checked state here, while no listener is attached, only restores the
                // row's saved value.
                holderTyped.binding.fadeWatchedSwitch.isChecked = data.isSelected
                holderTyped.binding.fadeWatchedSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
                    data.isSelected = isChecked
                    if (data.itemContext == "RememberKey") {
                        if (request is RequestRememberSort){
                            request.rememberSort = isChecked
                        }
                    }
                }
            }
        }
    }

    inner class HeaderViewHolder(val binding: ItemTextHeaderBinding) : RecyclerView.ViewHolder(binding.root)
    inner class HeaderWithoutDividerViewHolder(val binding: ItemTextHeaderWithoutDividerBinding) : RecyclerView.ViewHolder(binding.root)
    inner class TextViewHolder(val binding: ItemTextRowBinding) : RecyclerView.ViewHolder(binding.root)
    inner class CheckmarkViewHolder(val binding: ItemCheckRowBinding) : RecyclerView.ViewHolder(binding.root)
    inner class HintViewHolder(val binding: ItemHintRowBinding) : RecyclerView.ViewHolder(binding.root)
    inner class SwitchViewHolder(val binding: ItemTextSwitcherRowBinding) : RecyclerView.ViewHolder(binding.root)
}
