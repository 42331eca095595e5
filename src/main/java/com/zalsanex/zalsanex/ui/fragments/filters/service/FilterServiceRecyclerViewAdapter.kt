/*
 * Turns a list of FilterServiceItem rows into a RecyclerView of headers, checkmark rows, hints and
 * a powered-by footer. getItemViewType maps each item subtype to one of four layout codes, and
 * onCreateViewHolder inflates the binding for that code. onBindViewHolder then fills the holder
 * and sends taps on checkmark rows to listener. The view type and the holder class must stay
 * paired, because binding casts the holder by the item's subtype.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.service

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.AvailabilityPoweredByFooterBinding
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.databinding.ItemHintRowBinding
import com.zalsanex.zalsanex.databinding.ItemTextHeaderBinding
import com.zalsanex.zalsanex.ui.shared.PoweredByViewHolder
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.UrlUtil
import com.safedk.android.utils.Logger
import jp.wasabeef.glide.transformations.MaskTransformation

class FilterServiceRecyclerViewAdapter : BasicListAdapter<FilterServiceItem>() {

    companion object {
        /**
         * These codes only need to differ from each other and to match between getItemViewType and
         * onCreateViewHolder.
         */
        private const val HEADING_ROW = 0
        private const val CHECKMARK_ROW = 1
        private const val HINT_ROW = 2
        private const val POWERED_BY_ROW = 3

        // Logs the call, then starts the activity unless the intent is null
        @JvmStatic
        fun safedkStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    /**
     * Each click lambda reads this field when the tap happens, so a null listener drops the tap
     * and a new one applies to rows already bound.
     */
    var listener: ServiceItemListener? = null

    /**
     * FilterServiceItem is sealed, so this when covers every subtype and a new subtype will not
     * compile until it is mapped here. Four subtypes share the checkmark layout, so binding must
     * reset every view they set differently.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is ServiceHeader -> HEADING_ROW
        is GeneralItem, is ScopeItem, is AvailabilityItem, is ServiceItem -> CHECKMARK_ROW
        is HintRow -> HINT_ROW
        is PoweredBy -> POWERED_BY_ROW
    }

    /**
     * RecyclerView passes back only codes returned by getItemViewType, so the else branch is
     * reached only if the two methods fall out of step.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            HEADING_ROW -> {
                val htvb = ItemTextHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return HeaderViewHolder(htvb)
            }
            CHECKMARK_ROW -> {
                val filterVB = ItemCheckRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return CheckmarkViewHolder(filterVB)
            }
            HINT_ROW -> {
                val hintVB = ItemHintRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return HintViewHolder(hintVB)
            }
            POWERED_BY_ROW -> {
                val poweredByVB =
                    AvailabilityPoweredByFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Converts 8 dp to pixels, for example 8 × 2.0 density = 16 px, which toInt then
                // truncates.
                val margin = 8f * poweredByVB.root.context.resources.displayMetrics.density
                poweredByVB.root.setPadding(0, margin.toInt(), 0, 0)
                return PoweredByViewHolder(poweredByVB)
            }
            else -> throw IllegalArgumentException("$viewType is unknown")
        }
    }

    /**
     * Each cast below relies on getItemViewType having given this position the matching holder,
     * and a mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is ServiceHeader -> {
                (holder as HeaderViewHolder).binding.leftLabel.text = item.title
            }
            is GeneralItem -> {
                (holder as CheckmarkViewHolder).binding.leftLabel.text = item.option.title
                // Checkmark holders are recycled across subtypes, so an icon left visible by a
                // ServiceItem row must be hidden here.
                holder.binding.icStartImageview.visibility = View.GONE
                // The listener is set again on each bind so that a recycled row reports the item
                // it now shows, not the earlier one.
                holder.binding.root.setOnClickListener { listener?.selectItem(item) }
                // Both visibility states are set because a recycled holder keeps whatever its last
                // item left.
                if (item.selected) holder.binding.checkmark.visibility = View.VISIBLE
                else holder.binding.checkmark.visibility = View.GONE
            }
            is ScopeItem -> {
                (holder as CheckmarkViewHolder).binding.leftLabel.text = item.option.title
                holder.binding.icStartImageview.visibility = View.GONE
                holder.binding.root.setOnClickListener { listener?.selectItem(item) }
                if (item.selected) holder.binding.checkmark.visibility = View.VISIBLE
                else holder.binding.checkmark.visibility = View.GONE
            }
            is AvailabilityItem -> {
                (holder as CheckmarkViewHolder).binding.leftLabel.text = item.type.label
                holder.binding.icStartImageview.visibility = View.GONE
                holder.binding.root.setOnClickListener { listener?.selectItem(item) }
                if (item.selected) holder.binding.checkmark.visibility = View.VISIBLE
                else holder.binding.checkmark.visibility = View.GONE
            }
            is ServiceItem -> {
                (holder as CheckmarkViewHolder).binding.leftLabel.text = item.service.name
                holder.binding.root.setOnClickListener { listener?.selectItem(item) }
                if (item.selected) {
                    holder.binding.checkmark.visibility = View.VISIBLE
                } else {
                    holder.binding.checkmark.visibility = View.GONE
                }
                // With a non-null icon the image loads and is shown. Otherwise the view is hidden
                // so no earlier icon stays visible.
                if (item.service.icon != null) {
                    // The loaded bitmap is masked to the shape of the mask_service drawable before
                    // it is shown.
                    val roundedCornerTransformation = MaskTransformation(R.drawable.mask_service)
                    Glide.with(holder.binding.root.context)
                        .load(item.service.icon)
                        .apply(RequestOptions.bitmapTransform(roundedCornerTransformation))
                        .into(holder.binding.icStartImageview)
                    holder.binding.icStartImageview.visibility = View.VISIBLE
                } else {
                    holder.binding.icStartImageview.visibility = View.GONE
                }
            }
            is HintRow -> {
                (holder as HintViewHolder).binding.hintLabel.text = item.text
            }
            // PoweredBy is matched by equality rather than with is, so it is a single object.
            PoweredBy -> {
                (holder as PoweredByViewHolder).binding.supplierImageView.setOnClickListener {
                    // Each tap builds a new ACTION_VIEW intent from the URI that UrlUtil returns.
                    safedkStartActivity(
                        holder.binding.root.context,
                        Intent(
                            Intent.ACTION_VIEW,
                            UrlUtil.addJustwatchSource(UrlUtil.parseUrlStringToUri(null, "https://justwatch.com"))
                        )
                    )
                }
            }
        }
    }

    /**
     * These holders only keep their binding, so onBindViewHolder can reach each layout's views
     * after the cast.
     */
    class CheckmarkViewHolder(val binding: ItemCheckRowBinding) : RecyclerView.ViewHolder(binding.root)
    class HeaderViewHolder(val binding: ItemTextHeaderBinding) : RecyclerView.ViewHolder(binding.root)
    class HintViewHolder(val binding: ItemHintRowBinding) : RecyclerView.ViewHolder(binding.root)
}
