/*
 * Adapts video store products into fixed-size poster cells on top of BasicListAdapter. Each Item
 * wraps one product and is identified by the product id. onCreateViewHolder builds a PosterView in
 * code, sized from dimension resources. onBindViewHolder fills its text and image and sets a tap
 * that navigates to Route.VideoStoreDetails.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.IVideoStoreProductSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

/**
 * A shelf of video store product posters; a tap opens the product's page (products carry no film
 * summary, so filmSelectionListener is not called).
 */
class VideoStoreProductListAdapter(
    private val filmSelectionListener: FilmSelectionListener? = null,
) : BasicListAdapter<VideoStoreProductListAdapter.Item>() {

    data class Item(val product: IVideoStoreProductSummary) : FragCell {
        /**
         * The product id is the cell identifier, so two items for the same product share one
         * identifier.
         */
        override val identifier: String = product.id
    }

    class ViewHolder(val posterView: PosterView) : RecyclerView.ViewHolder(posterView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val resources = parent.resources
        val posterView = PosterView(parent.context).apply {
            // Every cell gets the same size, taken from the featured content poster dimensions.
            layoutParams = RecyclerView.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.featured_content_poster_width),
                resources.getDimensionPixelSize(R.dimen.featured_content_poster_height),
            )
        }
        return ViewHolder(posterView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = getItem(position).product
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder.
        val posterView = (holder as ViewHolder).posterView
        posterView.text = product.name
        // Asks for the poster at the pixel width set on the layout params at creation.
        posterView.setImage(product.poster, posterView.layoutParams.width)
        posterView.setOnClickListener {
            it.findNavController().navigate(Route.VideoStoreDetails(product.id)) {
                anim { slide() }
            }
        }
    }
}
