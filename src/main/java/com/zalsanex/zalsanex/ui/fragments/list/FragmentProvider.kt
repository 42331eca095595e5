/*
 * Returns the fragment it was built with, as a fixed fragment producer.
 */
package com.zalsanex.zalsanex.ui.fragments.list

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
