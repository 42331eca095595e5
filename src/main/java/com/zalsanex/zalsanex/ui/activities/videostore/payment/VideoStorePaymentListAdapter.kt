/*
 * Shows video store products in a RecyclerView, each row giving the product name and its HTML
 * description as styled text. Every row is a Row, which so far has only the Text case.
 * getItemViewType maps it to a view type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills that holder from the item at the same position.
 */
package com.zalsanex.zalsanex.ui.activities.videostore.payment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.VideoStoreProductItem
import com.zalsanex.zalsanex.databinding.ItemProductItemBinding
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell
import kotlinx.serialization.Serializable

class VideoStorePaymentListAdapter : BasicListAdapter<VideoStorePaymentListAdapter.Row>() {

    companion object {
        const val PRODUCT_ITEM_ROW = 0
    }

    /**
     * The when needs no else because Row is sealed, so adding a Row subtype stops compilation here
     * until it is mapped.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is Row.Text -> PRODUCT_ITEM_ROW
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            PRODUCT_ITEM_ROW -> {
                val binding =
                    ItemProductItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                ProductItemViewHolder(binding)
            }
            else -> throw IllegalArgumentException("$viewType is Unknown")
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (val item = getItem(position)) {
            is Row.Text -> {
                (holder as ProductItemViewHolder).binding.apply {
                    title.text = item.item.name
                    subtitle.text =
                        TextViewHelper.processString(
                            TextViewHelper.createSpannableStringFromHTML(item.item.description)
                        )
                }
            }
        }
    }

    inner class ProductItemViewHolder(
        val binding: ItemProductItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    sealed interface Row : FragCell {
        @Serializable
        data class Text(
            val item: VideoStoreProductItem
        ) : Row {
            /**
             * The identifier is the product name, so two products with the same name share one
             * identifier.
             */
            override val identifier: String = item.name
        }
    }
}
