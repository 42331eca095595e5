/*
 * Provides one dark palette to Compose content and wraps that content in MaterialTheme.
 * ZalsanexTheme puts DarkColors into a static composition local. It also builds a dark color
 * scheme whose background and surface both take the palette's background colour. The ZalsanexTheme
 * object reads the palette back inside any composable. The file-wide opt-in covers the
 * experimental Material 3 APIs used here.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.zalsanex.zalsanex.ui.theme

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItemColors
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Marked immutable, so Compose can treat equal instances as unchanged and skip recomposing
 * readers.
 */
@Immutable
data class ZalsanexColors(
    val uiBackground: Color,
    val textPrimary: Color,
    val navigationBarContainer: Color,
    val navigationBarContent: NavigationBarItemColors,
    val topAppBar: TopAppBarColors,
)

/**
 * The only palette. Selected navigation items get a transparent indicator, so selection shows only
 * through white icons and text.
 */
private val DarkColors = ZalsanexColors(
    uiBackground = Gray14181C,
    textPrimary = GrayDDEEFF,
    navigationBarContainer = Gray202830,
    navigationBarContent = NavigationBarItemColors(
        selectedIconColor = White100,
        selectedTextColor = White100,
        selectedIndicatorColor = Color.Transparent,
        unselectedIconColor = Gray8899AA,
        unselectedTextColor = Gray8899AA,
        disabledIconColor = Gray556677,
        disabledTextColor = Gray556677,
    ),
    topAppBar = TopAppBarColors(
        containerColor = Gray14181C,
        scrolledContainerColor = Gray202830,
        navigationIconContentColor = White100,
        titleContentColor = White100,
        actionIconContentColor = White100,
    ),
)

/**
 * A static local recomposes its whole subtree when the provided value changes, which costs nothing
 * here because it is provided once. The default means reads outside ZalsanexTheme still get the
 * dark palette.
 */
private val LocalZalsanexColors = staticCompositionLocalOf { DarkColors }

/**
 * The app's Compose theme: its palette (read through ZalsanexTheme.colors) and typography.
 */
@Composable
fun ZalsanexTheme(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalZalsanexColors provides DarkColors) {
        MaterialTheme(
            colorScheme = darkColorScheme(background = DarkColors.uiBackground, surface = DarkColors.uiBackground),
            typography = Typography,
            content = content,
        )
    }
}

object ZalsanexTheme {
    /**
     * A read-only composable getter, so it can only be read during composition, where it returns
     * the nearest provided palette.
     */
    val colors: ZalsanexColors
        @Composable
        @ReadOnlyComposable
        get() = LocalZalsanexColors.current
}
