package com.zalsanex.zalsanex.ui.fragments.navigation

import androidx.navigation.NavController

// A controller whose graph has been set has a current destination
val NavController.hasGraph: Boolean
    get() = currentDestination?.let {
        // True only when currentDestination is non-null.
        true
    } ?: false
