/*
 * Base for lists of log entries that receive pages through AbstractListFragment and feed them into
 * a LogEntryRecyclerViewAdapter. onAttach takes both selection listeners from the host, and
 * createAdapter passes whatever listeners are set at that moment to the new adapter. onNext
 * appends each page and stores its cursor, shows the empty state for an empty first page, and
 * passes failed status codes up to the parent fragment or activity.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalsanex.api.services.om.LogEntriesResponse
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.item.LogEntryRecyclerViewAdapter

import retrofit2.Response

/**
 * A fragment representing a list of log entries.
 */

abstract class AbstractLogEntryListFragment : AbstractListFragment<Response<LogEntriesResponse>, LogEntryRecyclerViewAdapter>() {

    protected var logEntrySelectionListener: LogEntrySelectionListener? = null
    protected var memberSelectionListener: MemberSelectionListener? = null


    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(R.layout.fragment_logentries_list, container, false)
        return rootView
    }

    override fun createAdapter(): LogEntryRecyclerViewAdapter {
        return LogEntryRecyclerViewAdapter(this, R.layout.item_log_entries_horizontal_list,
                logEntrySelectionListener, memberSelectionListener)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement both LogEntrySelectionListener and MemberSelectionListener; if
        // either is missing, attaching throws.
        if (context is LogEntrySelectionListener) {
            logEntrySelectionListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement LogEntrySelectionListener")
        }

        if (context is MemberSelectionListener) {
            memberSelectionListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement MemberSelectionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        logEntrySelectionListener = null
        memberSelectionListener = null
    }


    override fun onNext(t: Response<LogEntriesResponse>) {
        completeCall()

        val code = t.code()
        val response = t.body()
        val adapter = adapter!! as LogEntryRecyclerViewAdapter

        if (code == 200) {
            if (response == null || response.items == null || response.items!!.isEmpty()) {
                // Rows already present together with an empty page mean the end was reached; an
                // empty first page shows the empty state.
                if (adapter!!.hasItems()) {
                    // The list has content and end has been reached
                } else {
                    showEmpty()
                }
            } else {

                val reviews = response.items
                // A null next cursor is stored as null; otherwise its jsonValue is kept for the
                // following request.
                if (response.next == null) {
                    setNextCursor(null)
                } else {
                    setNextCursor(response.next!!.jsonValue)
                }

                // The position is read before the entries are added. With 20 rows and a page of
                // 10, rows 20 to 29 are reported as inserted.
                val insertionPos = adapter.itemCount
                adapter!!.addLogEntries(reviews!!)
                adapter!!.notifyItemRangeInserted(insertionPos, reviews.size)

                // For a single-page list, maxItems is set to the item count after this page.
                if (!multiPage || reviews.isEmpty()) {
                    maxItems = adapter.itemCount
                }

                showList()
            }
        } else {
            // A failed status code goes to an AbstractZalsanexFragment parent first, and otherwise
            // to an AbstractZalsanexActivity host; with neither, nothing is done.
            val parentFragment = parentFragment
            val activity = activity
            if (parentFragment != null && parentFragment is AbstractZalsanexFragment) {
                parentFragment.childFragmentReceivedApiError(code)
            } else if (activity != null && activity is AbstractZalsanexActivity) {
                activity.childFragmentReceivedApiError()
            }
        }
    }

    override fun noResultsTitle(): Int {
        return R.string.no_reviews
    }

}
