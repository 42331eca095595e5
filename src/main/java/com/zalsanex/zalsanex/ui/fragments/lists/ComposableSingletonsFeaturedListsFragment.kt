/*
 * Shows a Material 3 snackbar holding only the message text, centered in Graphik at 16sp, with
 * error-background and primary-text colors from resources and horizontal padding set to the
 * activity margin.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.Graphik

@Composable
fun FeaturedListsSnackbar(data: SnackbarData) {
    Snackbar(
        modifier = Modifier.padding(
            horizontal = dimensionResource(R.dimen.activity_horizontal_margin),
        ),
        containerColor = colorResource(R.color.snackBarErrorBackground),
        contentColor = colorResource(R.color.textColorPrimary),
    ) {
        // Only the message is rendered: any action label or dismiss action in data.visuals is
        // never shown, so it cannot be tapped.
        Text(
            text = data.visuals.message,
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontFamily = Graphik,
                fontWeight = FontWeight.Normal,
                fontSize = 16.sp,
                lineHeight = 22.sp,
                letterSpacing = 0.sp,
            ),
        )
    }
}
