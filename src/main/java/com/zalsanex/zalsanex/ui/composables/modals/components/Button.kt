/*
 * Draws a tappable text label for modals: a Box made clickable with a ripple, centring a white
 * semibold label in the Graphik font. The caller supplies the background and size through the
 * modifier. The preview shows the enabled and disabled states on a dark backdrop.
 */
package com.zalsanex.zalsanex.ui.composables.modals.components

import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsanex.zalsanex.helpers.Graphik

@Composable
fun Button(
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onClick: () -> Unit,
) {
    // Ripple feedback only when enabled; a disabled button gets no indication, so pressing it
    // shows nothing.
    val indication: Indication? = if (enabled) ripple() else null

    Box(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                enabled = enabled,
                onClick = onClick,
            )
            .then(modifier),
        contentAlignment = Alignment.Center,
    ) {
        // The text fills the width and then centres itself, so wrapped labels stay centred; the
        // 14dp vertical padding sets the button's minimum height. The text is always white, so the
        // background must come from the modifier.
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize(Alignment.Center)
                .padding(vertical = 14.dp),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = Graphik,
            textAlign = TextAlign.Center,
        )
    }
}

@Preview
@Composable
fun PreviewButton() {
    Box(
        modifier = Modifier.background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Empty onClick lambdas; the preview only renders the two states.
            Button(
                label = "OK",
                modifier =
                    Modifier
                        .background(Color(0xFF445566))
                        .heightIn(max = 100.dp),
            ) {
            }

            // Disabled state
            Button(
                label = "Not OK",
                modifier =
                    Modifier
                        .background(Color(0xFF445566))
                        .heightIn(max = 100.dp),
                enabled = false,
            ) {
            }
        }
    }
}
