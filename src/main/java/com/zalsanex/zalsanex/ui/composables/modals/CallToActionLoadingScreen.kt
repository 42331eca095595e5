/*
 * Shows a dimmed full-screen overlay with a centered square card that holds a spinner above a
 * divider and a "Cancel" button, which calls the caller's onCancel. The composable keeps no state,
 * so the caller decides when to show it and when to remove it.
 */
package com.zalsanex.zalsanex.ui.composables.modals

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zalsanex.zalsanex.ui.composables.components.ZalsanexSpinner
import com.zalsanex.zalsanex.ui.composables.modals.components.Button
import com.zalsanex.zalsanex.ui.theme.Gray334455
import com.zalsanex.zalsanex.ui.theme.Gray445566

@Composable
fun CallToActionLoadingScreen(
    onCancel : () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The half-transparent black background covers the whole area given by modifier, dimming
    // whatever is drawn beneath.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(0.5f)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth(0.4f)
                .aspectRatio(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(Gray334455)
        ) {
            // weight(1f) gives this box all the card height left after the divider and button,
            // keeping the spinner centered in the upper part.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                ZalsanexSpinner(Modifier.size(30.dp))
            }
            HorizontalDivider(color = Gray445566)
            Button(
                label = "Cancel",
                modifier = Modifier.fillMaxWidth(),
                onClick = onCancel
            )
        }
    }
}

@Preview
@Composable
private fun PreviewCallToActionLoadingScreen() {
    // The preview passes an empty lambda, since there is nothing to cancel here.
    CallToActionLoadingScreen(onCancel = {})
}
