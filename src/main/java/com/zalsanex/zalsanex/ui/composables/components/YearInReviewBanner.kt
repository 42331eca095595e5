/*
 * Renders a dismissible banner announcing the previous year's personal stats summary, plus a
 * preview on a black backdrop. The message is an annotated string with one semibold span, laid out
 * in a white rounded row beside a graph image. A CloseButton is overlaid on the row's top-end
 * corner and receives the caller's onDismiss unchanged.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.ui.theme.Gray556677

import kotlin.time.Clock

import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * The black padded box makes the white rounded banner visible, and the empty lambda means
 * dismissing does nothing here.
 */
@Preview
@Composable
fun YearInReviewBannerPreview() {
    Box(modifier = Modifier
        .background(Color.Black)
        .padding(16.dp)
    ) {
        YearInReviewBanner {}
    }
}

@Composable
fun YearInReviewBanner(
    onDismiss: () -> Unit
) {
    // The year is recomputed on each recomposition from UTC, so at 05:00 on 1 January 2025 in
    // UTC+9 it is still 31 December 2024 in UTC and the banner says 2023.
    val annotatedText = buildAnnotatedString {
        // The summary covers the previous calendar year (UTC)
        val year = Clock.System.now().toLocalDateTime(TimeZone.UTC).year - 1
        // Text is wrapped in left-to-right embedding / pop directional formatting marks
        append("\u202AYour $year personal stats summary is ")
        // Only "ready to view" is semibold; the rest keeps the Text's default weight.
        withStyle(
            style = SpanStyle(
                fontWeight = FontWeight.SemiBold
            )
        ) {
            append("ready to view")
        }
        // U+202C closes the embedding opened by U+202A at the start.
        append("!\u202C")
    }

    // A Box lets CloseButton overlap the Row; it is declared later, so it draws on top.
    Box {
        // Clip comes before background so the white fill gets rounded corners, and padding comes
        // after it so the inset stays white.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text only the width left after the spacer and image, so it
            // wraps instead of pushing the image out.
            Text(
                text = annotatedText,
                modifier = Modifier
                    .padding(vertical = 12.dp)
                    .weight(1f),
                color = Gray556677,
                fontSize = 16.sp,
                fontFamily = Graphik,
                letterSpacing = (-0.18).sp,
                lineHeight = 20.sp
            )
            Spacer(modifier = Modifier.widthIn(min = 16.dp))
            // defaultMinSize applies 100dp only when the incoming constraints leave the minimum
            // width unset.
            Image(
                painter = painterResource(R.drawable.year_in_review_graph),
                contentDescription = "graph",
                modifier = Modifier.defaultMinSize(minWidth = 100.dp)
            )
        }
        CloseButton(
            onDismiss,
            modifier = Modifier.align(Alignment.TopEnd),
            style = CloseButtonStyle.YearInReviewBanner
        )
    }
}
