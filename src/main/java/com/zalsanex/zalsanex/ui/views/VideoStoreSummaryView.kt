package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.zalsanex.api.model.IVideoStoreProductSummary
import com.zalsanex.api.model.MemberVideoStoreProductItemRelationship
import com.zalsanex.api.model.MemberVideoStoreProductRelationship
import com.zalsanex.api.model.VideoStoreProduct
import com.zalsanex.api.model.VideoStoreProductPurchaseMetadata
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.utilities.ProductItemPair
import com.zalsanex.zalsanex.api.utilities.ProductPair
import com.zalsanex.zalsanex.api.utilities.isRented
import com.zalsanex.zalsanex.databinding.ViewVideoStoreSummaryBinding
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.ui.item.WatchFilmListener

/**
 * Summary of a video store product or item whose sections are shown or hidden by each setup
 * method; clear() resets every section for reuse.
 */
class VideoStoreSummaryView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {
    val binding: ViewVideoStoreSummaryBinding
    val displayMetrics: DisplayMetrics = resources.displayMetrics
    // Sample data shown in the layout editor preview
    private val product: VideoStoreProduct = VideoStoreProduct(
        id = "1",
        name = "Sample Movie Title",
        description = "hello world",
        year = 1,
        genres = listOf("Drama", "Thriller"),
        isOnDemandProduct = true,
        purchaseMetadata = VideoStoreProductPurchaseMetadata("", ""),
        filmId = "a4ts",
        ratingClassification = "PG-13",
        classificationAdvisoryText = "Some advisory text",
        length = 90 * 60,
        resolution = "4K",
        hasEnhancedAvailability = true
    )

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = ViewVideoStoreSummaryBinding.inflate(layoutInflater, this, true)

        // Only the layout editor preview fills the view at construction; at runtime a setup method
        // must be called.
        if (isInEditMode) {
            setupProduct(product, null)
        }
    }

    fun setupProduct(
        product: IVideoStoreProductSummary,
        relationship: MemberVideoStoreProductRelationship? = null,
        showButtons: Boolean = true,
        watchFilmListener: WatchFilmListener? = null,
        itemRelationship: MemberVideoStoreProductItemRelationship? = null,
        fillWidthButton: Boolean = false,
        showGenre: Boolean = false,
    ) {
        binding.apply {
            setTitle(product.name)
            setFilmDescription(this@VideoStoreSummaryView.getFilmDescription(product.year, product.lengthDescription))
            // With an expiry to show, genre and resolution appear only when showGenre asks for
            // them; without one they always appear.
            if (showGenre || relationship?.expiryDescription == null) {
                setGenreResolution(this@VideoStoreSummaryView.getGenreResolution(product.genres, product.resolution))
            }
            setExpiry(this@VideoStoreSummaryView.getExpiry(relationship?.expiryDescription, false))
            setRatingClassification(this@VideoStoreSummaryView.getClassification(product.ratingClassification), this@VideoStoreSummaryView.getAdvisoryText(product.classificationAdvisoryText))
            // The watch buttons need all of showButtons, a primary item and a listener; if any is
            // missing they are hidden.
            if (showButtons && product.primaryItem != null && watchFilmListener != null) {
                // Only a rented product offers the watch buttons, even when everything else allows
                // them.
                if (relationship.isRented) {
                    setWatchButtons(product.primaryItem, product.id, watchFilmListener, itemRelationship, product.length, fillWidthButton)
                } else {
                    watchButtonCompose.isVisible = false
                }
            } else {
                watchButtonCompose.isVisible = false
            }
        }
    }

    /**
     * Here watchFilmListener has no default, so callers must pass it explicitly, even as null.
     */
    fun setupProductItem(
        itemPair: ProductItemPair,
        productId: String,
        showButtons: Boolean = true,
        watchFilmListener: WatchFilmListener?,
        fillWidthButton: Boolean = false,
    ) {
        binding.apply {
            val (item, relationship) = itemPair
            setTitle(item.name)
            setItemDurationAndResolution(this@VideoStoreSummaryView.getItemDurationAndResolution(item.lengthDescription, item.resolution))
            // The item description is HTML and is turned into styled text before it is shown.
            setFilmDescription(TextViewHelper.processString(TextViewHelper.createSpannableStringFromHTML(item.description)))
            // Unlike setupProduct, rental status is not checked here; the item relationship goes
            // straight to setWatchButtons.
            if (showButtons && watchFilmListener != null) {
                setWatchButtons(item.id, productId, watchFilmListener, relationship, item.length, fillWidthButton)
            } else {
                watchButtonCompose.isVisible = false
            }
        }
    }

    /**
     * The expiry text goes into the description slot. The second argument is true when the product
     * is not rented, so history entries get their expiry text built as expired.
     */
    fun setupLibraryHistory(productPair: ProductPair) {
        binding.apply {
            val (summary, relationship) = productPair
            setTitle(summary.name)
            // With a null relationship, isRented is treated here as a not-rented product.
            setFilmDescription(this@VideoStoreSummaryView.getExpiry(relationship?.expiryDescription, !relationship.isRented, relationship?.expiry))
        }
    }

    /**
     * Always shows genre and resolution, and tints the classification with the secondary text
     * color.
     */
    fun setUpStartRentalModal(
        product: VideoStoreProduct,
        relationship: MemberVideoStoreProductRelationship?
    ) {
        binding.apply {
            setTitle(product.name)
            setFilmDescription(this@VideoStoreSummaryView.getFilmDescription(product.year, product.lengthDescription))
            setGenreResolution(this@VideoStoreSummaryView.getGenreResolution(product.genres, product.resolution))
            setExpiry(this@VideoStoreSummaryView.getExpiry(relationship?.expiryDescription, false))
            setRatingClassification(this@VideoStoreSummaryView.getClassification(product.ratingClassification, R.color.textColorSecondary), this@VideoStoreSummaryView.getAdvisoryText(product.classificationAdvisoryText))
        }
    }

    /**
     * Empties and hides every section, including the watch buttons, so a reused view shows nothing
     * from its last product.
     */
    fun clear() {
        binding.apply {
            title.text = null
            itemsDuration.text = null
            filmDescription.text = null
            genreResolutionText.text = null
            expiry.text = null
            ratingClassification.text = null
            advisoryText.text = null
            title.isVisible = false
            itemsDuration.isVisible = false
            filmDescription.isVisible = false
            genreResolutionText.isVisible = false
            expiry.isVisible = false
            ratingClassification.isVisible = false
            advisoryText.isVisible = false
            watchButtonCompose.isVisible = false
        }
    }
}
