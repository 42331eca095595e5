/*
 * Shows a confirmation dialog for disabling or permanently deleting the current member's account,
 * asking for a password and, when two-factor authentication is on, a numeric code. The password,
 * code and their error messages live in remembered Compose state, and the two text fields and the
 * primary button write to that state. The local submit() function checks it and only then calls
 * onDisable. Focus moves from the password field to the code field through the two
 * FocusRequesters, and the keyboard opens whenever either field gains focus.
 */
package com.zalsanex.zalsanex.ui.composables.modals

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.Graphik
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.composables.modals.components.BaseModal
import com.zalsanex.zalsanex.ui.composables.modals.components.ButtonConfiguration
import com.zalsanex.zalsanex.ui.composables.modals.components.DoubleButton
import com.zalsanex.zalsanex.ui.composables.modals.components.TextContent

import kotlinx.coroutines.android.awaitFrame

/**
 * Takes onDisable, which receives the password and the code, and onCancel, which is called only by
 * the cancel button. When permanentDeletion is true, the title, message and primary button label
 * switch to the delete strings. Nothing else in the flow changes, so both modes run the same
 * validation.
 */
@ExperimentalMaterial3Api
@Composable
fun DisableAccountModal(
    onDisable: (String, String?) -> Unit,
    onCancel: () -> Unit,
    permanentDeletion:Boolean = false,
) {

    var password: String by remember { mutableStateOf("") }
    // An empty string means "no error". Both the supporting text and the field's isError flag test
    // isNotBlank on this value, so any non-blank message turns the field into its error look.
    var passwordError: String by remember { mutableStateOf("") }
    val passwordFocusRequester = remember { FocusRequester() }
    // Starts as null rather than an empty string. If the 2FA field is never shown, code stays null
    // and onDisable receives null as its second argument.
    var code: String? by remember { mutableStateOf<String?>(null) }
    var codeError: String by remember { mutableStateOf("") }
    val codeFocusRequester = remember { FocusRequester() }

    // Read straight from the CurrentMemberManager singleton on each recomposition, not kept in
    // remembered state. This flag decides whether the code field exists, where Go on the password
    // field leads, and whether submit() requires a code.
    val hasTwoFAEnabled: Boolean = CurrentMemberManager.hasTwoFAEnabled
    val keyboardController = LocalSoftwareKeyboardController.current

    // Filled into the message string resources as a format argument. Without 2FA it is an empty
    // string, so the message carries no extra 2FA part.
    val twoFAAdditionalStringRes: String = if (hasTwoFAEnabled) stringResource(id = R.string.disable_account_dialog_message_two_fa_part) else ""

    // Validates both fields, shows "Required field" errors and only disables when everything is filled in
    fun submit() {
        // isNotBlank means a password of only spaces, such as "   ", counts as missing.
        val passwordValid = password.isNotBlank()
        // Traced cases: without 2FA this is always true. With 2FA, a code of null, "" or " " is
        // invalid, and "123456" is valid.
        val codeValid = !hasTwoFAEnabled || (!code.isNullOrBlank())

        // Both errors are recomputed on every submit, so a field the user has since filled in
        // loses its old error message.
        passwordError = if(passwordValid) "" else "Required field"
        codeError = if(codeValid) "" else "Required field"
        if (passwordValid && codeValid) {
            onDisable(password, code)
        }
    }

    // Wait one frame so the field is attached before requesting focus
    LaunchedEffect(key1 = Unit) {
        // Focus goes only to the password field on first show. The code field gets focus later,
        // through the password field's Go action.
        awaitFrame()
        passwordFocusRequester.requestFocus()
    }

    // BaseModal receives two slots: the message and fields in bodyContent, and the action buttons
    // in buttonContent.
    BaseModal(bodyContent = {
        TextContent(
            title = if (!permanentDeletion) stringResource(id = R.string.disable_account) else stringResource(id = R.string.delete_account),
            text = if (!permanentDeletion) stringResource(id = R.string.disable_account_dialog_message, twoFAAdditionalStringRes) else stringResource(
                id = R.string.delete_account_dialog_message, twoFAAdditionalStringRes),
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp)
        )
        TextField(
            value = password,
            onValueChange = { password = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 24.dp)
                .focusRequester(passwordFocusRequester)
                .onFocusChanged { if(it.hasFocus) keyboardController?.show() },
            textStyle = TextStyle.Default.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = Graphik
            ),
            label = { Text(text = "Password") },
            supportingText = {
                if (passwordError.isNotBlank()) {
                    // Drawn only while passwordError is non-blank, so the field reserves no error
                    // text while the input is valid.
                    Text(
                        text = passwordError,
                        color = colorResource(id = R.color.orangeFF8000),
                        style = TextStyle.Default.copy(
                            fontWeight = FontWeight.Normal,
                            fontFamily = Graphik,
                        )
                    )
                }
            }, isError = passwordError.isNotBlank(),
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Go
            ),
            keyboardActions = KeyboardActions(
                onGo = {
                    if(hasTwoFAEnabled) {
                        // With 2FA on, Go does not submit; it moves the user on to the code field,
                        // and submit() runs from there.
                        codeFocusRequester.requestFocus()
                    } else {
                        // Without a code field, Go on the password field submits straight away,
                        // the same as pressing the primary button.
                        submit()
                    }
                }
            ),
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            colors =
            TextFieldDefaults.colors(
                cursorColor = Color.Black,
                errorCursorColor = colorResource(id = R.color.orangeFF8000),
                focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                errorContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent,
                focusedLabelColor = colorResource(id = R.color.gray556677),
                unfocusedLabelColor = colorResource(id = R.color.gray556677),
                errorLabelColor = colorResource(id = R.color.orangeFF8000)
            )
        )
        if (hasTwoFAEnabled) {
            // Composed only when 2FA is enabled. If this field is left out, codeFocusRequester is
            // never attached, and the onGo branch above only runs in the same case.
            TextField(
                value = code ?: "",
                onValueChange = { if (it.all(Char::isDigit)) code = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 24.dp)
                    .focusRequester(codeFocusRequester)
                    .onFocusChanged { if(it.hasFocus) keyboardController?.show() },
                textStyle = TextStyle.Default.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = Graphik
                ),
                label = { Text(text = "Code") },
                supportingText = {
                    if (codeError.isNotBlank()) {
                        // Shows the same "Required field" text that submit() sets, in the orange
                        // error color.
                        Text(
                            text = codeError,
                            color = colorResource(id = R.color.orangeFF8000),
                            style = TextStyle.Default.copy(
                                fontWeight = FontWeight.Normal,
                                fontFamily = Graphik,
                            )
                        )
                    }
                }, isError = codeError.isNotBlank(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Go
                ),
                keyboardActions = KeyboardActions(
                    onGo = {
                        submit()
                    }
                ),
                singleLine = true,
                shape = RoundedCornerShape(8.dp),
                colors =
                TextFieldDefaults.colors(
                    cursorColor = Color.Black,
                    errorCursorColor = colorResource(id = R.color.orangeFF8000),
                    focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                    unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                    errorContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    errorIndicatorColor = Color.Transparent,
                    focusedLabelColor = colorResource(id = R.color.gray556677),
                    unfocusedLabelColor = colorResource(id = R.color.gray556677),
                    errorLabelColor = colorResource(id = R.color.orangeFF8000)
                )
            )
        }
    }, buttonContent = {
        DoubleButton(
            ButtonConfiguration(
                label = stringResource(id = if (!permanentDeletion) R.string.action_disable else R.string.action_delete),
                onClick = {
                    submit()
                }),
            ButtonConfiguration(
                label = stringResource(id = R.string.action_cancel),
                onClick = {
                    onCancel()
                })
        )
    })
}

/**
 * Renders the non-deletion variant with no-op callbacks, so the buttons do nothing in the preview.
 */
@ExperimentalMaterial3Api
@Composable
@Preview
fun PreviewDisableAccountModal() {
    // Reads CurrentMemberManager.hasTwoFAEnabled like the real dialog, so whether the preview
    // shows the code field depends on that singleton's value at render time.
    DisableAccountModal(
        onDisable = { _, _ ->
        },
        onCancel = {
        },
        permanentDeletion = false
    )
}
