/*
 * Zero-argument callable that returns the fragment passed to the constructor, the same instance on
 * every call.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class StoryFragmentHostParentFragment(private val fragment: Fragment) : Lambda<Fragment>(0),
    () -> Fragment {
    override operator fun invoke(): Fragment = fragment
}
