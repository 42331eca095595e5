/*
 * Shows a dialog card with a scrollable body, a divider and a button row below it, plus a no-op
 * click modifier helper. Each region's measured height is saved in remembered state through
 * onGloballyPositioned, and those saved heights decide how tall the body box is and whether the
 * bottom fade shows. Measured heights only take effect on a later recomposition, so the layout
 * settles after its first pass.
 */
package com.zalsanex.zalsanex.ui.composables.modals.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zalsanex.zalsanex.ui.theme.Gray334455
import com.zalsanex.zalsanex.ui.theme.Gray445566

/**
 * Adds a clickable whose click does nothing, enabled only when disabled is false.
 */
fun Modifier.disabled(disabled: Boolean = true) = clickable(enabled = !disabled, onClick = {})

@Composable
fun BaseModal(
    bodyContent: @Composable ColumnScope.() -> Unit,
    buttonContent: @Composable () -> Unit,
    onDismissRequest: () -> Unit = {},
) {
    val density = LocalDensity.current
    val windowInfo = LocalConfiguration.current
    val scrollState = rememberScrollState()
    val dividerHeight = 1.dp
    // Full content height, measured inside the scroll container.
    val bodyHeight = remember { mutableStateOf(Dp.Unspecified) }
    // Visible viewport height of the body. It starts at Infinity, so scrollEnded starts true and
    // no fade shows before measuring.
    val scrollableAreaHeight = remember { mutableStateOf(Dp.Infinity) }
    val buttonsHeight = remember { mutableStateOf(Dp.Unspecified) }
    // The gradient covers the last 50dp of the viewport, going from clear to the card colour.
    val fadeBrush = Brush.verticalGradient(
        colors = listOf(Color.Transparent, Gray445566),
        startY = with(density) { (scrollableAreaHeight.value - 50.dp).toPx() },
        endY = with(density) { scrollableAreaHeight.value.toPx() }
    )

    // Scroll offset plus viewport plus 10dp of slack, compared with content height. For example,
    // 295 + 600 + 10 = 905 is more than 900, so the content counts as fully scrolled.
    val scrollEnded =
        with(density) { scrollState.value.toDp() } + scrollableAreaHeight.value + 10.dp > bodyHeight.value

    // usePlatformDefaultWidth is false, so width comes from the padding and the 500dp cap.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .widthIn(max = 500.dp)
                .shadow(elevation = 8.dp, shape = RoundedCornerShape(12.dp))
                .background(Gray445566)
        ) {
            // The body is capped at 80% of the screen minus the divider and buttons. For example,
            // with an 800dp screen and 56dp buttons, 640 - 1 - 56 = 583dp. A 400dp body stays
            // 400dp, while a 900dp body scrolls within 583dp.
            Box(
                modifier = Modifier.height(
                    minOf(
                        bodyHeight.value,
                        windowInfo.screenHeightDp.dp * 0.8f - dividerHeight - buttonsHeight.value
                    )
                )
            ) {
                // Modifier order matters. The first onGloballyPositioned, before verticalScroll,
                // sees the viewport, and the one after it sees the full content.
                Column(
                    modifier = Modifier
                        .onGloballyPositioned { coordinates ->
                            scrollableAreaHeight.value =
                                with(density) { coordinates.size.height.toDp() }
                        }
                        .verticalScroll(scrollState)
                        .onGloballyPositioned { coordinates ->
                            bodyHeight.value = with(density) { coordinates.size.height.toDp() }
                        },
                    content = bodyContent
                )

                // Fade hint while more content remains below the visible area
                if (!scrollEnded)
                    Box(
                        modifier = Modifier
                            .background(fadeBrush)
                            .matchParentSize()
                    )
            }
            HorizontalDivider(
                modifier = Modifier.align(Alignment.End),
                thickness = dividerHeight,
                color = Gray334455
            )
            // The measured button height feeds back into the body's height cap above.
            Box(
                modifier = Modifier.onGloballyPositioned { coordinates ->
                    buttonsHeight.value = with(density) { coordinates.size.height.toDp() }
                }
            ) {
                buttonContent()
            }
        }
    }
}

@Preview
@Composable
fun PreviewBaseModal() {
    // The preview shows only an empty full-size surface.
    Surface(
        modifier = Modifier.fillMaxSize()
    ) {

    }
}
