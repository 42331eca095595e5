package com.zalsanex.zalsanex.ui.fragments.user

import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalsanex.zalsanex.MainActivity

/** This view and every view under it. */
fun View.tree(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

/** The views of type [T] under this view, itself included. */
inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

/** Taps the launcher's tab [id] as a user does. */
fun MainActivity.tab(id: Int) {
    window.decorView.all<BottomNavigationView>().first().selectedItemId = id
}
