/*
 * Shows four child fragments in one content container and reloads them on pull-to-refresh.
 * loadContent resets two counters and rebuilds the children. Each child that finds nothing calls
 * noDataFound, which tells a PopularFilmsFragment parent that loading failed once enough children
 * have reported. An API error from any child replaces the whole container with an error fragment.
 * The floating button opens the screen for adding a log entry.
 */
package com.zalsanex.zalsanex.ui.fragments.popular

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.activities.review.AddLogEntryFromPopularActivity
import com.zalsanex.zalsanex.ui.fragments.films.PopularThisWeekFragment
import com.zalsanex.zalsanex.ui.fragments.films.PopularWithFriendsFragment
import com.zalsanex.zalsanex.ui.fragments.logentries.NewFromFriendsFragment
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractZalsanexFragment
import com.zalsanex.zalsanex.ui.fragments.shared.ZalsanexErrorFragment

class PopularFilmsListFragment : AbstractZalsanexFragment() {

    internal lateinit var fab: FloatingActionButton
    var swiperefresh: SwipeRefreshLayout? = null
    private var expectedData: Int = 0
    private var missingData: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.view_popular_films_list, container, false)
        swiperefresh = rootView.findViewById(R.id.swiperefresh)
        swiperefresh?.let {
            it.setOnRefreshListener {
                // Posting defers the reload to a later turn of the current thread's message loop,
                // and the refresh spinner is hidden once the reload has been started.
                val runnable = Runnable {
                    loadContent()

                    swiperefresh?.setRefreshing(false)
                }

                Handler().post(runnable)
            }
        }

        loadContent()

        return rootView
    }

    override fun onStart() {
        super.onStart()

        // The view is looked up here rather than in onCreateView, so onCreateView must already
        // have returned a view; otherwise the !! throws.
        fab = view?.findViewById(R.id.addLogEntry)!!
        fab.setOnClickListener { view ->
            if (activity != null && activity?.applicationContext != null) {
                val addFirstReviewIntent = Intent(activity?.applicationContext, AddLogEntryFromPopularActivity::class.java)
                startActivityForResult(addFirstReviewIntent, 1202)
            }
        }

    }

    private fun loadContent() {
        // The counters are reset on every load, so a refresh starts the failure count again from
        // zero; expectedData matches the four children added below.
        expectedData = 4
        missingData = 0
        val transaction = childFragmentManager.beginTransaction()
        // replace first removes the children the container already holds, including an error
        // fragment, so the three add calls stack on an empty container.
        transaction.replace(R.id.content, PopularThisWeekFragment.newInstance(false, requireContext()))
        transaction.add(R.id.content, NewFromFriendsFragment.newInstance(false, requireContext()))
        transaction.add(R.id.content, PopularWithFriendsFragment.newInstance(false, requireContext()))
        transaction.add(R.id.content, PopularNewsFragment.newInstance())
        transaction.commit()
    }

    /**
     * Each child fragment handles a failed or empty load on its own. Once all but one of the expected
     * children have reported no data, the parent fragment is told that the data load failed.
     */
    fun noDataFound() {
        // With expectedData 4, the third call makes missingData 3 and sets the failure. A fourth
        // call gives 4, which no longer equals 3, so the flag is set only once per load.
        missingData += 1
        if (missingData == expectedData - 1 && parentFragment is PopularFilmsFragment) {
            (parentFragment as PopularFilmsFragment).setDataLoadFailed(true)
        }
    }

    override fun childFragmentReceivedApiError(code: Int) {
        // The same message is shown for every error code. commitAllowingStateLoss lets the swap go
        // through even after the state has been saved.
        val fragment = ZalsanexErrorFragment.newInstance("The server is currently unavailable.\nPlease try again later.")
        childFragmentManager.beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss()
    }

    companion object {

        fun newInstance(): PopularFilmsListFragment {
            return PopularFilmsListFragment()
        }
    }

}
