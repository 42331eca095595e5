/*
 * Provider that returns the fragment captured at construction on every call.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.fragment.app.Fragment

private class FragmentProducer(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
