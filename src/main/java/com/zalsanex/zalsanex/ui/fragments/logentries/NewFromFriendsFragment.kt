/*
 * Loads a single twelve-entry page of log entries, with IncludeFriends.Only and the
 * NoDuplicateMembers filter, for the current member. When nothing is found, it tells a parent
 * PopularFilmsListFragment. The loading indicator hooks are replaced with empty bodies, so this
 * section shows no progress state.
 */
package com.zalsanex.zalsanex.ui.fragments.logentries

import android.content.Context
import android.os.Bundle
import com.zalsanex.api.om.ACursor
import com.zalsanex.api.services.om.IncludeFriends
import com.zalsanex.api.services.om.LogEntriesRequest
import com.zalsanex.api.services.om.LogEntryFilterEnum
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.client.LogEntryAPIClient
import com.zalsanex.zalsanex.api.client.MeAPIClient
import com.zalsanex.zalsanex.ui.fragments.popular.PopularFilmsListFragment
import com.zalsanex.zalsanex.ui.fragments.shared.AbstractLogEntryListFragment

class NewFromFriendsFragment : AbstractLogEntryListFragment() {
    /**
     * Guards against repeat requests. It becomes true just before the request starts and is never
     * cleared.
     */
    private var loadedFirstPage = false

    override fun showEmpty() {
        super.showEmpty()
        if (parentFragment is PopularFilmsListFragment) {
            (parentFragment as PopularFilmsListFragment).noDataFound()
        }
    }

    override fun loadData(nextCursor: String?) {
        if (nextCursor == null && !loadedFirstPage) {
            val request =
                LogEntriesRequest()
            // The memberId comes from MeAPIClient and can be null when no member is known.
            request.memberId = MeAPIClient.instance?.memberId
            HashSet<LogEntryFilterEnum>().apply {
                add(LogEntryFilterEnum.NoDuplicateMembers)
            }.also {
                request.filter = it
            }
            request.includeFriends = IncludeFriends.Only
            request.perPage = 12
            request.cursor = ACursor(nextCursor)
            loadedFirstPage = true
            startObservable(LogEntryAPIClient.logEntries(request))
        }
    }

    // No loading indicator for this section
    override fun loadingStarted() {
    }

    /**
     * Empty, like loadingStarted, so the base class's completion handling is replaced with
     * nothing.
     */
    override fun loadingCompleted() {
    }

    companion object {
        fun newInstance(
            grid: Boolean,
            context:
            Context
        ): NewFromFriendsFragment {
            val args = Bundle()
            // Grid mode adds four columns. multiPageData is false in both modes, which matches the
            // single request in loadData.
            if (grid) {
                args.putInt("gridViewColumns", 4)
            }
            args.putString("sectionTitle", context.resources.getString(R.string.new_from_friends))
            args.putBoolean("multiPageData", false)

            return NewFromFriendsFragment().apply {
                arguments = args
            }
        }
    }

}
