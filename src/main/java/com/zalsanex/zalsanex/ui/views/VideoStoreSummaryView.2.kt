package com.zalsanex.zalsanex.ui.views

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
import com.zalsanex.api.model.MemberVideoStoreProductItemRelationship
import com.zalsanex.api.support.Instant
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ViewVideoStoreSummaryBinding
import com.zalsanex.zalsanex.extensions.VideoStore
import com.zalsanex.zalsanex.extensions.appendSpace
import com.zalsanex.zalsanex.ui.composables.components.VideoStoreResumeButton
import com.zalsanex.zalsanex.ui.item.WatchFilmListener
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme
import com.zalsanex.zalsanex.util.span.RoundedBorderSpan
import kotlinx.coroutines.delay
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.char
import kotlinx.datetime.toLocalDateTime

/**
 * Blank text, including whitespace only, clears the field and hides it with GONE so it takes no
 * layout space; any other text is shown as given.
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
 * Rating and advisory are shown or hidden separately, so either one can be visible without the
 * other.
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
    productId: String?,
    watchFilmListener: WatchFilmListener,
    itemRelationship: MemberVideoStoreProductItemRelationship? = null,
    productLength: Int? = null,
    fillWidth: Boolean = false,
) {
    // With no relationship, progress is zero seconds and the item counts as not started, so the
    // label reads play rather than resume.
    val watchProgressSeconds = itemRelationship?.watchProgressSeconds ?: 0
    val hasWatched = itemRelationship?.watchStartDate != null
    // Progress is kept to 0..1. Example: 1800 seconds watched of 3600 gives 0.5, and 4000 of 3600
    // is capped at 1. A missing or zero length gives 0 and avoids division by zero.
    val progress = if (hasWatched && productLength != null && productLength > 0) {
        (watchProgressSeconds.toFloat() / productLength.toFloat()).coerceIn(0f, 1f)
    } else {
        0f
    }
    val label = if (hasWatched) {
        root.context.getString(R.string.video_store_resume)
    } else {
        root.context.getString(R.string.video_store_play)
    }

    // A new ComposeView is added on each call, so calling this twice on one binding stacks two
    // buttons in the container.
    val composeView = ComposeView(root.context).apply {
        // The composition is disposed when the view tree lifecycle is destroyed, not when the view
        // is detached, so it survives being detached and reattached.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            ZalsanexTheme {
                var enabled by remember { mutableStateOf(true) }

                // Re-enable the button a second after it was tapped
                if (!enabled) {
                    // Keyed on enabled, so the one-second delay starts each time the button is
                    // disabled. Leaving the composition cancels it.
                    LaunchedEffect(enabled) {
                        delay(1000)
                        enabled = true
                    }
                }

                // The lambda reads and writes the enabled state delegate, not a captured value, so
                // a second tap within the second does nothing.
                val onClick = remember(itemId, watchFilmListener, productId) {
                    {
                        if (enabled) {
                            enabled = false
                            // With a null itemId the tap still disables the button for a second
                            // but starts nothing.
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
    watchButtonCompose.addView(composeView)
    watchButtonCompose.visibility = View.VISIBLE
}

internal fun VideoStoreSummaryView.getItemDurationAndResolution(
    itemLength: String?,
    resolution: String?,
): SpannedString {
    val itemDurationAndResolutionSpan = SpannableStringBuilder()

    VideoStore.dotSeparatedSpan(
        builder = itemDurationAndResolutionSpan,
        context = context,
        items = listOf(
            itemLength,
            resolution,
        ),
    )

    return SpannedString(itemDurationAndResolutionSpan)
}

internal fun VideoStoreSummaryView.getFilmDescription(
    releaseYear: Int?,
    length: String?,
): SpannedString {
    val filmDescriptionSpan = SpannableStringBuilder()

    VideoStore.dotSeparatedSpan(
        builder = filmDescriptionSpan,
        context = context,
        items = listOf(
            releaseYear?.toString(),
            length,
        ),
    )
    return SpannedString(filmDescriptionSpan)
}

internal fun VideoStoreSummaryView.getGenreResolution(
    genres: List<String?>?,
    resolution: String?,
): SpannedString {
    val genreResolutionSpan = SpannableStringBuilder()

    // Only the first two genres are shown, joined as "A / B". Null entries are joined as the text
    // "null".
    val genresSpan = genres?.take(2)?.joinToString(" / ")

    VideoStore.dotSeparatedSpan(
        builder = genreResolutionSpan,
        context = context,
        items = listOf(
            genresSpan,
            resolution,
        ),
    )
    return SpannedString(genreResolutionSpan)
}

internal fun VideoStoreSummaryView.getExpiry(
    expiryDescription: String?,
    isExpired: Boolean = false,
    expiryDate: Instant? = null,
): SpannedString {
    val expirySpan = SpannableStringBuilder()
    // A null description gives an empty string, even when the rental has expired.
    expiryDescription?.let {
        // For an expired rental the description is replaced by fixed English text. If expiryDate
        // is null, string interpolation writes "null".
        val text = if (isExpired) {
            "Rental expired ${expiryDate?.getFormatedExpiryDate()}"
        } else {
            it
        }
        // The span covers only the newly appended text, so it starts at the builder's current
        // length.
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
                backgroundColor = ContextCompat.getColor(context, borderColorId),
                cornerRadius = context.resources.getDimension(R.dimen.follow_button_corner_radius),
            ),
            start,
            classificationSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        // The trailing space sits outside both spans, so the rounded border does not cover it.
        classificationSpan.appendSpace()
    }
    return SpannedString(classificationSpan)
}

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

private fun Instant.getFormatedExpiryDate(): String {
    // Gives text like "March 5, 2024." with English month names whatever the device locale, and no
    // zero padding on the day.
    val format = LocalDateTime.Format {
        monthName(MonthNames.ENGLISH_FULL)
        char(' ')
        dayOfMonth()
        char(',')
        char(' ')
        year()
        char('.')
    }

    // Converted in the device's current time zone, so the date shown can differ by a day between
    // zones.
    val date = kInstant.toLocalDateTime(TimeZone.currentSystemDefault())

    return date.format(format)
}
