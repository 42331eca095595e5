/*
 * Function object that always returns the fragment it was built with.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import androidx.fragment.app.Fragment

class ViewModelFragmentProducer(
        private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
