/*
 * Renders the prompt shown before language models are downloaded for translation: a text body that
 * names each missing language, and a download/cancel button row. The isLoading flag drives three
 * things together: it swaps the positive label to a downloading text, disables that button so
 * onDownload cannot fire again, and shows a progress bar over it. The caller holds the loading
 * state and must reset it to false, or the button stays disabled.
 */
package com.zalsanex.zalsanex.ui.composables.modals

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.composables.modals.components.BaseModal
import com.zalsanex.zalsanex.ui.composables.modals.components.ButtonConfiguration
import com.zalsanex.zalsanex.ui.composables.modals.components.DoubleButton
import com.zalsanex.zalsanex.ui.composables.modals.components.TextContent
import com.zalsanex.zalsanex.ui.theme.OrangeFF8000

@Composable
fun TranslationsModal(
    missingLanguages: List<String>,
    onDownload: () -> Unit,
    onCancel: () -> Unit,
    isLoading: Boolean
) {
    // "s" is appended to "model" only when more than one language is missing. One language reads
    // "Language model required: English", and two read "Language models required: English,
    // Spanish". An empty list gives the singular form with nothing after the colon.
    BaseModal(bodyContent = {
        TextContent(
            title = stringResource(R.string.translate),
            text = "Translation requires a one-time download to your device for each new language. Language models are typically around 30MB\u00a0\u2014\u00a0download via wi-fi to avoid excessive data\u00a0usage.\n" + "\nLanguage model${if (missingLanguages.size > 1) "s" else ""} required: " + missingLanguages.joinToString(
                ", "
            ) {
                // Each name is used unchanged and joined with a comma and a space.
                it
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 24.dp)
        )
    }, buttonContent = {
        DoubleButton(
            positiveButtonConfiguration = ButtonConfiguration(
                label = if (isLoading) "Downloading\u2026" else "Download",
                enabled = !isLoading,
                onClick = onDownload,
                overlay = {
                    // Indeterminate bar along the bottom edge of the button while downloading
                    if (isLoading) {
                        LinearProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .height(4.dp),
                            color = OrangeFF8000,
                            trackColor = Color.Transparent
                        )
                    }
                }),
            negativeButtonConfiguration = ButtonConfiguration(
                label = "Cancel", onClick = onCancel
            )
        )
    })
}

@Preview(showSystemUi = true)
@Composable
fun PreviewTranslationsModal() {
    // The preview renders the loading state with two languages, so the plural text, disabled
    // button and progress bar all appear.
    TranslationsModal(
        missingLanguages = listOf("English", "Spanish"),
        onDownload = {},
        onCancel = {},
        isLoading = true
    )
}
