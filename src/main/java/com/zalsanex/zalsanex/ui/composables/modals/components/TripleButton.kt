/*
 * Stacks three caller-supplied button configurations top to bottom in a full-width column,
 * separated by thin gray dividers. Each ButtonConfiguration supplies the label and click handler
 * passed to Button, in the order top, mid, bottom. Nothing is stored here, so the caller decides
 * what each click does.
 */
package com.zalsanex.zalsanex.ui.composables.modals.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zalsanex.zalsanex.ui.theme.Gray334455

/**
 * Dividers sit only between buttons, never above the first or below the last, so three buttons get
 * two dividers.
 */
@Composable
fun TripleButton(
    topButtonConfiguration: ButtonConfiguration,
    midButtonConfiguration: ButtonConfiguration,
    botButtonConfiguration: ButtonConfiguration
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Button(
            topButtonConfiguration.label,
            Modifier.wrapContentHeight(),
            onClick = topButtonConfiguration.onClick
        )
        // Centering the divider overrides the column's Start alignment for the divider alone,
        // while the buttons stay start-aligned.
        HorizontalDivider(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            thickness = 1.dp,
            color = Gray334455
        )

        Button(
            midButtonConfiguration.label,
            Modifier.wrapContentHeight(),
            onClick = midButtonConfiguration.onClick
        )
        HorizontalDivider(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            thickness = 1.dp,
            color = Gray334455
        )

        // No divider follows this button, so the stack ends without a trailing line.
        Button(
            botButtonConfiguration.label,
            Modifier.wrapContentHeight(),
            onClick = botButtonConfiguration.onClick
        )

    }
}

@ThemePreviews
@Composable
fun PreviewTripleButton() {
    // The empty lambdas make every click in the preview do nothing.
    val topButtonConfiguration = ButtonConfiguration(
        label = "Top",
        onClick = {}
    )
    val midButtonConfiguration = ButtonConfiguration(
        label = "Mid",
        onClick = {}
    )
    val botButtonConfiguration = ButtonConfiguration(
        label = "Bot",
        onClick = {}
    )
    TripleButton(
        topButtonConfiguration,
        midButtonConfiguration,
        botButtonConfiguration
    )
}
