/*
 * Renders a pair of modal buttons, negative first and positive second, each with an optional
 * overlay drawn on top of it inside its own Box. The layout depends on the font scale. Above 1.5,
 * the buttons stack in a full-width column with a horizontal divider between them. Otherwise they
 * share a row and are split by a vertical divider. The row's measured height is kept in remembered
 * state and sizes that divider.
 */
package com.zalsanex.zalsanex.ui.composables.modals.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.zalsanex.zalsanex.ui.theme.Gray334455
import com.zalsanex.zalsanex.ui.theme.Green00A010

/**
 * The positive button always gets the Green00A010 background, in both layouts.
 */
@Composable
fun DoubleButton(
    positiveButtonConfiguration: ButtonConfiguration,
    negativeButtonConfiguration: ButtonConfiguration,
) {
    // Row height in pixels, written by onSizeChanged and read by the vertical divider. It starts
    // at 0, so the divider has no height until the first measurement updates this state and causes
    // recomposition.
    var elementHeight by remember { mutableIntStateOf(0) }

    // Large font scales stack the buttons vertically instead of side by side
    if (LocalDensity.current.fontScale > 1.5f) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                Button(
                    label = negativeButtonConfiguration.label,
                    modifier = Modifier.wrapContentHeight(),
                    enabled = negativeButtonConfiguration.enabled,
                    onClick = negativeButtonConfiguration.onClick
                )
                // The overlay is called with the BoxScope, so it can align itself inside the
                // button's box. Because it is composed after the button, it is drawn above it. A
                // null overlay adds nothing.
                negativeButtonConfiguration.overlay?.invoke(this)
            }
            // Align comes from ColumnScope and centres the 1 dp line across the column's full
            // width.
            HorizontalDivider(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                thickness = 1.dp,
                color = Gray334455
            )
            Box(contentAlignment = Alignment.TopStart) {
                Button(
                    label = positiveButtonConfiguration.label,
                    modifier = Modifier
                        .wrapContentHeight()
                        .background(Green00A010),
                    enabled = positiveButtonConfiguration.enabled,
                    onClick = positiveButtonConfiguration.onClick
                )
                positiveButtonConfiguration.overlay?.invoke(this)
            }
        }
    } else {
        // onSizeChanged reports pixels after each layout. For example, a row 144 px tall at
        // density 3 yields a 48 dp divider.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .onSizeChanged { size ->
                    elementHeight = size.height
                },
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both boxes have weight 1f, so they split equally whatever width is left after the
            // divider.
            Box(modifier = Modifier.weight(1f)) {
                Button(
                    label = negativeButtonConfiguration.label,
                    enabled = negativeButtonConfiguration.enabled,
                    onClick = negativeButtonConfiguration.onClick
                )
                negativeButtonConfiguration.overlay?.invoke(this)
            }
            // The stored pixel height is converted to dp with the current density so the divider
            // matches the row's height.
            VerticalDivider(
                modifier = Modifier.height(with(LocalDensity.current) { elementHeight.toDp() }),
                thickness = 1.dp,
                color = Gray334455
            )
            Box(modifier = Modifier.weight(1f)) {
                Button(
                    label = positiveButtonConfiguration.label,
                    modifier = Modifier.background(Green00A010),
                    enabled = positiveButtonConfiguration.enabled,
                    onClick = positiveButtonConfiguration.onClick
                )
                positiveButtonConfiguration.overlay?.invoke(this)
            }
        }
    }
}

/**
 * Only the positive button gets an overlay here. Its text appears at the Box's default top-start
 * position over the "OK" button.
 */
@Composable
fun PreviewDoubleButton() {
    DoubleButton(
        positiveButtonConfiguration = ButtonConfiguration(
            label = "OK",
            onClick = {},
            overlay = {
                Text("App")
            }
        ),
        negativeButtonConfiguration = ButtonConfiguration(
            label = "Cancel",
            onClick = {}
        )
    )
}
