/*
 * Renders one sponsored trailer card: a header with title, subtitle and a clickable ad badge, a
 * poster beside a video thumbnail, and a caption of at most two lines. When it enters composition
 * it records the impression tracking URLs through the shared tracker. Tapping the thumbnail
 * records a click URL and opens the player, while the ad badge, poster and caption links are
 * passed to the caller's callbacks. The caption goes from LBML to HTML to an Android Spanned, and
 * `toAnnotatedString` turns that into styled Compose text with clickable links.
 */
package com.zalsanex.zalsanex.ui.composables.components

import android.graphics.Typeface
import android.net.Uri
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import androidx.media3.common.MediaItem
import com.zalsanex.api.model.FeaturedTrailer
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.mocks.videoStore
import com.zalsanex.zalsanex.helpers.FeaturedContentTracker
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.ui.activities.videoplayer.BasicPlayable
import com.zalsanex.zalsanex.ui.activities.videoplayer.PlayerManager
import com.zalsanex.zalsanex.ui.activities.videoplayer.setTrailerMediaItem
import com.zalsanex.zalsanex.ui.composables.components.AspectRatio
import com.zalsanex.zalsanex.ui.composables.components.PosterImage
import com.zalsanex.zalsanex.ui.composables.components.TwoAspectRow
import com.zalsanex.zalsanex.ui.composables.components.asPosterUrlProvider
import com.zalsanex.zalsanex.ui.theme.Gray283038
import com.zalsanex.zalsanex.ui.theme.Gray445566
import com.zalsanex.zalsanex.ui.theme.Gray99AABB
import kotlinx.coroutines.launch

/**
 * A single file-level instance shared by every FeaturedTrailer in the module, used both for
 * impression records and for thumbnail click records.
 */
internal val featuredContentTracker = FeaturedContentTracker("https://films.example")

@Composable
fun FeaturedTrailer(
    item: FeaturedTrailer,
    modifier: Modifier = Modifier,
    adBadgeClicked: () -> Unit = {},
    posterTapped: (String) -> Unit = {},
    openLink: (String) -> Unit = { _ -> }
) {
    // This scope is tied to the composition, so coroutines launched from the click handlers are
    // cancelled when the card leaves the screen.
    val scope = rememberCoroutineScope()

    // Keyed on both tracking URLs, so impressions are recorded again only when either URL changes
    // or the card re-enters composition, not on every recomposition.
    LaunchedEffect(item.trackingUrl, item.secondaryTrackingUrl) {
        // listOfNotNull drops absent URLs and distinct removes a repeat. If both URLs are the same
        // value, record is called once; if both are null, it is not called at all.
        listOfNotNull(item.trackingUrl, item.secondaryTrackingUrl)
            .distinct()
            .forEach { url ->
                featuredContentTracker.record(url.toString())
            }
    }
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // widthIn caps the card at 500dp and centres it on wide screens, while the outer Box still
        // fills the width. Only the container colour is set; the other card colours are
        // Unspecified.
        Card(Modifier.widthIn(max = 500.dp).align(Alignment.Center), shape = RoundedCornerShape(16.dp),
            colors = CardColors(Gray283038, Color.Unspecified, Color.Unspecified, Color.Unspecified),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)) {
            Column(Modifier.padding(16.dp).align(Alignment.CenterHorizontally)) {
                val textColorPrimary = colorResource(R.color.textColorPrimary)
                val textColorLight = colorResource(R.color.textColorLight)
                // Title and subtitle are built as one AnnotatedString, so they flow and wrap as
                // one paragraph, each with its own size and style.
                val titleAnnotated = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = textColorPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = Graphik
                        )
                    ) {
                        append(item.title)
                    }
                    append("  ") // Space between title and subtitle
                    withStyle(
                        style = SpanStyle(
                            color = textColorLight,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontStyle = FontStyle.Italic,
                            fontFamily = Graphik,
                        )
                    ) {
                        append(item.subtitle)
                    }
                }
                Row(
                    Modifier.fillMaxWidth()
                        .wrapContentHeight(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the text all the width the badge does not use, so a long
                    // title wraps instead of pushing the badge out of the row.
                    Text(
                        text = titleAnnotated,
                        modifier = Modifier.weight(1f),
                        lineHeight = 16.sp
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    val adBadgeDesc = "Sponsored — Ad"
                    // Unspecified tint keeps the drawable's own colours. Aligning to Top keeps the
                    // badge level with the first line when the title wraps.
                    Icon(
                        painter = painterResource(R.drawable.ad_badge),
                        contentDescription = adBadgeDesc,
                        tint = Color.Unspecified,
                        modifier = Modifier
                            .height(16.dp)
                            .align(Alignment.Top)
                            .clickable { adBadgeClicked() }
                    )
                }
                // The same gap is used above and below the image row.
                val spacing = 10.dp
                Spacer(Modifier.height(spacing))

                // Content: Poster + Video Thumbnail
                Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp), Alignment.Top) {
                    TwoAspectRow(
                        ratioLeft = AspectRatio.Poster,
                        left = {
                            PosterImage(
                                modifier = Modifier.clickable {
                                    // The tap does nothing when posterUrl is null. The image shown
                                    // comes from item.poster, a separate property.
                                    item.posterUrl?.let {
                                        posterTapped(it.toString())
                                    }
                                },
                                urlProvider = item.poster.asPosterUrlProvider(),
                                aspectRatio = AspectRatio.Poster,
                                cornerRadius = 4.dp,
                                contentDescription = "Poster of ${item.subtitle ?: item.title}"
                            )
                        },
                        ratioRight = AspectRatio.VideoHD,
                        right = {
                            PosterImage(
                                modifier = Modifier.clickable {
                                    // Click tracking runs in its own coroutine, so opening the
                                    // player does not wait on it. A null click URL is passed on to
                                    // record as null.
                                    scope.launch {
                                        featuredContentTracker.record(item.videoClickTrackingUrl?.toString())
                                    }
                                    // The artwork URL is requested for an 800px width. If the
                                    // provider returns null, the media item is built without
                                    // artwork.
                                    val mediaItem = MediaItem.Builder().setTrailerMediaItem(
                                        item.videoUrl.toString(),
                                        item.title,
                                        artwork = item.thumbnail
                                            .asPosterUrlProvider()
                                            .urlForWidth(800F)
                                            ?.let { Uri.parse(it) }
                                    ).build()
                                    scope.launch {
                                        PlayerManager.openPlayer(
                                            BasicPlayable(mediaItem)
                                        )
                                    }
                                },
                                urlProvider = item.thumbnail.asPosterUrlProvider(),
                                aspectRatio = AspectRatio.VideoHD,
                                cornerRadius = 4.dp,
                                contentDescription = "Video thumbnail of ${item.subtitle ?: item.title}"
                            )
                            Box(Modifier.align(Alignment.BottomEnd).padding(8.dp)) {
                                // A 36dp disc tinted Gray445566 sits behind the 20dp play icon,
                                // and both are centred in the Box at the thumbnail's bottom-end
                                // corner.
                                Image(
                                    painter = painterResource(R.drawable.button_surround),
                                    null,
                                    Modifier.size(36.dp)
                                        .align(Alignment.Center),
                                    colorFilter = ColorFilter.tint(Gray445566)
                                )
                                // The icon is shifted 1.5dp to the right inside the disc.
                                Icon(
                                    painter = painterResource(R.drawable.play_white_round),
                                    null,
                                    modifier = Modifier.size(20.dp)
                                        .offset(x = 1.5.dp)
                                        .align(Alignment.Center)
                                        .clickable {
                                            // Builds the same media item as the thumbnail tap,
                                            // with the same artwork width, and opens the player
                                            // through the composition scope.
                                            val mediaItem =
                                                MediaItem.Builder().setTrailerMediaItem(
                                                    item.videoUrl.toString(),
                                                    item.title,
                                                    artwork = item.thumbnail
                                                        .asPosterUrlProvider()
                                                        .urlForWidth(800F)
                                                        ?.let { Uri.parse(it) }
                                                ).build()
                                            scope.launch {
                                                PlayerManager.openPlayer(
                                                    BasicPlayable(mediaItem)
                                                )
                                            }
                                        }
                                )
                            }
                        }
                    )
                }
                Spacer(Modifier.height(spacing))
                // A null caption becomes an empty string. The explicit Gray99AABB colour overrides
                // the colour in zalsanexFeatureFilmSubtitle. Links in the caption call openLink,
                // and text past two lines is ellipsized.
                Text(
                    StringTransformations.transformLBMLToEditorHTML(item.captionLBML ?: "")
                        .let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }
                        .toAnnotatedString(openLink),
                    color = Gray99AABB,
                    style = zalsanexFeatureFilmSubtitle(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }
}

/**
 * Copies the plain text first and then re-applies each span over the same start and end indices,
 * which stay valid because the text is copied unchanged. It is composable because link colour is
 * read with colorResource.
 */
@Composable
fun Spanned.toAnnotatedString(onLinkClick: ((String) -> Unit)): AnnotatedString {
    val builder = AnnotatedString.Builder()
    builder.append(this.toString())

    // Asking for Any returns every span, whatever its type. Overlapping spans each add their own
    // style over their own range, so a bold link ends up both SemiBold and link-coloured.
    getSpans(0, length, Any::class.java).forEach { span ->
        val start = getSpanStart(span)
        val end = getSpanEnd(span)

        val style = when (span) {
            // Structural styles (bold / italic)
            is StyleSpan -> when (span.style) {
                // Plain BOLD maps to SemiBold, while BOLD_ITALIC maps to the heavier Bold. Any
                // other StyleSpan value, such as NORMAL, adds no style.
                Typeface.BOLD -> SpanStyle(fontWeight = FontWeight.SemiBold)
                Typeface.ITALIC -> SpanStyle(fontStyle = FontStyle.Italic)
                Typeface.BOLD_ITALIC -> SpanStyle(
                    fontWeight = FontWeight.Bold,
                    fontStyle = FontStyle.Italic
                )

                else -> null
            }

            // Underline
            is UnderlineSpan -> SpanStyle(
                textDecoration = TextDecoration.Underline
            )

            // Text colour
            is ForegroundColorSpan -> SpanStyle(
                color = Color(span.foregroundColor)
            )

            // Hyperlinks
            is URLSpan -> {
                // A URLSpan adds both a link annotation and a colour style. The listener passes
                // the link's URL to onLinkClick, so opening the link is left to the caller.
                builder.addLink(
                    LinkAnnotation.Url(span.url, linkInteractionListener = { linkUrl ->
                        onLinkClick((linkUrl as LinkAnnotation.Url).url)
                    }),
                    start,
                    end
                )
                // Link colour
                SpanStyle(
                    color = colorResource(R.color.textColorLight),
                )
            }

            // Any other span is ignored
            else -> null
        }

        // Spans that mapped to null, meaning unsupported types or unhandled StyleSpan values,
        // leave their text unstyled.
        style?.let {
            builder.addStyle(it, start, end)
        }
    }

    return builder.toAnnotatedString()
}

/**
 * Caption text style with a 13sp size and a 16sp line height. Its colour is read from resources,
 * and callers can override it with Text's own color parameter.
 */
@Composable
fun zalsanexFeatureFilmSubtitle(): TextStyle {
    return TextStyle(
        color = colorResource(R.color.gray8899AA),
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = Graphik,
        lineHeight = 16.sp
    )
}

/**
 * Preview that renders the card with the mock videoStore item and the default no-op callbacks.
 */
@Composable
@Preview
fun FeaturedTrailerPreview() {
    FeaturedTrailer(FeaturedTrailer.videoStore)
}
