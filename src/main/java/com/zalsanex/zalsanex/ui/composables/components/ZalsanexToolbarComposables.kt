/*
 * Builds the app's top bar: a Material 3 TopAppBar shows the caller's title, uses BackArrowIcon
 * inside an IconButton as the navigation icon that forwards taps to onBackClicked, and takes its
 * colors from ZalsanexTheme.
 */
package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme

@Composable
fun BackArrowIcon() {
    // The tint is a fixed white color resource, not a theme color, so the arrow stays white
    // whatever colors the toolbar uses.
    Icon(
        painter = painterResource(id = R.drawable.ic_arrow_back),
        contentDescription = stringResource(id = R.string.back_arrow),
        tint = colorResource(id = R.color.white100)
    )
}

/**
 * The app's top bar: a title and a back arrow.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZalsanexToolbar(title: String, onBackClicked: () -> Unit) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onBackClicked) {
                // BackArrowIcon handles no clicks itself; the surrounding IconButton provides the
                // tap target.
                BackArrowIcon()
            }
        },
        colors = ZalsanexTheme.colors.topAppBar,
    )
}
