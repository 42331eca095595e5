/*
 * Fragment extensions that build a bottom-sheet action fragment for a film, log entry, list entry,
 * member or list and show it as a child of the calling fragment. Film, summary, log-entry and
 * list-entry inputs are all turned into a FilmContext and passed to
 * FilmActionsFragment.newInstance. Member and list sheets are built directly from argument Bundles
 * whose string keys must match what those fragments read. The list sheet also gets a listener that
 * sends its taps back to the calling fragment, which starts EditListActivity, shares, navigates
 * through MainActivity or reports through an activity-scoped ReportUGCViewModel.
 */
package com.zalsanex.zalsanex

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalsanex.api.model.Film
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.MemberRelationship
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.api.extensions.isMe
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.ui.activities.list.EditListActivity
import com.zalsanex.zalsanex.ui.fragments.film.FilmActionsFragment
import com.zalsanex.zalsanex.ui.fragments.lists.ListActionsFragment
import com.zalsanex.zalsanex.ui.fragments.member.MemberActionsFragment
import com.zalsanex.zalsanex.ui.fragments.shared.ReportUGCViewModel
import com.zalsanex.zalsanex.ui.interaction.ListActionsFragmentListener
import com.safedk.android.utils.Logger

// FILM:
fun Fragment.showFilmActionSheet(film: Film) {
    // The with block brings FilmHelper's summarise into scope to turn the full Film into a
    // FilmSummary.
    showFilmActionSheet(with(FilmHelper) { film.summarise() })
}

fun Fragment.showFilmActionSheet(filmSummary: FilmSummary) {
    showFilmActionSheet(FilmContext.Film(filmSummary))
}

/**
 * Only the list-entry path passes owner and ownerRelationship; the other callers leave them null.
 */
fun Fragment.showFilmActionSheet(filmContext: FilmContext, owner: MemberSummary? = null, ownerRelationship: FilmRelationship? = null) {
    showActionSheet(FilmActionsFragment.newInstance(filmContext, owner, ownerRelationship))
}

// LOG ENTRY:
fun Fragment.showLogEntryActionSheet(logEntry: FilmLogEntry) {
    showFilmActionSheet(FilmContext.LogEntry(logEntry))
}

// LIST ENTRY:
fun Fragment.showListEntryActionSheet(listEntry: ListEntry, list: List, memberRelationship: FilmRelationship?) {
    // The list's owner goes in as owner, so the sheet sees whose list the entry belongs to.
    showFilmActionSheet(FilmContext.ListEntry(listEntry, list), list.owner, memberRelationship)
}

// MEMBER:
fun Fragment.showMemberActionSheet(memberSummary: MemberSummary, memberRelationship: MemberRelationship? = null, isMe: Boolean = memberSummary.isMe()) {
    val memberActionsFragment = MemberActionsFragment()
    memberActionsFragment.arguments = Bundle().apply {
        // A null relationship is still stored under its key.
        putSerializable("ARG_MEMBER_SUMMARY", memberSummary)
        putSerializable("ARG_MEMBER_RELATIONSHIP", memberRelationship)
        // isMe defaults to memberSummary.isMe(), worked out when the call is made, and callers may
        // override it.
        putBoolean("ARG_IS_ME", isMe)
    }

    // The screen-tracking event is logged before the sheet is shown.
    TrackScreen.Member.ActionSheet(memberSummary.id).log()
    showActionSheet(memberActionsFragment)
}

// LIST:
fun Fragment.showListActionSheet(list: ListSummary) {
    val listActionsFragment = ListActionsFragment().apply {
        arguments = Bundle().apply {
            putSerializable("ARG_LIST_NAME", list.name)
            putSerializable("ARG_LIST_ID", list.id)
            putSerializable("ARG_LIST_OWNER_ID", list.owner.id)
            putInt("ARG_LIST_ENTRIES_COUNT", list.filmCount)
            // Turned on only when the list has a clonedFrom source, the same value
            // clonedFromTapped reads.
            putBoolean("ARG_ENABLE_CLONED_FROM", list.clonedFrom != null)
            // Reporting is always turned on for list sheets.
            putBoolean("ARG_ENABLE_REPORTING", true)
        }

        // Scoping the view model to the activity lets it outlive this sheet; requireActivity
        // throws if the calling fragment is not attached.
        val reportViewModel = ViewModelProvider(this@showListActionSheet.requireActivity()).get(ReportUGCViewModel::class.java)

        // Each callback captures list and the calling fragment, so it acts on the caller rather
        // than on the sheet.
        listener = object : ListActionsFragmentListener {
            override fun shareListTapped(fragment: ListActionsFragment) {
                this@showListActionSheet.startFragmentActivity(SharingHelper.shareIntentForListSummary(list))
            }
            override fun editListTapped(fragment: ListActionsFragment) {
                val intent = Intent(this@showListActionSheet.context, EditListActivity::class.java)
                intent.putExtra("id", list.id)
                this@showListActionSheet.startFragmentActivity(intent)
            }
            override fun cloneListTapped(fragment: ListActionsFragment) {
                val intent = Intent(this@showListActionSheet.context, EditListActivity::class.java)
                intent.putExtra("id", list.id)
                // Cloning opens the same EditListActivity as editing, with isCloneList set to
                // true.
                intent.putExtra("isCloneList", true)
                this@showListActionSheet.startFragmentActivity(intent)
            }
            override fun clonedFromTapped(fragment: ListActionsFragment) {
                // Nothing happens if clonedFrom or its id is null, or if the host activity is not
                // MainActivity.
                list.clonedFrom?.id?.let {(this@showListActionSheet.activity as? MainActivity)?.listSelected(it) }
            }
            override fun reportList(fragment: ListActionsFragment) {
                // reportList is called with reportViewModel as the implicit receiver and the
                // calling fragment as the explicit one.
                with(reportViewModel) { this@showListActionSheet.reportList(list.id) }
            }
            override fun fragmentDismissed(fragment: ListActionsFragment, errorMessage: String?) {
                // A snackbar appears only when the sheet closes with a non-null error message.
                errorMessage?.let { this@showListActionSheet.showErrorSnackBar(it) }
            }
            // These three callbacks do nothing on this path.
            override fun statsTapped(fragment: ListActionsFragment) {}
            override fun viewInCarouselTapped(fragment: ListActionsFragment) {}
            override fun listDeleted(fragment: ListActionsFragment) {}
        }
    }

    showActionSheet(listActionsFragment)
}

private fun Fragment.showActionSheet(fragment: BottomSheetDialogFragment) {
    // Uses the calling fragment's childFragmentManager, so the sheet belongs to that fragment
    // rather than to the activity.
    fragment.show(childFragmentManager, fragment.tag)
}

private fun Fragment.startFragmentActivity(intent: Intent?) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
    // A null intent is dropped without starting anything, so callers can pass a nullable helper
    // result straight in; the debug line above is still logged.
    if (intent == null) {
        return
    }
    startActivity(intent)
}
