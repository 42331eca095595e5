package com.zalsanex.zalsanex.ui.activities

/**
 * Sealed root of the popular-screen events, so a when over them can be exhaustive.
 */
sealed class PopularViewEvent
