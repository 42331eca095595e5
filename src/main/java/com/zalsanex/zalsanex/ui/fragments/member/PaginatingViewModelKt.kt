/*
 * Returns a new list with a close-friends warning row placed before the given items.
 */
@file:JvmName("PaginatingViewModelKt")

package com.zalsanex.zalsanex.ui.fragments.member

import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.R

fun <Q> List<ModelItem<Q>>.prependCloseFriendsWarning(): List<ModelItem<Q>> {
    val updatedItems = emptyList<ModelItem<Q>>().toMutableList()
    // Throws if the application context is unavailable.
    val context = ZalsanexApplication.getContext()!!
    updatedItems.add(ModelItemCustom(context.getString(R.string.close_friends_warning), 2))
    updatedItems.addAll(this)
    return updatedItems
}
