/*
 * Shows a modal that gathers a link title and URL and passes them to onSubmit as a Link, either
 * from the URL field's Go key or from the continue button, while the cancel button calls onCancel.
 * Whether a title was passed is fixed at first composition and decides three things: whether the
 * title field is shown, which field gets focus after one frame, and the subheader. Whether a URL
 * was passed picks between the edit and insert headers. The typed text lives in two remembered
 * states seeded from the arguments. Both fields call the same keyboard controller when they gain
 * focus, so focus set from code also opens the soft keyboard. Three previews render the three
 * argument combinations.
 */
package com.zalsanex.zalsanex.ui.composables.modals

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
 * Both callbacks are optional, and when one is null its button or key does nothing. The Link holds
 * the text exactly as it is in the fields, with no trimming or checks, so either value can be
 * empty. When a title is passed, its field is hidden and that title is submitted unchanged.
 */
@Composable
fun InsertLinkModal(
    title: String = "",
    url: String = "",
    onSubmit: ((Link) -> Unit)? = null,
    onCancel: (() -> Unit)? = null
) {
    // Remembered so that the instance attached to each field survives recomposition. The URL
    // requester is used for both the first focus and the title field's Next action.
    val titleFocusRequester = remember { FocusRequester() }
    val urlFocusRequester = remember { FocusRequester() }

    val keyboardController = LocalSoftwareKeyboardController.current

    // The states are seeded only on first composition because remember has no key. New title or
    // url arguments passed later are ignored, and the user's edits are kept.
    val (titleValue, setTitleValue) = remember { mutableStateOf(title) }
    val (urlValue, setUrlValue) = remember { mutableStateOf(url) }

    // These flags are frozen at first composition. For example, title = "lets add url" gives
    // hadTitle true for the modal's lifetime, which hides the title field and focuses the URL
    // field.
    val hadTitle = remember { title.isNotEmpty() }
    val hadUrl = remember { url.isNotEmpty() }

    // One negative letter spacing is shared by both fields and both placeholders.
    val textFieldTypefaceSpacing = remember { (-0.2).sp }

    LaunchedEffect(Unit) {
        // Wait a frame so the focus requesters are attached before requesting focus
        awaitFrame()

        // When hadTitle is true, the title field is never composed, so its requester is attached
        // to nothing and focus has to go to the URL field.
        if (hadTitle) {
            urlFocusRequester.requestFocus()
        } else {
            titleFocusRequester.requestFocus()
        }
    }

    // The body slot holds the texts and fields, and the button slot holds the continue and cancel
    // pair.
    BaseModal(
        bodyContent = {
            val modalHeader = if (hadUrl) "Edit link" else "Insert link"
            val modalSubheader = if (hadTitle) "Enter link URL:" else "Enter link title and URL:"

            TextContent(
                title = modalHeader,
                text = modalSubheader,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 24.dp)
            )

            if (!hadTitle) {
                // Shown only when no title was passed. Here Next moves focus to the URL field
                // instead of submitting.
                TextField(
                    value = titleValue,
                    onValueChange = setTitleValue,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                        .padding(bottom = 8.dp)
                        .focusRequester(titleFocusRequester)
                        .onFocusChanged { focusState ->
                            if (focusState.hasFocus)
                                // This runs for the focus requested in the LaunchedEffect as well
                                // as for taps. If no controller is available, nothing happens.
                                keyboardController?.show()
                        },
                    textStyle = TextStyle.Default.copy(
                        fontSize = 16.sp,
                        fontFamily = Graphik,
                        letterSpacing = textFieldTypefaceSpacing
                    ),
                    placeholder = {
                        Text(
                            text = "Zalsanex",
                            color = Color.Gray,
                            fontFamily = Graphik,
                            letterSpacing = textFieldTypefaceSpacing
                        );
                    },
                    colors = TextFieldDefaults.colors(
                        focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent,
                        cursorColor = Color.Black,
                        disabledLabelColor = Color.DarkGray,
                    ),
                    shape = RoundedCornerShape(8.dp),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = { urlFocusRequester.requestFocus() })
                )
            }

            TextField(
                value = urlValue,
                onValueChange = setUrlValue,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 24.dp)
                    .focusRequester(urlFocusRequester)
                    .onFocusChanged { focusState ->
                        if (focusState.hasFocus)
                            // Same handling as the title field. This field is the one that submits
                            // through Go.
                            keyboardController?.show()
                    },
                textStyle = TextStyle.Default.copy(
                    fontSize = 16.sp,
                    fontFamily = Graphik,
                    letterSpacing = textFieldTypefaceSpacing
                ),
                placeholder = {
                    Text(
                        text = "https://zalsanex.com",
                        color = Color.Gray,
                        fontFamily = Graphik,
                        letterSpacing = textFieldTypefaceSpacing
                    );
                },
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent,
                    cursorColor = Color.Black,
                    disabledLabelColor = Color.DarkGray,
                ),
                shape = RoundedCornerShape(8.dp),
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go, keyboardType = KeyboardType.Uri),
                keyboardActions = KeyboardActions(onGo = {
                    onSubmit?.invoke(Link(title = titleValue, uri = urlValue))
                })
            )
        },

        buttonContent = {
            DoubleButton(
                positiveButtonConfiguration = ButtonConfiguration(
                    label = stringResource(R.string.action_continue),
                    onClick = { onSubmit?.invoke(Link(title = titleValue, uri = urlValue)) }
                ),
                negativeButtonConfiguration = ButtonConfiguration(
                    label = stringResource(R.string.action_cancel),
                    onClick = { onCancel?.invoke() }
                ),
            )
        }
    )
}

/**
 * With no arguments, both fields show, the title field gets focus, and the header reads "Insert
 * link".
 */
@Preview
@Composable
fun PreviewInsertLinkModal_title_url() {
    InsertLinkModal()
}

/**
 * With only a title, the title field is hidden, the URL field gets focus, and the subheader asks
 * for just the URL.
 */
@Preview
@Composable
fun PreviewInsertLinkModal_url() {
    InsertLinkModal(title = "lets add url")
}

/**
 * With both values passed, the header reads "Edit link" and only the URL field shows, prefilled.
 */
@Preview
@Composable
fun PreviewInsertLinkModal_edit_url() {
    InsertLinkModal(title = "i had url", url = "https://testurl.com")
}
