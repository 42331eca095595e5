package com.zalsanex.zalsanex.ui.activities.shared

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SectionsPagerAdapter<T>(
    fm: FragmentManager,
    private var sections: List<AbstractTabbedZalsanexActivity.Section<T>>?,
    private val handler: AbstractTabbedZalsanexActivity.SectionHandler?
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // Fragments already created, keyed by position
    private var sectionsByIndex: HashMap<Int, Fragment> = HashMap()

    // Random value mixed into the item ids of this adapter instance
    private val noise: Long = ((Math.random() * 100000000).toLong())

    override fun getCount(): Int {
        return sections!!.count()
    }

    /**
     * The first fragment made for a position is cached and returned on later calls, so each
     * section fragment is created once per adapter.
     */
    override fun getItem(position: Int): Fragment {

        if (sectionsByIndex.containsKey(position)) {
            return sectionsByIndex[position]!!
        }

        val fragment = sections!![position].fragment
        sectionsByIndex[position] = fragment
        return fragment
    }

    /**
     * Default ids equal the position, so XOR with the noise gives, for example, position 2 with
     * noise 5 the id 7.
     */
    override fun getItemId(position: Int): Long {
        // Ids differ between adapter instances so old fragments are not reused
        return super.getItemId(position) xor noise
    }

    /**
     * Each existing fragment is passed to the handler on every data set change; the default result
     * still reports it as unchanged in position.
     */
    override fun getItemPosition(`object`: Any): Int {
        if (`object` is Fragment) {
            handler?.updateFragment(`object`)
        }
        return super.getItemPosition(`object`)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return sections!![position].title
    }

    /**
     * Unlike the other accessors, this returns null for a missing list or out-of-range position
     * instead of throwing.
     */
    fun sectionAt(position: Int): AbstractTabbedZalsanexActivity.Section<T>? {
        return sections
            ?.let {
                if (position in it.indices) {
                    it[position]
                } else null
            }
    }
}
