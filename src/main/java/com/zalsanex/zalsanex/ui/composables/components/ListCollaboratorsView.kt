/*
 * Renders a row with a stack of overlapping circular avatars beside a flowing sentence that names
 * a list's owner followed by its collaborators. ListCollaboratorsView puts the owner first, then
 * builds the sentence once per change of its remember keys through
 * buildCollaboratorsAnnotatedString. That builder both returns the styled text and fills a map of
 * inline badge placeholders, which the Text receives as inlineContent. The map keys must match the
 * ids used with appendInlineContent. Taps on an avatar or on a name both go to the same
 * onMemberClick callback.
 */
package com.zalsanex.zalsanex.ui.composables.components

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.zalsanex.api.model.AccountStatus
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.getBadge
import com.zalsanex.zalsanex.api.mocks.daveVis
import com.zalsanex.zalsanex.api.mocks.officialLists
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.helpers.leftToRightEnforced
import kotlin.math.max

private val COLLABORATOR_FONT_SIZE = 13.sp
private val COLLABORATOR_LINE_HEIGHT = 16.sp
/**
 * A quarter of the 13sp font size, so 3.25, which is added to the 16sp line height to give 19.25sp
 * lines.
 */
private val COLLABORATOR_LINE_SPACING = COLLABORATOR_FONT_SIZE.value * 0.25f
/**
 * Fallback badge height when the drawable has no usable size. Twice this value is the fallback
 * width.
 */
private const val BADGE_INLINE_HEIGHT_DP = 16

@Composable
fun ListCollaboratorsView(
    owner: MemberSummary,
    collaborators: List<MemberSummary>?,
    onMemberClick: (MemberSummary) -> Unit = {}
) {
    // The owner is always index 0, so it is the first name in the sentence and the leftmost
    // avatar. A null collaborators list yields the owner alone.
    val allMembers = listOf(owner) + (collaborators ?: emptyList())
    val context = LocalContext.current
    val density = LocalDensity.current
    val secondaryTextColor = colorResource(id = R.color.textColorTertiary)
    val primaryTextColor = colorResource(id = R.color.textColorSecondary)

    // The text and its inline map are rebuilt only when one of these keys changes. The map is
    // created fresh inside the block, so each rebuilt string gets a matching map.
    val (annotatedString, inlineContent) = remember(allMembers, context, density, secondaryTextColor, primaryTextColor) {
        val inlineMap = mutableMapOf<String, InlineTextContent>()
        val string = buildCollaboratorsAnnotatedString(
            allMembers = allMembers,
            inlineContentMap = inlineMap,
            context = context,
            density = density.density,
            separatorColor = secondaryTextColor,
            nameColor = primaryTextColor,
            onMemberClick = onMemberClick
        )
        string to inlineMap
    }

    val avatarSize = 25.dp
    val lineHeight = (COLLABORATOR_LINE_HEIGHT.value + COLLABORATOR_LINE_SPACING).sp
    // The conversion depends on font scale. At scale 1.0, 19.25sp is 19.25dp, so the offset below
    // is 12.5 − 9.625 = 2.875dp.
    val lineHeightDp = with(density) { lineHeight.toDp() }
    // Shifts the text so its first line is vertically centred on the avatars.
    val firstLineCenterY = (avatarSize / 2) - (lineHeightDp / 2)
    val avatarOverlap = 15.dp
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each avatar after the first adds 15dp. With three members this is 15 × 2 + 25 = 55dp,
        // and 63dp with the gap. The end padding of 8dp sits inside that width. The max guard
        // keeps a single member at 25dp.
        val stackWidth = (avatarOverlap * max(allMembers.size - 1, 0)) + avatarSize
        val stackWidthWithGap = stackWidth + 8.dp
        Box(
            modifier = Modifier
                .width(stackWidthWithGap)
                .padding(end = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Children of a Box drawn later appear on top. Iterating in reverse draws the owner
            // last, so it overlaps everyone else. originalIndex restores each member's
            // left-to-right slot for its start padding.
            allMembers.asReversed().forEachIndexed { index, member ->
                val originalIndex = allMembers.size - 1 - index
                // Uses the first listed avatar size. When no URL is found, the circle is still
                // drawn and still clickable, but it shows no image.
                val imageUrl = member.avatar?.sizes?.firstOrNull()?.url?.toString()
                val modifier = Modifier
                    .padding(start = avatarOverlap * originalIndex)
                    .size(avatarSize)
                    .then(
                        if (allMembers.size > 1) {
                            // The border is drawn only when there are at least two avatars. A
                            // single avatar has none.
                            Modifier.border(1.dp, Color(ContextCompat.getColor(context, R.color.gray181C20)), CircleShape)
                        } else {
                            Modifier
                        }
                    )
                    .clip(CircleShape)
                Box(
                    modifier = modifier
                        .clickable { onMemberClick(member) },
                    contentAlignment = Alignment.TopStart
                ) {
                    imageUrl?.let { url ->
                        val request = ImageRequest.Builder(context)
                            .data(url)
                            .crossfade(true)
                            .build()
                        Image(
                            painter = rememberAsyncImagePainter(request),
                            contentDescription = member.displayName,
                            modifier = Modifier
                                .size(avatarSize)
                                .clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            }
        }
        // The colour here is only a default, because every name span sets nameColor and every
        // separator span sets separatorColor. weight(1f) lets the text take the width left after
        // the avatar stack and wrap within it.
        Text(
            text = annotatedString,
            color = colorResource(id = R.color.textColorSecondary),
            fontSize = COLLABORATOR_FONT_SIZE,
            fontWeight = FontWeight.SemiBold,
            fontFamily = Graphik,
            letterSpacing = (-0.02).sp,
            lineHeight = lineHeight,
            modifier = Modifier
                .offset(y = firstLineCenterY)
                .weight(1f),
            inlineContent = inlineContent
        )
    }
}

/**
 * Emits names in list order, each as a link span, with an optional inline badge after it. Every
 * badge adds one entry to inlineContentMap, which the caller must pass to Text, or the badges
 * render as their alternate text.
 */
private fun buildCollaboratorsAnnotatedString(
    allMembers: List<MemberSummary>,
    inlineContentMap: MutableMap<String, InlineTextContent>,
    context: Context,
    density: Float,
    separatorColor: Color,
    nameColor: Color,
    onMemberClick: (MemberSummary) -> Unit
): AnnotatedString {
    val separatorStyle = SpanStyle(color = separatorColor, fontWeight = FontWeight.Normal)

    return buildAnnotatedString {
        allMembers.forEachIndexed { index, member ->
            val isLast = index == allMembers.lastIndex
            val isFirst = index == 0
            // A memorialized account shows the account-status badge instead of the member-status
            // badge. A null result means no badge is added.
            val badgeRes = if (member.accountStatus == AccountStatus.Memorialized) {
                member.accountStatus.getBadge
            } else {
                member.memberStatus.getBadge
            }

            if (!isFirst) {
                // No separator goes before the first name, and " and " goes before the last one.
                // Three members give "A, B and C", and two give "A and B".
                if (isLast && allMembers.size > 1) {
                    withStyle(separatorStyle) { append(" and ") }
                } else {
                    withStyle(separatorStyle) { append(", ") }
                }
            }

            val memberName = member.displayName.leftToRightEnforced
            val memberPath = "https://film-diary.example/${member.shortName}/"

            // With a listener set, tapping the name calls onMemberClick rather than opening
            // memberPath directly.
            withLink(
                link = LinkAnnotation.Url(
                    url = memberPath,
                    linkInteractionListener = { onMemberClick(member) },
                )
            ) {
                withStyle(
                    SpanStyle(
                        color = nameColor,
                        fontWeight = FontWeight.SemiBold,
                        textDecoration = TextDecoration.None
                    )
                ) {
                    append(memberName)
                }
            }

            if (badgeRes != null) {
                append(" ")
                // Including the index keeps the ids unique when several members share the same
                // badge drawable.
                val badgeId = "badge_${index}_$badgeRes"
                val typedArray = ContextCompat.getDrawable(context, badgeRes)
                // The drawable's pixel size is divided by screen density. For example, 48px at
                // density 3.0 gives 16, and the toInt() result is floored at 1. Width needs both
                // dimensions positive and otherwise falls back to 32.
                val width = typedArray?.takeIf { it.intrinsicWidth > 0 && it.intrinsicHeight > 0 }?.let {
                    (it.intrinsicWidth / density).toInt().coerceAtLeast(1)
                } ?: (BADGE_INLINE_HEIGHT_DP * 2)
                val height = typedArray?.takeIf { it.intrinsicHeight > 0 }?.let {
                    (it.intrinsicHeight / density).toInt().coerceAtLeast(1)
                } ?: BADGE_INLINE_HEIGHT_DP

                // The placeholder is sized in sp, so badges scale with the text's font size rather
                // than staying a fixed dp size.
                inlineContentMap[badgeId] = InlineTextContent(
                    placeholder = Placeholder(
                        width = width.sp,
                        height = height.sp,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                    )
                ) {
                    // The 1dp padding insets the badge within its placeholder, and Fit keeps its
                    // aspect ratio if the placeholder shape differs.
                    Image(
                        painter = painterResource(id = badgeRes),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(1.dp)
                            .fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }
                // The single space is the alternate text that stands in the string for the
                // placeholder. The id must equal the map key set just above.
                appendInlineContent(badgeId, " ")
            }
        }
    }
}

/**
 * Previews the two-member case, so the sentence reads as the owner's name, " and ", then the
 * collaborator's name, beside two overlapping bordered avatars.
 */
@Preview(showBackground = true)
@Composable
fun ListCollaboratorsViewPreview() {
    ListCollaboratorsView(
        owner = MemberSummary.officialLists,
        collaborators = listOf(MemberSummary.daveVis),
        onMemberClick = {}
    )
}
