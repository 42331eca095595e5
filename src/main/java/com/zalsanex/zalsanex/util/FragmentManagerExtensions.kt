package com.zalsanex.zalsanex.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.findFragmentInViewPager(position: Int): Fragment? {
    // ViewPager2 tags its fragments with "f" followed by the position
    val tag = "f" + position
    return findFragmentByTag(tag)
}
