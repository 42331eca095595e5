/*
 * Builds a sign-out confirmation dialog from the shared modal pieces. It has an empty body and a
 * two-button row: the positive button shows the logout string and calls onSignOut, and the
 * negative one calls onCancel.
 */
package com.zalsanex.zalsanex.ui.composables.modals

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.composables.modals.components.BaseModal
import com.zalsanex.zalsanex.ui.composables.modals.components.ButtonConfiguration
import com.zalsanex.zalsanex.ui.composables.modals.components.DoubleButton

@Composable
fun SignOutModal(
    onSignOut: () -> Unit, onCancel: () -> Unit
) {
    // The body lambda is empty, so the dialog shows only the buttons and no explanatory text.
    BaseModal(bodyContent = {}, buttonContent = {
        DoubleButton(
            positiveButtonConfiguration = ButtonConfiguration(
                label = stringResource(R.string.action_logout),
                onClick = onSignOut
            ),
            negativeButtonConfiguration = ButtonConfiguration(
                label = stringResource(R.string.action_cancel),
                onClick = onCancel
            )
        )
    })
}

@Preview(showSystemUi = true)
@Composable
fun SignOutModalPreview() {
    // The preview passes no-op callbacks, so tapping either button does nothing.
    SignOutModal(onSignOut = {}, onCancel = {})
}
