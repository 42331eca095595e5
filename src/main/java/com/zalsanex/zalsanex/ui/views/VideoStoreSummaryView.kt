/*
 * Fills a video store summary block from product data: title, year and length, genres and
 * resolution, rental expiry, rating badge, advisory text and a play or resume button. Each setup
 * method builds styled text with the extension helpers below and passes it to the binding setters,
 * which hide any row whose text is blank. The watch button is a Compose button placed inside a
 * plain view container, and it is rebuilt on every call. Apart from the preview sample, the view
 * holds no product state, so it can be reused by calling clear and then a setup method.
 */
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
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import com.zalsanex.api.support.Instant
import com.zalsanex.zalsanex.extensions.VideoStore
import com.zalsanex.zalsanex.extensions.appendSpace
import com.zalsanex.zalsanex.ui.composables.components.VideoStoreResumeButton
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme
import com.zalsanex.zalsanex.util.span.RoundedBorderSpan
import kotlinx.coroutines.delay
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.char
import kotlinx.datetime.toLocalDateTime

class VideoStoreSummaryView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated in init with this view as parent and attached at once, so every setup method can
     * use it right after construction.
     */
    val binding: ViewVideoStoreSummaryBinding
    val displayMetrics: DisplayMetrics = resources.displayMetrics
    // Sample data shown in the layout editor preview
    private val product: VideoStoreProduct = VideoStoreProduct(
        id = "1",
        name = "Sample Movie Title",
        description = "hello world",
        year = 1,
        genres = listOf("Drama", "Thriller"),
        itemCount = 1,
        geoAvailable = true,
        purchaseMetadata = VideoStoreProductPurchaseMetadata("", ""),
        filmId = "a4ts",
        ratingClassification = "PG-13",
        classificationAdvisoryText = "Some advisory text",
        length = 90 * 60,
        resolution = "4K",
        hasTrailer = true
    )

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * In the layout editor the sample product is shown with no relationship, so there is no expiry
     * row. There are also no buttons, because no listener is given.
     */
    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = ViewVideoStoreSummaryBinding.inflate(layoutInflater, this, true)

        if (isInEditMode) {
            setupProduct(product, null)
        }
    }

    /**
     * The genre and resolution row is written only when showGenre is set or there is no expiry
     * description. Otherwise, text from an earlier call stays in that row. The button appears only
     * when buttons are wanted, the product has a primary item, a listener is given and the
     * relationship counts as rented. In every other case it is hidden.
     */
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
            if (showGenre || relationship?.expiryDescription == null) {
                setGenreResolution(this@VideoStoreSummaryView.getGenreResolution(product.genres, product.resolution))
            }
            setExpiry(this@VideoStoreSummaryView.getExpiry(relationship?.expiryDescription, false))
            setRatingClassification(this@VideoStoreSummaryView.getClassification(product.ratingClassification), this@VideoStoreSummaryView.getAdvisoryText(product.classificationAdvisoryText))
            if (showButtons && product.primaryItem != null && watchFilmListener != null) {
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
     * Fills rows for a single item: duration and resolution, then the item's HTML description
     * turned into styled text. Unlike setupProduct, no rental check is made. The button shows
     * whenever buttons are wanted and a listener exists, and progress comes from the item's own
     * relationship.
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
            setFilmDescription(TextViewHelper.processString(TextViewHelper.createSpannableStringFromHTML(item.description)))
            if (showButtons && watchFilmListener != null) {
                setWatchButtons(item.id, productId, watchFilmListener, relationship, item.length, fillWidthButton)
            } else {
                watchButtonCompose.isVisible = false
            }
        }
    }

    /**
     * Reuses the description row for the expiry line. A relationship that is not rented is treated
     * as expired, so the text becomes the expired message. A null relationship gives no expiry
     * description, which leaves the row empty and hidden.
     */
    fun setupLibraryHistory(productPair: ProductPair) {
        binding.apply {
            val (summary, relationship) = productPair
            setTitle(summary.name)
            setFilmDescription(this@VideoStoreSummaryView.getExpiry(relationship?.expiryDescription, !relationship.isRented, relationship?.expiry))
        }
    }

    /**
     * Same rows as setupProduct, except that the genre row is always written and the badge border
     * uses the secondary text colour. The button container is left untouched.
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
     * Empties and hides every row, including the button container. A later setup call shows only
     * the rows it fills with non-blank text.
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

/**
 * Every setter below follows one rule: blank text, including whitespace only, clears the view and
 * sets it GONE so it takes no space; otherwise the text is shown.
 */
internal fun ViewVideoStoreSummaryBinding.setTitle(text: CharSequence) {
    this.title.text = if (text.isBlank()) "" else text
    this.title.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
}

internal fun ViewVideoStoreSummaryBinding.setItemDurationAndResolution(text: CharSequence) {
    itemsDuration.text = if (text.isBlank()) "" else text
    itemsDuration.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
}

internal fun ViewVideoStoreSummaryBinding.setFilmDescription(text: CharSequence) {
    this.filmDescription.text = if (text.isBlank()) "" else text
    this.filmDescription.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
}

/**
 * Rating and advisory are checked separately, so either can show without the other.
 */
internal fun ViewVideoStoreSummaryBinding.setRatingClassification(
    rating: CharSequence,
    advisory: CharSequence,
) {
    this.ratingClassification.text = if (rating.isBlank()) "" else rating
    this.ratingClassification.visibility = if (rating.isBlank()) View.GONE else View.VISIBLE
    this.advisoryText.text = if (advisory.isBlank()) "" else advisory
    this.advisoryText.visibility = if (advisory.isBlank()) View.GONE else View.VISIBLE
}

internal fun ViewVideoStoreSummaryBinding.setGenreResolution(text: CharSequence) {
    genreResolutionText.text = if (text.isBlank()) "" else text
    genreResolutionText.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
}

internal fun ViewVideoStoreSummaryBinding.setExpiry(text: CharSequence) {
    expiry.text = if (text.isBlank()) "" else text
    expiry.visibility = if (text.isBlank()) View.GONE else View.VISIBLE
}

internal fun ViewVideoStoreSummaryBinding.setWatchButtons(
    itemId: String?,
    productId: String,
    watchFilmListener: WatchFilmListener,
    itemRelationship: MemberVideoStoreProductItemRelationship? = null,
    productLength: Int? = null,
    fillWidth: Boolean = false,
) {
    // Progress is the watched fraction clamped to 0..1. It stays 0 when nothing has been started
    // or the length is missing or not positive, which also avoids dividing by zero. For example,
    // 1800 of 5400 seconds gives about 0.33, and 6000 of 5400 clamps to 1.
    val watchProgressSeconds = itemRelationship?.watchProgressSeconds ?: 0
    val hasWatched = itemRelationship?.watchStartDate != null
    val progress = if (hasWatched && productLength != null && productLength > 0) {
        (watchProgressSeconds.toFloat() / productLength.toFloat()).coerceIn(0f, 1f)
    } else {
        0f
    }
    // Any recorded start date switches the label to resume, even while progress is still 0.
    val label = if (hasWatched) {
        root.context.getString(R.string.video_store_resume)
    } else {
        root.context.getString(R.string.video_store_play)
    }

    // A new ComposeView is added on each call, replacing any button already in the container.
    val composeView = ComposeView(root.context).apply {
        // The composition is disposed when the hosting view tree's lifecycle is destroyed.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            ZalsanexTheme {
                // Debounce state: a tap disables the button, so further taps within the next
                // second do nothing.
                var enabled by remember { mutableStateOf(true) }

                // Re-enable the button a second after it was tapped
                if (!enabled) {
                    // Keyed on enabled, so the effect starts each time the button becomes
                    // disabled. It is cancelled if it leaves composition first.
                    LaunchedEffect(enabled) {
                        delay(1000)
                        enabled = true
                    }
                }

                // The lambda reads and writes the delegated state object, so the remembered lambda
                // always sees the current enabled value. A null item id still disables the button
                // for a second but calls nothing.
                val onClick = remember(itemId, watchFilmListener, productId) {
                    {
                        if (enabled) {
                            enabled = false
                            if (itemId != null) {
                                watchFilmListener.watch(itemId, productId)
                            }
                        }
                    }
                }

                VideoStoreResumeButton(
                    label = label,
                    progress = progress,
                    onClick = onClick,
                    enabled = enabled,
                    fillWidth = fillWidth,
                )
            }
        }
    }
    // Earlier compositions are disposed before their views are removed, so only the new button
    // remains.
    for (i in 0 until watchButtonCompose.childCount) {
        (watchButtonCompose.getChildAt(i) as? ComposeView)?.disposeComposition()
    }
    watchButtonCompose.removeAllViews()
    watchButtonCompose.addView(composeView)
    watchButtonCompose.visibility = View.VISIBLE
}

/**
 * listOfNotNull drops null parts before they go to the VideoStore dotSeparatedSpan helper, so a
 * missing length leaves only the resolution. The result is an immutable SpannedString copy of the
 * builder.
 */
internal fun VideoStoreSummaryView.getItemDurationAndResolution(
    itemLength: String?,
    resolution: String?,
): SpannedString {
    val itemDurationAndResolutionSpan = SpannableStringBuilder()

    VideoStore.run { itemDurationAndResolutionSpan.dotSeparatedSpan(
        context = context,
        spanStrings = listOfNotNull(
            itemLength,
            resolution,
        ),
    ) }

    return SpannedString(itemDurationAndResolutionSpan)
}

internal fun VideoStoreSummaryView.getFilmDescription(
    releaseYear: Int?,
    length: String?,
): SpannedString {
    val filmDescriptionSpan = SpannableStringBuilder()

    VideoStore.run { filmDescriptionSpan.dotSeparatedSpan(
        context = context,
        spanStrings = listOfNotNull(
            releaseYear?.toString(),
            length,
        ),
    ) }
    return SpannedString(filmDescriptionSpan)
}

internal fun VideoStoreSummaryView.getGenreResolution(
    genres: List<String?>?,
    resolution: String?,
): SpannedString {
    val genreResolutionSpan = SpannableStringBuilder()

    // Only the first two genres are kept: Drama, Thriller, Crime becomes "Drama / Thriller". An
    // empty list gives an empty string, which listOfNotNull still passes on.
    val genresSpan = genres?.take(2)?.joinToString(" / ")

    VideoStore.run { genreResolutionSpan.dotSeparatedSpan(
        context = context,
        spanStrings = listOfNotNull(
            genresSpan,
            resolution,
        ),
    ) }
    return SpannedString(genreResolutionSpan)
}

/**
 * A null description returns empty text, which the setters hide. With isExpired, the description
 * is replaced by the expired message built from expiryDate; otherwise it is used as given. In both
 * cases the whole text gets the rental expiry style.
 */
internal fun VideoStoreSummaryView.getExpiry(
    expiryDescription: String?,
    isExpired: Boolean = false,
    expiryDate: Instant? = null,
): SpannedString {
    val expirySpan = SpannableStringBuilder()
    expiryDescription?.let {
        val text = if (isExpired) {
            "Rental expired ${expiryDate?.getFormatedExpiryDate()}"
        } else {
            it
        }
        var start = expirySpan.length
        expirySpan.append(text)
        expirySpan.setSpan(
            TextAppearanceSpan(context, R.style.Theme_Zalsanex_Text_VideoStore_ExpiryDateTime_YourRental),
            start,
            expirySpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
        )
    }
    return SpannedString(expirySpan)
}

/**
 * Builds the rating badge: the text gets the advisory style plus a rounded border in the given
 * colour, which defaults to the tag background. Both spans have exclusive ends, so the space
 * appended afterwards lies outside the border.
 */
internal fun VideoStoreSummaryView.getClassification(
    classification: String?,
    borderColorId: Int = R.color.tag_background_color,
): SpannedString {
    val classificationSpan = SpannableStringBuilder()
    classification?.let { ratingText ->
        var start = classificationSpan.length
        classificationSpan.append(ratingText)
        classificationSpan.setSpan(
            TextAppearanceSpan(context, R.style.Theme_Zalsanex_Text_VideoStore_AdvisoryText),
            start,
            classificationSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        classificationSpan.setSpan(
            RoundedBorderSpan(
                borderColor = ContextCompat.getColor(context, borderColorId),
                cornerRadius = context.resources.getDimension(R.dimen.follow_button_corner_radius),
            ),
            start,
            classificationSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        classificationSpan.appendSpace()
    }
    return SpannedString(classificationSpan)
}

/**
 * A null input gives empty text, so the advisory row is hidden.
 */
internal fun VideoStoreSummaryView.getAdvisoryText(
    advisoryText: String?,
): SpannedString {
    val advisoryTextBuilder = SpannableStringBuilder()
    advisoryText?.let { text ->
        var start = advisoryTextBuilder.length
        advisoryTextBuilder.append(text)
        advisoryTextBuilder.setSpan(
            TextAppearanceSpan(context, R.style.Theme_Zalsanex_Text_VideoStore_AdvisoryText),
            start,
            advisoryTextBuilder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
        )
    }
    return SpannedString(advisoryTextBuilder)
}

/**
 * Converts kInstant to a local date-time in the device's current default time zone. It then
 * formats it as the full English month name, a space, the day of month, a comma and space, the
 * year, and a closing period.
 */
private fun Instant.getFormatedExpiryDate(): String {
    val format = LocalDateTime.Format {
        monthName(MonthNames.ENGLISH_FULL)
        char(' ')
        dayOfMonth()
        char(',')
        char(' ')
        year()
        char('.')
    }

    val date = kInstant.toLocalDateTime(TimeZone.currentSystemDefault())

    return date.format(format)
}
