package com.zalsanex.zalsanex.ui.fragments.film

/**
 * Emitted as a view event when a video message should play over the screen.
 */
data class ShowVideoMessage(
    val videoUrl: String
) : FilmActionsViewEvent()
