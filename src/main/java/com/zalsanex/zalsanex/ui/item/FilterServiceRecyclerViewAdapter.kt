/*
 * Shows a filter screen as one list of section headers, tappable checkmark rows (general, scope,
 * availability and service options), hint rows and a footer. getItemViewType maps each item
 * subtype to one of four row codes. onCreateViewHolder inflates the matching binding for that
 * code, and onBindViewHolder casts the holder back and fills it. Those casts hold only while both
 * methods pair each subtype with the same code. The adapter keeps no selection state: each bind
 * reads `selected` from the item, and taps are passed to `listener`.
 */
package com.zalsanex.zalsanex.ui.item

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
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

class FilterServiceRecyclerViewAdapter : BasicListAdapter<FilterServiceItem>() {

	/**
	 * Gets every checkmark-row tap with the tapped item; while null, taps do nothing.
	 */
	var listener: FilterServiceItemListener? = null

	override fun getItemViewType(position: Int): Int {
		// Used as a value with no else branch, so every subtype must be listed here; the four
		// checkmark subtypes share one layout.
		return when (val item = getItem(position)) {
			is ServiceHeader -> HEADING_ROW
			is GeneralItem -> CHECKMARK_ROW
			is ScopeItem -> CHECKMARK_ROW
			is AvailabilityItem -> CHECKMARK_ROW
			is ServiceItem -> CHECKMARK_ROW
			is HintRow -> HINT_ROW
			is PoweredBy -> POWERED_BY_ROW
		}
	}

	/**
	 * Any code other than the four constants throws, so new row types need a constant, a branch
	 * here and a case in getItemViewType.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		when (viewType) {
			HEADING_ROW -> {
				val binding = ItemTextHeaderBinding.inflate(
					LayoutInflater.from(parent.context),
					parent,
					false
				)
				return HeaderViewHolder(binding)
			}
			CHECKMARK_ROW -> {
				val binding = ItemCheckRowBinding.inflate(
					LayoutInflater.from(parent.context),
					parent,
					false
				)
				return CheckmarkViewHolder(binding)
			}
			HINT_ROW -> {
				val binding = ItemHintRowBinding.inflate(
					LayoutInflater.from(parent.context),
					parent,
					false
				)
				return HintViewHolder(binding)
			}
			POWERED_BY_ROW -> {
				val binding = AvailabilityPoweredByFooterBinding.inflate(
					LayoutInflater.from(parent.context),
					parent,
					false
				)
				// 8dp top padding converted to pixels
				val paddingPixel = binding.root.context.resources.displayMetrics.density * 8
				val paddingDp = paddingPixel.toInt()
				// Replaces all four paddings, so any left, right or bottom padding set in the
				// footer layout becomes zero.
				binding.root.setPadding(0,paddingDp,0,0)
				return PoweredByViewHolder(binding)
			}
			else -> throw IllegalArgumentException("$viewType is unknown")
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (val item = getItem(position)) {
			is ServiceHeader -> {
				val fullviewHolder =  holder as HeaderViewHolder
				fullviewHolder.binding.leftLabel.setText(item.title)
			}
			is GeneralItem -> {
				val fullviewHolder = holder as CheckmarkViewHolder
				fullviewHolder.binding.leftLabel.setText(item.option.title)
				// Holders are recycled across subtypes, so a row that showed a service icon must
				// have it hidden here.
				fullviewHolder.binding.icStartImageview.isVisible = false
				fullviewHolder.binding.root.setOnClickListener {
					listener?.selectItem(item)
				}
				// Both branches set visibility because a reused holder may still carry the
				// checkmark state of a previous item.
				if (item.selected) {
					fullviewHolder.binding.checkmark.isVisible = true
				} else {
					fullviewHolder.binding.checkmark.isGone = true
				}
			}
			is ScopeItem -> {
				val fullviewHolder = holder as CheckmarkViewHolder
				fullviewHolder.binding.leftLabel.setText(item.option.title)
				fullviewHolder.binding.icStartImageview.isVisible = false
				fullviewHolder.binding.root.setOnClickListener {
					listener?.selectItem(item)
				}
				if (item.selected) {
					fullviewHolder.binding.checkmark.isVisible = true
				} else {
					fullviewHolder.binding.checkmark.isGone = true
				}
			}
			is AvailabilityItem -> {
				val fullviewHolder = holder as CheckmarkViewHolder
				fullviewHolder.binding.leftLabel.setText(item.type.label)
				fullviewHolder.binding.icStartImageview.isVisible = false
				fullviewHolder.binding.root.setOnClickListener {
					listener?.selectItem(item)
				}
				if (item.selected) {
					fullviewHolder.binding.checkmark.isVisible = true
				} else {
					fullviewHolder.binding.checkmark.isGone = true
				}
			}
			is ServiceItem -> {
				val fullviewHolder = holder as CheckmarkViewHolder
				fullviewHolder.binding.leftLabel.setText(item.service.name)
				// Unlike the other checkmark rows, service rows may show a start icon, handled
				// below.
				fullviewHolder.binding.root.setOnClickListener {
					listener?.selectItem(item)
				}
				if (item.selected) {
					fullviewHolder.binding.checkmark.isVisible = true
				} else {
					fullviewHolder.binding.checkmark.isGone = true
				}

				// With no icon the view is hidden rather than left with an image from an earlier
				// bind; otherwise Glide loads it, clipped by the mask drawable.
				if (item.service.icon != null) {
					Glide.with(fullviewHolder.binding.root.context)
						.load(item.service.icon)
        				.apply(RequestOptions.bitmapTransform(MaskTransformation(R.drawable.mask_service)))
						.into(fullviewHolder.binding.icStartImageview)
					fullviewHolder.binding.icStartImageview.isVisible = true
				} else {
					fullviewHolder.binding.icStartImageview.isGone = true
				}

			}
			is HintRow -> {
				val hintViewHolder = holder as HintViewHolder
				hintViewHolder.binding.hintLabel.setText(item.text)
			}
			// Matched by equality rather than `is`, so PoweredBy is a single object.
			PoweredBy -> {
				val fullviewHolder = holder as PoweredByViewHolder
				fullviewHolder.binding.supplierImageView.setOnClickListener { view ->
					val uriTest = UrlUtil.parseUrlStringToUri(null, "https://justwatch.com")
					val finalUri = UrlUtil.addJustwatchSource(uriTest)
					// After the `as` cast above, `holder` is smart-cast, so its binding is the
					// footer binding; the URI is opened with a generic view intent.
					holder.binding.root.context.startActivity(Intent(Intent.ACTION_VIEW, finalUri))
				}
			}
		}
	}

	/**
	 * Each holder type only keeps its binding so onBindViewHolder can reach the row's views.
	 */
	class HeaderViewHolder(val binding: ItemTextHeaderBinding) :
		RecyclerView.ViewHolder(binding.root)

	class HintViewHolder(val binding: ItemHintRowBinding) :
		RecyclerView.ViewHolder(binding.root)

	class CheckmarkViewHolder(val binding: ItemCheckRowBinding) :
		RecyclerView.ViewHolder(binding.root)

	companion object {
		/**
		 * The values only need to be distinct; they link getItemViewType to onCreateViewHolder.
		 */
		private const val HEADING_ROW = 0
		private const val CHECKMARK_ROW = 1
		private const val HINT_ROW = 2
		private const val POWERED_BY_ROW = 3
	}
}
