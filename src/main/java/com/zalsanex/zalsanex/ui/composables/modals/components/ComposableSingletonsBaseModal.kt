/*
 * Holds three composable lambdas as static fields that together make a sample modal: previewLambda
 * hands textLambda to BaseModal as the body and buttonsLambda as the button row.
 */
package com.zalsanex.zalsanex.ui.composables.modals.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsBaseModal {
    /**
     * The 900 dp height and red border make the body area easy to see. wrapContentHeight comes
     * after the fixed height, so the text is measured at its own size and centred vertically in
     * that box.
     */
    @JvmField
    val textLambda: @Composable ColumnScope.() -> Unit = { Text(
        text = "this is the text",
        modifier = Modifier.fillMaxWidth().height(900.dp).border(10.dp, Color.Red).wrapContentHeight(),
        color = Color.White,
        textAlign = TextAlign.Center
    )
    }

    /**
     * Both buttons have empty click handlers, so tapping either one does nothing.
     */
    @JvmField
    val buttonsLambda: @Composable (() -> Unit) = { DoubleButton(
        positiveButtonConfiguration = ButtonConfiguration("OK", onClick = {}),
        negativeButtonConfiguration = ButtonConfiguration("Cancel", onClick = {}),
    )
    }

    /**
     * Object properties start up in the order they are declared. textLambda and buttonsLambda sit
     * above this field, so they are already set when this lambda is built.
     */
    @JvmField
    val previewLambda: @Composable (() -> Unit) = {
            BaseModal(
                bodyContent = textLambda,
                buttonContent = buttonsLambda,
            )
    }
}
