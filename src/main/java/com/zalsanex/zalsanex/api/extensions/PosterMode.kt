/*
 * Exposes a PosterMode's raw value as its code and builds the text shown for each mode in a
 * picker.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.PosterMode

val PosterMode.code: String
    get() = value

/**
 * When allModes is exactly [All, None], All reads "Enabled". Any other list, such as three modes
 * or two without None, gives "Show anyone’s".
 */
fun PosterMode.getLabel(allModes: List<PosterMode>): String = when (this) {
    PosterMode.All ->
        if (allModes.size == 2 && allModes.contains(PosterMode.None)) {
            "Enabled"
        } else {
            "Show anyone’s"
        }
    PosterMode.None -> "Disabled"
    PosterMode.Theirs -> "Show theirs"
    PosterMode.Yours -> "Show yours"
    is PosterMode.Unknown -> "Unknown Option"
}
