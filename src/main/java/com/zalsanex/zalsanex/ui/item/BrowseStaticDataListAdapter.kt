/*
 * Turns a list of Row values into a RecyclerView of text rows, section headers and a "powered by"
 * footer. getItemViewType maps each Row subtype to one of three view-type ids, onCreateViewHolder
 * inflates the matching binding for that id, and onBindViewHolder casts the holder back and fills
 * it. Six Row subtypes share the plain text-row layout through bindTextRow, which also reports
 * clicks to listener. Row is a serializable sealed interface, so the when blocks over it must list
 * every subtype.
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
import com.zalsanex.zalsanex.databinding.ItemTextHeaderBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener
import com.zalsanex.zalsanex.ui.shared.PoweredByViewHolder
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell
import com.zalsanex.zalsanex.util.UrlUtil
import jp.wasabeef.glide.transformations.MaskTransformation
import kotlinx.serialization.Serializable

class BrowseStaticDataListAdapter : BasicListAdapter<BrowseStaticDataListAdapter.Row>() {
    /**
     * Receives clicks from every row bound through bindTextRow; headers and the footer do not
     * report to it.
     */
    var listener: RowSelectionListener? = null

    companion object {

        /**
         * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; the two
         * must stay in step.
         */
        const val STATIC_DATA_ROW = 0
        const val POWERED_BY_ROW = 1
        const val HEADER_ROW = 2
    }

    /**
     * Exhaustive over the sealed Row interface, so adding a Row subtype fails to compile until it
     * is mapped here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {

            is Row.TextRow -> STATIC_DATA_ROW
            is Row.FilmService -> STATIC_DATA_ROW
            is Row.ZalsanexSocial -> STATIC_DATA_ROW
            is Row.Social -> STATIC_DATA_ROW
            is Row.ReleaseDate -> STATIC_DATA_ROW
            is Row.ReleaseYear -> STATIC_DATA_ROW

            is Row.Header -> HEADER_ROW
            is Row.FooterPoweredBy -> POWERED_BY_ROW
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            STATIC_DATA_ROW -> {
                val binding = ItemTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ViewHolder(binding)
            }

            POWERED_BY_ROW -> {
                val binding = AvailabilityPoweredByFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val context = binding.root.context
                // Converts 8 dp to pixels for the footer's top padding; for example, a density of
                // 2.75 gives 22.0, which toInt makes 22 px.
                val imageSpacing = context.resources.displayMetrics.density * 8
                binding.root.setPadding(0, imageSpacing.toInt(), 0, 0)
                PoweredByViewHolder(binding)
            }

            HEADER_ROW -> {
                val binding = ItemTextHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderViewHolder(binding)
            }

            else -> {
                // Reached only for an id outside the three constants above.
                throw IllegalArgumentException("$viewType is Unknown")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = getItem(position)) {
            is Row.TextRow -> {
                bindTextRow(holder as ViewHolder, row.leftText, position)
            }

            is Row.FilmService -> {
                // bindTextRow runs first and hides the icon, so the icon ends up visible only when
                // this service has one.
                bindTextRow(holder as ViewHolder, row.leftText, position)
                val context = holder.binding.root.context
                // With a null icon the image view stays GONE, and nothing is loaded into it.
                row.item.icon?.let { iconUrl ->
                    Glide
                        .with(context)
                        .load(iconUrl)
                        .apply(RequestOptions.bitmapTransform(MaskTransformation(R.drawable.mask_service)))
                        .into(holder.binding.icStartImageview)
                    holder.binding.icStartImageview.visibility = View.VISIBLE
                }
            }

            is Row.ZalsanexSocial -> {
                bindTextRow(holder as ViewHolder, row.leftText, position)
            }

            is Row.Social -> {
                bindTextRow(holder as ViewHolder, row.leftText, position)
            }

            is Row.ReleaseDate -> {
                bindTextRow(holder as ViewHolder, row.leftText, position)
            }

            is Row.ReleaseYear -> {
                bindTextRow(holder as ViewHolder, row.leftText, position)
            }

            is Row.FooterPoweredBy -> {
                // Safe only because getItemViewType gave this row POWERED_BY_ROW, which creates a
                // PoweredByViewHolder.
                holder as PoweredByViewHolder
                // Clicking the supplier image builds a URI from a fixed string through UrlUtil and
                // opens it with an ACTION_VIEW intent from the row's context.
                holder.binding.supplierImageView.setOnClickListener {
                    val url = "https://justwatch.com"
                    val justWatchUri = UrlUtil.parseUrlStringToUri(null, url)
                    val withSource = UrlUtil.addJustwatchSource(justWatchUri)
                    holder.binding.root.context.startActivity(Intent(Intent.ACTION_VIEW, withSource))
                }
            }

            is Row.Header -> {
                // Headers get only their text set and no click listener.
                holder as HeaderViewHolder
                holder.binding.leftLabel.text = row.leftText
            }
        }
    }

    /**
     * Shared binding for all six text-style rows, used so the same label, click and icon handling
     * applies to each.
     */
    private fun bindTextRow(holder: ViewHolder, leftText: String, position: Int) {
        holder.binding.leftLabel.text = leftText

        // The lambda captures the position passed at bind time, so it reports that index until the
        // holder is bound again.
        holder.binding.root.setOnClickListener { view ->
            listener!!.onItemClick(view, position)
            Log.i("static", position.toString())

        }

        // Holders are reused, so the icon is reset on every bind; otherwise a row could keep an
        // icon from an earlier service row.
        holder.binding.icStartImageview.visibility=View.GONE
    }


    @Serializable
    sealed interface Row : FragCell {
        @Serializable
        data class TextRow(val leftText: String) : Row {
            override val identifier = "TextRow-$leftText"
        }

        @Serializable
        data class FilmService(val leftText: String, val item: Service) : Row {
            /**
             * The identifier combines the label with the item's string form, so two rows with the
             * same label but different items get different identifiers.
             */
            override val identifier = "Service-$leftText"+"-$item"
        }

        @Serializable
        data class ZalsanexSocial(val leftText: String, val item: com.zalsanex.zalsanex.model.ZalsanexSocial) : Row {
            override val identifier = "Service-$leftText"+"-$item"
        }

        @Serializable
        data class Social(val leftText: String, val item: com.zalsanex.zalsanex.model.Social) : Row {
            override val identifier = "Service-$leftText"+"-$item"
        }



        @Serializable
        data class ReleaseDate(val leftText: String, val item: com.zalsanex.zalsanex.model.ReleaseDate) : Row {
            override val identifier = "Service-$leftText"+"-$item"
        }

        @Serializable
        data class ReleaseYear(val leftText: String, val item: com.zalsanex.zalsanex.model.ReleaseDate) : Row {
            override val identifier = "Service-$leftText"+"-$item"
        }




        @Serializable
        data object FooterPoweredBy : Row {
            override val identifier = "Footer-PoweredBy"
        }

        @Serializable
        data class Header(val leftText: String) : Row {
            override val identifier: String = "Header-$leftText"
        }
    }

    /**
     * The binding is exposed so onBindViewHolder and bindTextRow can reach the label and the icon
     * view directly.
     */
    inner class ViewHolder(val binding: ItemTextRowBinding) : RecyclerView.ViewHolder(binding.root)

    inner class HeaderViewHolder(val binding: ItemTextHeaderBinding) : RecyclerView.ViewHolder(binding.root)
}
