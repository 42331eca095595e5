/*
 * Marks a screen whose trackingScreen chooses which ad targeting tags apply.
 */
package com.zalsanex.zalsanex.ui.interaction

import com.zalsanex.zalsanex.helpers.TrackScreen

interface AdTargetable {
    var trackingScreen: TrackScreen?
}
