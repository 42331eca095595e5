/*
 * Lets the activity reach a grid fragment's RecyclerView for carousel scrolling.
 */
package com.zalsanex.zalsanex.ui.activities.film

import androidx.recyclerview.widget.RecyclerView

interface CaroselableContainer {
    fun getRecyclerView(): RecyclerView
}
