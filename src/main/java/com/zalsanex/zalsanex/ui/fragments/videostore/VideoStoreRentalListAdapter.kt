/*
 * Shows video-store rentals in a RecyclerView using three row kinds: a rental card, a fixed
 * "rental includes" header, and one row for each included product item. Each Row subtype maps to a
 * view-type constant. That constant picks the binding inflated in onCreateViewHolder and the
 * branch that fills it in onBindViewHolder. Trailer and review taps go out through the constructor
 * callbacks, and watchFilmListener is handed to the summary views. Recycled holders have their
 * summary views cleared before reuse.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.utilities.ProductItemPair
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.databinding.ItemRentalIncludesHeaderBinding
import com.zalsanex.zalsanex.databinding.ItemVideoStoreProductBinding
import com.zalsanex.zalsanex.databinding.ItemVideoStoreProductItemBinding
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.ui.composables.components.AspectRatio
import com.zalsanex.zalsanex.ui.composables.components.PosterImage
import com.zalsanex.zalsanex.ui.composables.components.VideoStoreInfoButtonsView
import com.zalsanex.zalsanex.ui.composables.components.asPosterUrlProvider
import com.zalsanex.zalsanex.ui.item.WatchFilmListener
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

class VideoStoreRentalListAdapter(
    private val watchFilmListener: WatchFilmListener,
    private val onReviewsMoreClick: (filmId: String) -> Unit,
    private val onTrailerClick: () -> Unit,
) : BasicListAdapter<VideoStoreRentalListAdapter.Row>() {

    /**
     * The type prefixes in each identifier keep ids apart between row kinds. listIdentifier is the
     * identifier's hash widened to Long, so equal identifiers always give equal ids.
     */
    sealed class Row(override val identifier: String) : FragCell {
        override val listIdentifier: Long = identifier.hashCode().toLong()

        /**
         * Keyed by product id. When isRented is true, the info buttons and the payment terms are
         * left out of the card.
         */
        data class Rental(val rental: VideoStoreRental, val isRented: Boolean) : Row("Product-${rental.product.id}")
        data object Header : Row("Header-rental-includes")
        /**
         * Keyed by the item's own id. productId and showPlayButton are passed unchanged to
         * setupProductItem.
         */
        data class ProductItem(val pair: ProductItemPair, val productId: String, val showPlayButton: Boolean) :
            Row("ProductItem-${pair.item.id}")
    }

    data class VideoStoreProductViewHolder(val binding: ItemVideoStoreProductBinding) :
        RecyclerView.ViewHolder(binding.root)

    data class VideoStoreProductItemViewHolder(val binding: ItemVideoStoreProductItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    data class RentalIncludesHeaderViewHolder(val binding: ItemRentalIncludesHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * The when is exhaustive over the sealed Row, so a new subtype will not compile until it is
     * given a view type here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is Row.Rental -> VIEW_RENTAL
        is Row.Header -> VIEW_HEADER
        is Row.ProductItem -> VIEW_PRODUCT_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        VIEW_RENTAL -> ItemVideoStoreProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .let { VideoStoreProductViewHolder(it) }

        VIEW_PRODUCT_ITEM -> ItemVideoStoreProductItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .let { VideoStoreProductItemViewHolder(it) }

        VIEW_HEADER -> ItemRentalIncludesHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .let { RentalIncludesHeaderViewHolder(it) }

        else -> {
            // Reached only if a view type other than the three companion constants is passed in.
            throw NotImplementedError("VideoStoreRentalListAdapter has not implemented holder for view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is Row.Rental -> {
                val holder = holder as VideoStoreProductViewHolder

                val product = item.rental.product
                holder.binding.infoButtons.apply {
                    // For example, an unrented product with a trailer and no filmId shows only the
                    // trailer button. Any rented product sets both flags false, so the compose
                    // view is GONE.
                    val hasMovedInfoButtons = !item.isRented && product.hasTrailer
                    val hasFilmPageInfoButton = !item.isRented && product.filmId != null
                    visibility = if (hasMovedInfoButtons || hasFilmPageInfoButton) View.VISIBLE else View.GONE
                    // The composition is disposed when the view tree's lifecycle is destroyed
                    // rather than on detach. A recycled row therefore keeps its composition, and
                    // setContent replaces the content on each bind.
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    setContent {
                        VideoStoreInfoButtonsView(
                            hasTrailer = hasMovedInfoButtons,
                            hasReviews = hasFilmPageInfoButton,
                            onTrailerClick = onTrailerClick,
                            onReviewsClick = { product.filmId?.let(onReviewsMoreClick) },
                        )
                    }
                }

                // The thumbnail is requested at least as wide as the screen in pixels. A plain
                // let, not ?.let, is used, so load is called even when no URL was found.
                product.thumbnail
                    ?.imageWithMinimumWidth(minWidth = holder.itemView.resources.displayMetrics.widthPixels, true)
                    ?.url
                    .let { url ->
                        holder.binding.productBackdrop.load(url?.toString()) {
                            crossfade(true)
                            // The window background colour fills the backdrop while the image
                            // loads, and crossfade blends the image in once it arrives.
                            placeholder(
                                ColorDrawable(
                                    ContextCompat.getColor(
                                        holder.itemView.context,
                                        R.color.windowBackground
                                    )
                                )
                            )
                        }
                    }

                // The poster only needs a small image, so the minimum width is 100dp converted
                // through UIUtils.
                holder.binding.poster.setImageURL(
                    url = product.poster?.imageWithMinimumWidth(minWidth = with(UIUtils) { 100.dp }, true)?.url
                )

                // Consume taps and long presses on the poster without acting on them
                holder.binding.poster.apply {
                    setOnClickListener { }
                    setOnLongClickListener { true }
                }

                holder.binding.summaryView.setupProduct(product, item.rental.productRelationship, true, watchFilmListener, item.rental.itemRelationship)

                val filmRelationship = item.rental.item.castAndCrewDescription
                val paymentTerms = holder.itemView.context.getString(R.string.video_store_payment_terms)
                // The description and cast text are joined with no separator. The HTML line breaks
                // go only before the payment terms, which are added only for unrented rentals.
                holder.binding.someDescription.setContent(
                    null,
                    buildString {
                        append(product.description)

                        if (!filmRelationship.isNullOrBlank()) {
                            append(filmRelationship)
                        }

                        if (!item.isRented) {
                            append("<br/><br/>$paymentTerms")
                        }
                    }
                )

                // nextItem is null on the last row. For rows [Rental, Header, ProductItem], the
                // rental's separator is hidden because the next row is the Header.
                val nextItem = if (position + 1 >= itemCount) null else getItem(position + 1)
                holder.binding.separator.isVisible = position != itemCount - 1 && nextItem !is Row.Header
            }
            is Row.Header -> {
                holder as RentalIncludesHeaderViewHolder
                holder.binding.headerText.setText(holder.itemView.context.getString(R.string.video_store_rental_includes))
            }

            is Row.ProductItem -> {
                // Smart-casts the holder; getItemViewType guarantees a ProductItem row was given
                // this holder type.
                holder as VideoStoreProductItemViewHolder
                holder.binding.thumbnail.run {
                    // Same disposal strategy as the info buttons, so a rebound thumbnail only
                    // swaps its content.
                    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                    setContent {
                        PosterImage(
                            urlProvider = item.pair.item.thumbnail?.asPosterUrlProvider(),
                            aspectRatio = AspectRatio.VideoHD,
                        )
                    }
                }
                holder.binding.summaryView.setupProductItem(item.pair, item.productId, item.showPlayButton, watchFilmListener)
                // Unlike rental cards, product items hide the separator only on the final row.
                holder.binding.separator.isVisible = position != itemCount - 1
            }
        }
    }

    /**
     * Only the two holders with summary views need clearing; the header holder keeps no state
     * beyond its text.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is VideoStoreProductViewHolder -> holder.binding.summaryView.clear()
            is VideoStoreProductItemViewHolder -> holder.binding.summaryView.clear()
        }
        super.onViewRecycled(holder)
    }

    companion object {
        /**
         * These ids must match between getItemViewType and onCreateViewHolder. Any other value
         * reaches the throwing branch.
         */
        private const val VIEW_RENTAL = 0
        private const val VIEW_HEADER = 1
        private const val VIEW_PRODUCT_ITEM = 2
    }
}
