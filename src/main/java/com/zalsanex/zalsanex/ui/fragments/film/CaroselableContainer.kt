/*
 * Lets a container hand its RecyclerView to code that needs it.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.recyclerview.widget.RecyclerView

interface CaroselableContainer {
	val recyclerView: RecyclerView
}
