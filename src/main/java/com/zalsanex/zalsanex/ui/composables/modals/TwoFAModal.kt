/*
 * Shows a two-factor code prompt inside a modal, made of title and body text, a digits-only text
 * field, and Continue and Cancel buttons. The entered code lives in local Compose state owned by
 * TwoFAModal. The field's Go key and the Continue button both pass the current value to onSubmit,
 * while Cancel calls onCancel. On first composition a launched effect focuses the field, and the
 * focus listener then opens the software keyboard. A preview renders the modal inside a full-size
 * surface in light and dark themes.
 */
package com.zalsanex.zalsanex.ui.composables.modals

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.ui.composables.modals.components.BaseModal
import com.zalsanex.zalsanex.ui.composables.modals.components.ButtonConfiguration
import com.zalsanex.zalsanex.ui.composables.modals.components.DoubleButton
import com.zalsanex.zalsanex.ui.composables.modals.components.TextContent

import kotlinx.coroutines.android.awaitFrame

/**
 * Both callbacks are optional; when either is null the matching button or key action does nothing,
 * so the caller decides what submitting or cancelling leads to.
 */
@Composable
fun TwoFAModal(
    onSubmit: ((String) -> Unit)? = null, onCancel: (() -> Unit)? = null
) {
    // Starts empty and only ever holds digits; its length is not capped and nothing checks it
    // before onSubmit, so an empty or short code can be submitted.
    val code = remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Wait one frame so the text field is attached before requesting focus
    LaunchedEffect(Unit) {
        awaitFrame()
        focusRequester.requestFocus()
    }

    BaseModal(
        bodyContent = {
            TextContent(
                title = stringResource(id = R.string.two_fa_modal_title),
                text = stringResource(id = R.string.two_fa_modal_content),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 24.dp),
            )
            TextField(
                value = code.value,
                onValueChange = {
                    if (it.all { char -> char.isDigit() }) {
                        // An edit is kept only when every character is a digit, otherwise the
                        // previous value stays: typing "a" after "12" leaves "12", and pasting
                        // "123 456" is dropped whole because of the space. An empty result passes
                        // the check, so clearing the field works.
                        code.value = it
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 24.dp)
                    .focusRequester(focusRequester)
                    .onFocusChanged {
                        // This also fires for the programmatic focus requested by the launched
                        // effect, which is what raises the keyboard when the modal opens; if no
                        // keyboard controller is available, nothing is shown.
                        if (it.hasFocus) {
                            keyboardController?.show()
                        }
                    },
                textStyle = TextStyle.Default.copy(
                    fontFamily = Graphik,
                    fontSize = 16.sp,
                ),
                placeholder = { Text(text = "000000") },
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.colors(
                    cursorColor = Color.Black,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledLabelColor = Color.DarkGray
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number, imeAction = ImeAction.Go
                ),
                keyboardActions = KeyboardActions(onGo = {
                    onSubmit?.invoke(code.value)
                }),
                singleLine = true
            )
        },
        buttonContent = {
            DoubleButton(
                ButtonConfiguration(
                    label = stringResource(id = R.string.action_continue),
                    onClick = { onSubmit?.invoke(code.value) },
                ),
                ButtonConfiguration(
                    label = stringResource(id = R.string.action_cancel),
                    onClick = { onCancel?.invoke() },
                ),
            )
        },
    )
}

/**
 * Passes no callbacks, so the buttons and the Go key do nothing in the preview.
 */
@PreviewLightDark
@Composable
fun PreviewTwoFAModal() {
    Surface(modifier = Modifier.fillMaxSize()) {
        TwoFAModal()
    }
}
