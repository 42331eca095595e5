/*
 * Builds the app's screen frame from a Material 3 Scaffold. The bottom bar is
 * ZalsanexNavigationBar, which gets the selected route and the caller's navigation callback
 * unchanged, and the background uses the theme's uiBackground colour.
 */
package com.zalsanex.zalsanex.ui.navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme

@Composable
fun ZalsanexScaffold(
    selectedItem: Route,
    modifier: Modifier = Modifier,
    onNavigateToRoute: (Route) -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) {
    // The content insets remove the status bars from the Scaffold defaults, so the PaddingValues
    // given to content leave out the status-bar height. Content must still apply that padding to
    // clear the bottom bar.
    Scaffold(
        modifier =
            modifier,
        bottomBar = {
            ZalsanexNavigationBar(
                selectedItem = selectedItem,
                onNavigateToRoute = onNavigateToRoute,
            )
        },
        containerColor = ZalsanexTheme.colors.uiBackground,
        contentWindowInsets = ScaffoldDefaults.contentWindowInsets.exclude(WindowInsets.statusBars),
        content = content,
    )
}
