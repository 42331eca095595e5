package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.om.PosterMode

/**
 * Callback for when the user picks a poster mode.
 */
interface PosterModeSelectionListener {
    /**
     * A poster mode has been selected by the user
     * @param mode The poster mode that has been selected
     */
    fun posterModeSelected(mode: PosterMode)
}
