/*
 * Renders a filter list of ServiceRow items as headings, checkable option rows, hint text and a
 * closing credit footer. getItemViewType folds the row kinds into four view types,
 * onCreateViewHolder inflates the matching binding for each, and onBindViewHolder casts the holder
 * back and fills it from the row. Taps on option rows and on the footer image are the only
 * interactions. Option taps go to the shared listener, which is read when the tap happens, so it
 * may be set after rows are bound.
 */
package com.zalsanex.zalsanex.ui.item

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

import jp.wasabeef.glide.transformations.MaskTransformation

class FilterServiceListAdapter :
    BasicListAdapter<ServiceRow>() {
    /**
     * These are the view type ids, and getItemViewType and onCreateViewHolder must use the same
     * set: an unknown type makes creation throw, and a mismatch makes the holder cast in binding
     * fail.
     */
    private val HEADING_ROW = 0
    private val CHECKMARK_ROW = 1
    private val HINT_ROW = 2
    private val POWERED_BY_ROW = 3

    /**
     * Receives every option row tap, and taps do nothing while it is null.
     */
    var listener: FilterServiceItemListener? = null

    override fun getItemViewType(position: Int): Int {
        // The when is an expression with no else, so a new ServiceRow subtype will not compile
        // until it is mapped here; the four selectable kinds share one layout.
        return when (val item = getItem(position)) {
            is ServiceRow.ServiceHeader -> HEADING_ROW
            is ServiceRow.GeneralItem -> CHECKMARK_ROW
            is ServiceRow.HintRow -> HINT_ROW
            is ServiceRow.ScopeItem -> CHECKMARK_ROW
            is ServiceRow.AvailabilityItem -> CHECKMARK_ROW
            is ServiceRow.ServiceItem -> CHECKMARK_ROW
            ServiceRow.PoweredBy -> POWERED_BY_ROW
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADING_ROW -> HeaderViewHolder(
                ItemTextHeaderBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                parent,
                false
            )
            )

            // This layout is shared by the general, scope, availability and service rows, which
            // differ only in where the label comes from and whether the start icon is shown.
            CHECKMARK_ROW -> CheckmarkViewHolder(
                ItemCheckRowBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                parent,
                false
            )
            )

            HINT_ROW -> HintViewHolder(
                ItemHintRowBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ),
                parent,
                false
            )
            )

            POWERED_BY_ROW -> {
                val binding = AvailabilityPoweredByFooterBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                // Converts 8 dp to pixels for top padding only, so at density 2.0 the footer gets
                // 16 px above it; the value named density holds pixels and is truncated by toInt.
                val paddingDp = 8
                val density =
                    binding.root.context.resources.displayMetrics.density * paddingDp
                binding.root.setPadding(0, density.toInt(), 0, 0)
                PoweredByViewHolder(binding)
            }

            else -> throw IllegalArgumentException("$viewType is unknown")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is ServiceRow.ServiceHeader -> {
                // Throws ClassCastException if the view type mapping ever pairs this row with
                // another holder.
                holder as HeaderViewHolder
                holder.binding.leftLabel.text = item.title
            }

            is ServiceRow.GeneralItem -> {
                holder as CheckmarkViewHolder
                holder.binding.leftLabel.text = item.option.title
                // The start icon is hidden on every non-service option because a recycled holder
                // may still be showing a service icon.
                holder.binding.icStartImageview.visibility = View.GONE

                // The click listener is set again on every bind, since a recycled row would
                // otherwise report the item it last showed.
                holder.binding.root.setOnClickListener {
                    listener?.serviceItemSelected(item)
                }

                // Both branches are set so that a recycled row never keeps the checkmark of its
                // previous item.
                if (item.selected) {
                    holder.binding.checkmark.visibility = View.VISIBLE
                } else {
                    holder.binding.checkmark.visibility = View.GONE
                }
            }

            is ServiceRow.ScopeItem -> {
                holder as CheckmarkViewHolder
                holder.binding.leftLabel.text = item.option.title

                holder.binding.icStartImageview.visibility = View.GONE

                holder.binding.root.setOnClickListener {
                    listener?.serviceItemSelected(item)
                }

                if (item.selected) {
                    holder.binding.checkmark.visibility = View.VISIBLE
                } else {
                    holder.binding.checkmark.visibility = View.GONE
                }
            }

            is ServiceRow.AvailabilityItem -> {
                holder as CheckmarkViewHolder
                // The label comes from the availability type rather than from an option title.
                holder.binding.leftLabel.text = item.type.label

                holder.binding.icStartImageview.visibility = View.GONE

                holder.binding.root.setOnClickListener {
                    listener?.serviceItemSelected(item)
                }

                if (item.selected) {
                    holder.binding.checkmark.visibility = View.VISIBLE
                } else {
                    holder.binding.checkmark.visibility = View.GONE
                }
            }

            is ServiceRow.ServiceItem -> {
                holder as CheckmarkViewHolder
                holder.binding.leftLabel.text = item.service.name
                holder.binding.root.setOnClickListener {
                    listener?.serviceItemSelected(item)
                }

                if (item.selected) {
                    holder.binding.checkmark.visibility = View.VISIBLE
                } else {
                    holder.binding.checkmark.visibility = View.GONE
                }


                // Only service rows load an icon: Glide puts it into the start image view with the
                // mask_service drawable applied as a mask, and a null icon hides the view.
                if (item.service.icon != null) {
                    Glide
                        .with(holder.binding.root.context)
                        .load(item.service.icon)

                        .apply(RequestOptions.bitmapTransform(MaskTransformation(R.drawable.mask_service)))
                        .into(holder.binding.icStartImageview)
                    // The view is shown again because a recycled holder may have hidden it while
                    // it was bound to a row without an icon.
                    holder.binding.icStartImageview.visibility = View.VISIBLE
                } else {
                    holder.binding.icStartImageview.visibility = View.GONE
                }
            }

            is ServiceRow.HintRow -> {
                holder as HintViewHolder
                holder.binding.hintLabel.text = item.text
            }

            ServiceRow.PoweredBy -> {
                holder as PoweredByViewHolder
                // Tapping the supplier image starts an ACTION_VIEW intent from the root view's
                // context, for a fixed site address built through the UrlUtil helpers.
                holder.binding.supplierImageView.setOnClickListener {
                    holder.binding.root.context.startActivity(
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
     * Holders only keep their bindings, and all contents are set in onBindViewHolder.
     */
    inner class HeaderViewHolder(val binding: ItemTextHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class CheckmarkViewHolder(val binding: ItemCheckRowBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class HintViewHolder(val binding: ItemHintRowBinding) :
        RecyclerView.ViewHolder(binding.root)
}
