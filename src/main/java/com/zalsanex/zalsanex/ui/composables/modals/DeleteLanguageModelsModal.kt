/*
 * Builds a confirmation dialog for deleting language models: a fixed title and a caller-supplied
 * message go into BaseModal, with delete and cancel buttons laid out by DoubleButton.
 */
package com.zalsanex.zalsanex.ui.composables.modals

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.composables.modals.components.BaseModal
import com.zalsanex.zalsanex.ui.composables.modals.components.ButtonConfiguration
import com.zalsanex.zalsanex.ui.composables.modals.components.DoubleButton
import com.zalsanex.zalsanex.ui.composables.modals.components.TextContent

/**
 * The caller must build the message text, including any plural form and model names. onDelete and
 * onCancel are passed straight through as click handlers.
 */
@Composable
fun DeleteLanguageModelsModal(
    message: String,
    onDelete: () -> Unit,
    onCancel: () -> Unit
) {
    BaseModal(
        bodyContent = {
            TextContent(
                title = stringResource(R.string.delete_language_models_title),
                text = message,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 24.dp)
            )
        },
        buttonContent = {
            DoubleButton(
                ButtonConfiguration(
                    label = stringResource(R.string.action_delete),
                    onClick = onDelete
                ),
                ButtonConfiguration(
                    label = stringResource(R.string.action_do_not_delete),
                    onClick = onCancel
                )
            )
        }
    )
}

@Preview
@Composable
fun PreviewDeleteLanguageModelsModal() {
    // Quantity 1 picks the singular form of the plural resource, and "French" fills its format
    // argument. Both callbacks are empty, so the buttons do nothing in the preview.
    DeleteLanguageModelsModal(
        message = pluralStringResource(
            R.plurals.delete_language_models_dialog_message,
            1,
            "French"
        ),
        onDelete = {},
        onCancel = {}
    )
}
