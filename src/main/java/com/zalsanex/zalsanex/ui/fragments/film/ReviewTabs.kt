package com.zalsanex.zalsanex.ui.fragments.film

import com.zalsanex.zalsanex.R

/**
 * The review tab last chosen on a film page; the next film page starts on it.
 */
object ReviewTabs {
    /**
     * Kept in memory only. A new process starts again on the popular tab.
     */
    var defaultTab: Int = R.id.tab_item_popular
}
