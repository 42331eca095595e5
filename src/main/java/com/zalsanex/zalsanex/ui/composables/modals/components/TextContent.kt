/*
 * Renders an optional title and an optional body text as a horizontally centred column for modal
 * content. Each string goes through ensureBidiCorrectness before it is shown. A null value skips
 * its Text entirely, and the 8 dp gap appears only when both are present. The preview draws the
 * title alone on a black padded background.
 */
package com.zalsanex.zalsanex.ui.composables.modals.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsanex.zalsanex.helpers.ensureBidiCorrectness
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.ui.theme.GrayBBCCDD

/**
 * If both title and text are null, this still lays out an empty Column with the caller's modifier.
 */
@Composable
fun TextContent(
    title: String? = null,
    text: String? = null,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title is white, bold and 24 sp, so it stands out from the grey body text below it.
        title?.let {
            Text(
                text = it.ensureBidiCorrectness(),
                color = Color.White,
                fontFamily = Graphik,
                fontWeight = FontWeight.Bold,
                fontSize = 24.sp,
                textAlign = TextAlign.Center,
            )
        }

        // A string of exactly 100 characters stays at 18 sp, and one of 101 characters drops to 16
        // sp. The line height stays at 22 sp for both sizes. No maxLines is set, so the ellipsis
        // shows only when the caller's modifier limits the size.
        text?.let {
            Text(
                text = it.ensureBidiCorrectness(),
                color = GrayBBCCDD,
                fontFamily = Graphik,
                // Long texts use a smaller font size
                fontSize = if (it.length > 100) 16.sp else 18.sp,
                letterSpacing = (-0.3).sp,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Only a title is passed, so this preview shows just the title branch. The white title is readable
 * on the black background.
 */
@Preview
@Composable
fun Preview_TextContent() {
    Column(
        modifier = Modifier
            .background(Color.Black)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TextContent(
            title = "Test title 124jkvf329023j 90 j 02",
        )
    }
}
