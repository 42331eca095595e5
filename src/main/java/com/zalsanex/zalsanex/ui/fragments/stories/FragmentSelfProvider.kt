/*
 * Wraps the given fragment in a zero-argument function whose every call returns that same
 * fragment.
 */
package com.zalsanex.zalsanex.ui.fragments.stories

import androidx.fragment.app.Fragment

import kotlin.jvm.internal.Lambda

class FragmentSelfProvider(private val theFragment:Fragment):Lambda<Fragment>(0),Function0<Fragment> {
    override fun invoke():Fragment {
        return theFragment
    }
}
