package com.zalsanex.zalsanex.ui.composables.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.zalsanex.zalsanex.R

/**
 * Back-arrow icon for toolbars; tint is fixed to white100 rather than taken from the theme, so it
 * assumes a dark toolbar.
 */
@Composable
fun BackArrowIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_arrow_back),
        contentDescription = stringResource(id = R.string.back_arrow),
        tint = colorResource(id = R.color.white100)
    )
}
