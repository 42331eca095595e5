/*
 * Shows a modal with a centred title and gray subtext above three buttons, with the layout handed
 * to BaseModal and TripleButton. The top and middle configurations pass through unchanged, so
 * their handlers must close the modal themselves if they need to. Only the cancel configuration is
 * copied with a click that also calls onDismissRequest. A preview renders the modal with no-op
 * handlers.
 */
package com.zalsanex.zalsanex.ui.composables.modals.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.helpers.ensureBidiCorrectness
import com.zalsanex.zalsanex.ui.theme.GrayBBCCDD

/**
 * onDismissRequest is used in two places: it is passed to BaseModal and it is chained after the
 * cancel handler.
 */
@Composable
fun TripleButtonModal(
    title: String,
    subtext: String,
    topButtonConfiguration: ButtonConfiguration,
    midButtonConfiguration: ButtonConfiguration,
    cancelButtonConfiguration: ButtonConfiguration,
    onDismissRequest: () -> Unit,
) {
    BaseModal(
        bodyContent = {
            Column(
                modifier = Modifier.fillMaxWidth()
                    .padding(24.dp)
            ) {
                // The title goes through TextContent at full width so its alignment matches the
                // subtext below it.
                TextContent(
                    title,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(modifier = Modifier.height(10.dp))
                // The subtext goes through ensureBidiCorrectness before display and uses its own
                // style, not the title's.
                Text(
                    text = subtext.ensureBidiCorrectness(),
                    color = GrayBBCCDD,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle.Default.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = Graphik,
                        letterSpacing = (-0.3).sp,
                        lineHeight = 22.sp,
                    ),
                )
            }
        },
        buttonContent = {
            // Cancel runs its own handler and then dismisses the modal
            val clickWithDismiss = remember(cancelButtonConfiguration, onDismissRequest) {
                {
                    // The caller's cancel handler runs first and dismissal second. Because of that
                    // order, the handler still runs while the modal is shown.
                    cancelButtonConfiguration.onClick()
                    // The remember keys rebuild this lambda only when the cancel configuration or
                    // the dismiss callback changes, so TripleButton keeps getting the same onClick
                    // between recompositions.
                    onDismissRequest()
                }
            }
            TripleButton(
                topButtonConfiguration = topButtonConfiguration,
                midButtonConfiguration = midButtonConfiguration,
                botButtonConfiguration = cancelButtonConfiguration.copy(
                    onClick = clickWithDismiss
                )
            )
        },
        onDismissRequest = onDismissRequest,
    )
}

@Composable
@Preview
private fun PreviewTripleButtonModal() {
    // The description comes from a string resource, so the preview shows real dialog text rather
    // than placeholder text.
    val description = stringResource(R.string.account_removal_dialog_message)
    val topButtonConfiguration = ButtonConfiguration(
        label = "Top Action",
        onClick = remember { {} }
    )
    val midButtonConfiguration = ButtonConfiguration(
        label = "Mid Action",
        onClick = remember { {} }
    )
    val cancelButtonConfiguration = ButtonConfiguration(
        label = "Cancel",
        onClick = remember { {} }
    )

    // Every handler here is a remembered empty lambda, so clicking any button or dismissing the
    // modal does nothing in the preview.
    TripleButtonModal(
        title = "Disable Account",
        subtext = description,
        topButtonConfiguration = topButtonConfiguration,
        midButtonConfiguration = midButtonConfiguration,
        cancelButtonConfiguration = cancelButtonConfiguration,
        onDismissRequest = remember { {} }
    )
}
