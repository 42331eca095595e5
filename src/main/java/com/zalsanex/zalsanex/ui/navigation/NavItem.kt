/*
 * Holds a route with two composable icon slots: plain and filled.
 */
package com.zalsanex.zalsanex.ui.navigation

import androidx.compose.runtime.Composable

internal data class NavItem(
    val route: Route,
    val icon: @Composable () -> Unit,
    val filledIcon: @Composable () -> Unit,
)
