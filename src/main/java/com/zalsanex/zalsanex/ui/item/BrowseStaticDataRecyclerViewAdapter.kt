/*
 * Turns a list of StaticDataRow values into a RecyclerView with three row kinds. getItemViewType
 * reads each row's item, onCreateViewHolder inflates the matching binding, and onBindViewHolder
 * casts the holder back and fills it. Header and footer rows are recognised by fixed marker
 * strings in the item. Every other row is a tappable text row that may show a Service icon and
 * reports taps to listener.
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
import com.zalsanex.zalsanex.databinding.AvailabilityPoweredByFooterBinding
import com.zalsanex.zalsanex.databinding.ItemTextHeaderWithoutDividerBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.model.StaticDataRow
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener
import com.zalsanex.zalsanex.ui.shared.PoweredByViewHolder
import com.zalsanex.zalsanex.util.UrlUtil
import jp.wasabeef.glide.transformations.MaskTransformation

class BrowseStaticDataRecyclerViewAdapter : AbstractRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private var data: List<StaticDataRow> = arrayListOf()
    /**
     * Must be set before a text row is tapped, because the click handler dereferences it with !!
     * and throws on null.
     */
    var listener: RowSelectionListener? = null

    /**
     * View type codes returned by getItemViewType and dispatched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        const val STATIC_DATA_ROW = 0
        const val POWERED_BY_ROW = 1
        const val HEADER_ROW = 2
    }

    inner class ViewHolder(val binding: ItemTextRowBinding) : RecyclerView.ViewHolder(binding.root)
    inner class HeaderViewHolder(val binding: ItemTextHeaderWithoutDividerBinding) : RecyclerView.ViewHolder(binding.root) {}

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Returns true unconditionally, even when data is empty.
     */
    override fun hasItems(): Boolean {
        return true;
    }

    /**
     * Only exact marker strings pick a special type. For example, the item "FOOTER_ITEM_OBJECT"
     * gives POWERED_BY_ROW, while a Service, any other String or null gives STATIC_DATA_ROW.
     */
    override fun getItemViewType(position: Int): Int {

        // Header row
        val item = data[position].item
        if (item is String && item == "HEADER_ITEM_WITHOUT_DIVIDER_OBJECT") {
            return HEADER_ROW
        }

        // Powered By row
        if (item is String && item == "FOOTER_ITEM_OBJECT") {
            return POWERED_BY_ROW
        }

        // Static Row
        return STATIC_DATA_ROW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {

            // Static Data Row
            STATIC_DATA_ROW -> {
                val binding = ItemTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ViewHolder(binding)
            }

            // Header Row
            HEADER_ROW -> {
                val binding = ItemTextHeaderWithoutDividerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderViewHolder(binding)
            }

            // Powered By Row
            POWERED_BY_ROW -> {
                val binding = AvailabilityPoweredByFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)

                //Set the top padding manually, converting 8dp to pixels
                val pixelPadding = (8 * binding.root.context.resources.displayMetrics.density).toInt()
                // Replaces all four paddings, so left, right and bottom become 0. With a density
                // of 2.625 the top is 21 px, and toInt drops fractions, so 1.33 gives 10 px.
                binding.root.setPadding(0, pixelPadding, 0, 0)

                PoweredByViewHolder(binding)
            }

            else -> throw IllegalArgumentException("$viewType is Unknown");
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Uses the type recorded when the holder was created, which keeps each cast below
        // consistent with the inflated binding.
        when (holder.getItemViewType()) {

            // Static data row
            STATIC_DATA_ROW -> {
                holder as ViewHolder

                holder.binding.leftLabel.text = data[position].leftText

                // The lambda captures this bind's position, so a tap reports the index from the
                // most recent bind of this holder.
                holder.binding.root.setOnClickListener { v ->
                    listener!!.onItemClick(v, position)
                    Log.i("static", position.toString())
                }


                val item = data[position].item
                // A Service with a null icon hides the image view, as rows without a Service do.
                if (item is Service) {
                    // Visibility is set in every branch because recycled holders otherwise keep
                    // the icon state of the row they showed before.
                    if (item.icon != null) {
                        // The icon is cut to the shape of the mask_service drawable through a
                        // Glide bitmap transformation.
                        Glide.with(holder.binding.root.context).load(item.icon).apply(RequestOptions.bitmapTransform(MaskTransformation(R.drawable.mask_service))).into(holder.binding.icStartImageview)
                        holder.binding.icStartImageview.visibility = View.VISIBLE
                    } else {
                        holder.binding.icStartImageview.visibility = View.GONE
                    }
                } else {
                    holder.binding.icStartImageview.visibility = View.GONE
                }
            }

            // Powered By row
            POWERED_BY_ROW -> {

                holder as PoweredByViewHolder

                // Builds the fixed URL with UrlUtil, passes it through addJustwatchSource, and
                // opens it with an ACTION_VIEW intent from the row's context.
                holder.binding.supplierImageView.setOnClickListener {
                    val uri = UrlUtil.parseUrlStringToUri(
                        null,
                        "https://justwatch.com"
                    )
                    val justWatchUri = UrlUtil.addJustwatchSource(uri)
                    val justWatchIntent = Intent(Intent.ACTION_VIEW, justWatchUri)
                    holder.binding.root.context.startActivity(justWatchIntent)
                }
            }

            // Header row
            HEADER_ROW -> {
                holder as HeaderViewHolder
                // Header rows show only the row's leftText; they get no click handler and no icon.
                holder.binding.leftLabel.text = data[position].leftText

            }
        }
    }

    /**
     * Swaps the list reference without copying; the adapter reads whatever list was passed in its
     * latest state.
     */
    fun setData(data: List<StaticDataRow>) {
        this.data = data
    }

    /**
     * Does nothing, so the rows set through setData remain.
     */
    override fun clear() {}

}
