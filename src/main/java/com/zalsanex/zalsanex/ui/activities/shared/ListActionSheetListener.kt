/*
 * Turns taps on a list's action sheet into actions on the host activity. Share, edit, clone,
 * carousel and cloned-from navigation go through activity, while a deletion is passed to
 * listActivity. A deletion error is shown as a snackbar when the sheet closes. Every id used comes
 * from the list given at construction.
 */
package com.zalsanex.zalsanex.ui.activities.shared

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.zalsanex.api.model.ListSummary
import com.zalsanex.zalsanex.api.requester.ListEntriesRequester
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.ui.activities.film.FilmsCarouselActivity
import com.zalsanex.zalsanex.ui.activities.list.EditListActivity
import com.zalsanex.zalsanex.ui.fragments.lists.ListActionsFragment
import com.zalsanex.zalsanex.ui.fragments.shared.ReportUGCViewModel
import com.zalsanex.zalsanex.ui.interaction.ListActionsFragmentListener

class ListActionSheetListener(
    private val list: ListSummary,
    private val activity: AbstractZalsanexActivity,
    private val listActivity: AbstractZalsanexActivity
) : ListActionsFragmentListener {
    override fun shareListTapped(fragment: ListActionsFragment) {
        val intent = SharingHelper.shareIntentForListSummary(list)
        activity.startActivity(intent)
    }

    override fun statsTapped(fragment: ListActionsFragment) {
    }

    override fun editListTapped(fragment: ListActionsFragment) {
        val intent = Intent(activity.applicationContext, EditListActivity::class.java)
        intent.putExtra("objectId", list.id)
        // Edit and clone both use request code 541, so results from either arrive under the same
        // code in the activity.
        activity.startActivityForResult(intent, 541)
    }

    override fun fragmentDismissed(fragment: ListActionsFragment, deletionError: String?) {
        // A null deletionError means no failed deletion to report, so nothing is shown.
        if (deletionError != null) {
            activity.showErrorSnackBar(deletionError)
        }
    }

    override fun cloneListTapped(fragment: ListActionsFragment) {
        val intent = Intent(activity.applicationContext, EditListActivity::class.java)
        intent.putExtra("objectId", list.id)
        // The same EditListActivity is launched as for editing; this extra is what marks the
        // request as a clone of list.id.
        intent.putExtra("ARG_IS_CLONE_LIST", true)
        activity.startActivityForResult(intent, 541)
    }

    fun blockMember(fragment: ListActionsFragment) {
    }

    override fun listDeleted(fragment: ListActionsFragment) {
        listActivity.listDeleted(list)
    }

    override fun clonedFromTapped(fragment: ListActionsFragment) {
        // If clonedFrom or its id is null, the tap does nothing.
        val clonedFromId = list.clonedFrom?.id
        if (clonedFromId != null) {
            activity.listSelected(clonedFromId)
        }
    }

    override fun viewInCarouselTapped(fragment: ListActionsFragment) {
        val filmActivityIntent = Intent(activity.applicationContext, FilmsCarouselActivity.ListEntries::class.java)
        // The carousel receives the request builder for this list's entries as an extra, next to
        // the list id.
        val requester = ListEntriesRequester(list.id)
        filmActivityIntent.apply {
            putExtra("objectId", list.id)
            putExtra(
                "ARG_FILMS_REQUEST_BUILDER",
                requester.builder
            )
        }
        activity.startActivityForResult(filmActivityIntent, 4586);
    }

    override fun reportList(fragment: ListActionsFragment) {
        // The ViewModel comes from activity's ViewModelProvider, so it is scoped to the activity,
        // and it is the receiver in scope while fragment.reportList runs with the list id.
        with(ViewModelProvider(activity)[ReportUGCViewModel::class.java]) { fragment.reportList(list.id) }
    }
}
