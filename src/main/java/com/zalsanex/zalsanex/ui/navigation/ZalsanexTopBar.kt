/*
 * Builds a Material 3 top app bar with a text title, a back-arrow button that calls onBackPressed,
 * and colours from the theme. The caller supplies the scroll behaviour.
 */
package com.zalsanex.zalsanex.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme

/**
 * The opt-in is required because TopAppBar and TopAppBarScrollBehavior are experimental.
 * scrollBehavior has no default, so the caller must create one and link it to the scrolling
 * content for the bar to react.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZalsanexTopBar(
    title: String,
    modifier: Modifier = Modifier,
    scrollBehavior: TopAppBarScrollBehavior,
    onBackPressed: () -> Unit,
) {
    // The AutoMirrored arrow flips in right-to-left layouts, and its content description labels
    // the button for screen readers.
    TopAppBar(
        title = { Text(title) },
        modifier = modifier,
        navigationIcon = {
            IconButton(
                onClick = onBackPressed,
                content = {
                    Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Navigate up")
                },
            )
        },
        colors = ZalsanexTheme.colors.topAppBar,
        scrollBehavior = scrollBehavior,
    )
}
