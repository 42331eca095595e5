/*
 * Renders an HTML description as styled text that is cut to six lines and can be tapped open when
 * it is longer. The HTML is parsed with HtmlCompat and turned into an annotated string. While the
 * text is collapsed, each layout pass records whether it overflows. That flag turns on the tap
 * toggle and shows a gradient overlay that fades into the background color. Both flags are
 * remembered, so they survive recomposition but reset when the composable leaves composition.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.ui.theme.Gray99AABB

@Composable
fun ExpandableDescription(
    description: String?,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Transparent
) {
    // Null, empty or whitespace-only input emits nothing, not even the Box, so no space is taken.
    if (description.isNullOrBlank()) return

    // The no-op (String) -> Unit callback is remembered, so the same lambda instance is passed on
    // every recomposition.
    val annotatedString = description
        .let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        .toAnnotatedString(remember<(String) -> Unit> { {} })
    var isExpanded by remember { mutableStateOf(false) }
    var isOverflowing by remember { mutableStateOf(false) }

    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // Texte principal
        Text(
            text = annotatedString,
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    // Cliquable seulement si long
                    if (isOverflowing) Modifier.clickable { isExpanded = !isExpanded }
                    else Modifier
                )
                .animateContentSize(animationSpec = tween(250)),
            color = Gray99AABB,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = Graphik,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Start,
            lineHeight = 22.sp,
            maxLines = if (isExpanded) Int.MAX_VALUE else 6,
            onTextLayout = { layoutResult ->
                if (!isExpanded) {
                    // This runs only while collapsed. With Int.MAX_VALUE lines, hasVisualOverflow
                    // is false, so updating it while expanded would drop the click toggle and the
                    // text could not collapse again.
                    isOverflowing = layoutResult.hasVisualOverflow
                }
            }
        )

        // Fade-out uniquement si le texte est long et non déployé
        if (!isExpanded && isOverflowing) {
            // The overlay covers at least the bottom 40dp. With the default Transparent background
            // the fade is invisible, yet it still catches taps, and those taps only expand the
            // text.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 40.dp)
                    .align(Alignment.BottomCenter)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                backgroundColor.copy(alpha = 0.5f),
                                backgroundColor.copy(alpha = 0.85f),
                                backgroundColor // total à la fin
                            )
                        )
                    )
                    .clickable { isExpanded = true },
            )
        }
    }
}
