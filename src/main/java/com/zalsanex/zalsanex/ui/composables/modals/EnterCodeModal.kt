/*
 * Shows a modal dialog where the user types a code and then submits it or cancels. The typed text
 * lives in local state. The text field is focused once when the modal first appears, and the soft
 * keyboard is raised whenever the field gains focus. Two paths send the code to the caller's
 * onApplyCode: the keyboard's Go action and the positive button. Both pass the text exactly as
 * typed, with no trimming or emptiness check. The cancel button only calls onCancel, so hiding the
 * modal is up to the caller.
 */
package com.zalsanex.zalsanex.ui.composables.modals

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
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
 * Keeps no result of its own. The caller decides what follows an apply or a cancel, and
 * onApplyCode can receive an empty string if the user submits without typing.
 */
@Composable
fun EnterCodeModal(
    onApplyCode: (String) -> Unit,
    onCancel: () -> Unit
) {
    // The controller can be null when no soft keyboard is available, in which case the ?. call in
    // onFocusChanged does nothing.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Remembered so that the same requester stays bound to the text field through its
    // focusRequester modifier across recompositions.
    val focusRequester = remember { FocusRequester() }
    // Starts empty and is replaced on every edit. Because it is only remembered and not saved, the
    // typed text is lost when the composable leaves composition or the configuration changes.
    var code by remember { mutableStateOf("") }

    // Shared by the placeholder and the input text so both render with the same tracking.
    val letterSpacing = remember { (-0.2).sp }

    // Keyed on Unit, so it runs once when the modal enters composition and is not relaunched on
    // recomposition. Focus is therefore requested only on first display.
    LaunchedEffect(Unit) {
        // Wait one frame so the field is attached before requesting focus
        awaitFrame()
        // Gaining focus triggers the field's onFocusChanged handler, which shows the keyboard.
        focusRequester.requestFocus()
    }

    // The body stacks the backdrop image, the title and description, then the code field. The
    // button area holds the apply and cancel actions.
    BaseModal(
        bodyContent = {
            Image(
                painter = painterResource(id = R.drawable.wargames),
                contentDescription = "A backdrop of enter promotion code dialog",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )

            TextContent(
                title = stringResource(id = R.string.enter_code),
                text = stringResource(id = R.string.promo_code_description),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 24.dp),
            )

            TextField(
                shape = RoundedCornerShape(8.dp),
                value = code,
                onValueChange = { code = it },
                placeholder = { Text("Code", color = Color.Gray, fontFamily = Graphik, letterSpacing = letterSpacing) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 24.dp)
                    .focusRequester(focusRequester)
                    .onFocusChanged { focusState ->
                        if (focusState.hasFocus) keyboardController?.show()
                    },
                singleLine = true,
                textStyle = TextStyle.Default.copy(
                    fontSize = 16.sp,
                    fontFamily = Graphik,
                    letterSpacing = letterSpacing
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Go
                ),
                keyboardActions = KeyboardActions(
                    onGo = { onApplyCode(code) }
                ),
                colors = TextFieldDefaults.colors(
                    cursorColor = Color.Black,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledLabelColor = Color.DarkGray
                )
            )
        },
        buttonContent = {
            DoubleButton(
                positiveButtonConfiguration = ButtonConfiguration(stringResource(id = R.string.promo_code_button_title), onClick = {
                    onApplyCode(code)
                }),
                negativeButtonConfiguration = ButtonConfiguration(stringResource(id = R.string.action_cancel), onClick = {
                    onCancel()
                })
            )
        }
    )
}

/**
 * Renders the modal with no-op callbacks, so typing only updates local state and neither button
 * has any effect.
 */
@Preview
@Composable
fun Preview_EnterCodeModal() {
    EnterCodeModal(
        onApplyCode = { },
        onCancel = { }
    )
}
