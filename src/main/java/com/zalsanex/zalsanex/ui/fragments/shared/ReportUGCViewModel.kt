/*
 * Shows a report dialog for user content (lists, members, reviews, films and comments), sends the
 * chosen report to the matching API and publishes each outcome as a Result on a flow. A Fragment
 * extension picks the reason set, and showReportDialog builds the main dialog plus a nested
 * picker; both share the selected index through a local variable captured by their listeners. The
 * send button checks that a reason is chosen and that a message is present if the reason needs
 * one, then launches the matching suspend report function in viewModelScope. Each report function
 * turns the API's status or failure into a Result and sends it into one channel that the UI
 * collects through reportResults.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.radiobutton.MaterialRadioButton
import com.zalsanex.api.CommentsApi
import com.zalsanex.api.FilmsApi
import com.zalsanex.api.ListsApi
import com.zalsanex.api.LogEntriesApi
import com.zalsanex.api.MembersApi
import com.zalsanex.api.model.ReportCommentRequest
import com.zalsanex.api.model.ReportListRequest
import com.zalsanex.api.model.ReportMemberRequest
import com.zalsanex.api.model.ReportProductionRequest
import com.zalsanex.api.model.ReportReviewRequest
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.requiresMessage
import com.zalsanex.zalsanex.api.extensions.shortStringId
import com.zalsanex.zalsanex.api.extensions.stringId
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.databinding.AlertReportBinding
import com.zalsanex.zalsanex.databinding.DialogMultiSelectBinding
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.LBXDTypefaceSpan
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.color
import com.zalsanex.zalsanex.helpers.link
import com.zalsanex.zalsanex.helpers.sized
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The dialog-building code takes the fragment as a parameter and holds no view reference in a
 * field, so only the launched network calls outlive the dialog.
 */
class ReportUGCViewModel : ViewModel() {
    /**
     * Default capacity makes this a rendezvous channel: send in the report functions suspends
     * until a collector takes the value, so results wait rather than being dropped when nothing is
     * collecting yet.
     */
    private val reportResultChannel = Channel<Result<Unit>>()
    /**
     * receiveAsFlow hands each result to a single collector, so with two collectors each report
     * outcome reaches only one of them.
     */
    val reportResults: Flow<Result<Unit>> = reportResultChannel.receiveAsFlow()

    /**
     * Wraps the five API reason enums in one type so a single dialog can list, label and validate
     * any of them; the subclass chosen also decides the title, the blurb and which API is called.
     */
    private sealed interface ReportReason {
        @get:StringRes val stringId: Int
        @get:StringRes val shortStringId: Int
        val requiresMessage: Boolean

        // Each wrapper forwards the three properties to extension properties on its enum, so
        // labels and the message rule live next to the enum rather than here.
        data class Comment(val reason: ReportCommentRequest.Reason): ReportReason {
            override val stringId: Int
                get() = reason.stringId
            override val shortStringId: Int
                get() = reason.shortStringId
            override val requiresMessage: Boolean
                get() = reason.requiresMessage
        }
        data class Film(val reason: ReportProductionRequest.Reason): ReportReason {
            override val stringId: Int
                get() = reason.stringId
            override val shortStringId: Int
                get() = reason.shortStringId
            override val requiresMessage: Boolean
                get() = reason.requiresMessage
        }
        data class List(val reason: ReportListRequest.Reason): ReportReason {
            override val stringId: Int
                get() = reason.stringId
            override val shortStringId: Int
                get() = reason.shortStringId
            override val requiresMessage: Boolean
                get() = reason.requiresMessage
        }
        data class Member(val reason: ReportMemberRequest.Reason): ReportReason {
            override val stringId: Int
                get() = reason.stringId
            override val shortStringId: Int
                get() = reason.shortStringId
            override val requiresMessage: Boolean
                get() = reason.requiresMessage
        }
        data class Review(val reason: ReportReviewRequest.Reason): ReportReason {
            override val stringId: Int
                get() = reason.stringId
            override val shortStringId: Int
                get() = reason.shortStringId
            override val requiresMessage: Boolean
                get() = reason.requiresMessage
        }
    }

    /**
     * Picks the dialog title from the wrapper type only, so any reason from the list gives the
     * same title; showReportDialog passes the first one.
     */
    @StringRes
    private fun getDialogTitle(reason: ReportReason): Int {
        return when (reason) {
            is ReportReason.List -> R.string.report_list
            is ReportReason.Member -> R.string.report_member
            is ReportReason.Review -> R.string.report_review
            is ReportReason.Film -> R.string.report_film
            is ReportReason.Comment -> R.string.report_comment
        }
    }

    /**
     * These are member extensions, so callers need the view model as a dispatch receiver, for
     * example inside with(viewModel) { reportList(id) }; each one offers every entry of its reason
     * enum.
     */
    fun Fragment.reportList(id: String) {
        showReportDialog(
            fragment = this,
            id = id,
            reasons = ReportListRequest.Reason.entries.map(ReportReason::List)
        )
    }
    fun Fragment.reportMember(id: String) {
        showReportDialog(
            fragment = this,
            id = id,
            reasons = ReportMemberRequest.Reason.entries.map(ReportReason::Member)
        )
    }
    fun Fragment.reportReview(id: String) {
        showReportDialog(
            fragment = this,
            id = id,
            reasons = ReportReviewRequest.Reason.entries.map(ReportReason::Review)
        )
    }
    /**
     * Films offer only these four reasons in this fixed order, and the film name is passed as the
     * format argument for the title string.
     */
    fun Fragment.reportFilm(id: String, name: String) {
        showReportDialog(
            fragment = this,
            id = id,
            reasons = listOf(
                ReportProductionRequest.Reason.NotAFilm,
                ReportProductionRequest.Reason.Other,
                ReportProductionRequest.Reason.Duplicate,
                ReportProductionRequest.Reason.Image
            ).map(ReportReason::Film),
            formatName = name
        )
    }
    fun Fragment.reportComment(id: String) {
        showReportDialog(
            fragment = this,
            id = id,
            reasons = ReportCommentRequest.Reason.entries.map(ReportReason::Comment)
        )
    }

    /**
     * Builds and shows the main dialog; reasons must not be empty, and its first element fixes the
     * title, the blurb and, at send time, which request type is built.
     */
    private fun showReportDialog(
        fragment: Fragment,
        id: String,
        reasons: List<ReportReason>,
        formatName: String? = null,
    ) {
        val binding = AlertReportBinding.inflate(fragment.layoutInflater)
        // Index into reasons, shared by the picker and the send button; -1 means nothing has been
        // picked yet.
        var selectedReason = -1
        // An empty list throws here before any view is shown, because the title and blurb both
        // depend on a first reason.
        val req = reasons.firstOrNull()
            ?: throw IllegalStateException("Please provide a valid set of report reasons.")

        // formatName is null for every type except films, so only a title string with a format
        // slot needs it.
        binding.headerText.text = binding.root.context.getString(getDialogTitle(req), formatName)

        // Members and films show a blurb with tappable links; LinkMovementMethod is set so the
        // link spans respond to taps. For any other type the view is hidden.
        when (req) {
            is ReportReason.Member -> {
                binding.reportMemberBlurb.visibility = View.VISIBLE
                binding.reportMemberBlurb.movementMethod = LinkMovementMethod.getInstance()
                val str = SpannableStringBuilder()
                str.append(binding.root.context.getString(R.string.report_member_blurb))
                str.link(
                    binding.root.context,
                    fragment.getString(R.string.report_member_community_policy),
                    fragment.getString(R.string.report_member_community_policy_link)
                )
                binding.reportMemberBlurb.text = SpannedString(str)
            }
            is ReportReason.Film -> {
                binding.reportMemberBlurb.visibility = View.VISIBLE
                binding.reportMemberBlurb.movementMethod = LinkMovementMethod.getInstance()
                val str = SpannableStringBuilder()
                str.append(binding.root.context.getString(R.string.report_film_blurb))
                // Film reports append four separate links after the blurb text, each a label
                // string paired with its target string.
                str.link(
                    binding.root.context,
                    fragment.getString(R.string.report_film_tmdb),
                    fragment.getString(R.string.report_film_tmdb_link)
                )
                str.link(
                    binding.root.context,
                    fragment.getString(R.string.report_film_contribution_bible),
                    fragment.getString(R.string.report_film_contribution_bible_link)
                )
                str.link(
                    binding.root.context,
                    fragment.getString(R.string.report_film_justwatch),
                    fragment.getString(R.string.report_film_justwatch_link)
                )
                str.link(
                    binding.root.context,
                    fragment.getString(R.string.report_film_justwatch_support),
                    fragment.getString(R.string.report_film_justwatch_support_link)
                )
                binding.reportMemberBlurb.text = SpannedString(str)
            }
            else -> binding.reportMemberBlurb.visibility = View.GONE
        }

        // Each tap builds a fresh picker dialog with new radio buttons, so nothing from an earlier
        // picker is reused apart from selectedReason.
        binding.reportReasonLayout.setOnClickListener {
            // Reason picker: one radio button per reason, closes on selection
            val builder = MaterialAlertDialogBuilder(binding.root.context)
            val selectBinding = DialogMultiSelectBinding.inflate(LayoutInflater.from(binding.root.context))
            val textColor = ContextCompat.getColor(selectBinding.root.context, R.color.textColorPrimary)
            // Buttons are added in the same order as reasons, which is what lets a child index
            // stand in for an index into reasons in both directions.
            reasons.map { reason ->
                val button = MaterialRadioButton(selectBinding.root.context)
                button.gravity = Gravity.TOP
                val str = SpannableStringBuilder()
                // A newline sized to 3 dp is put before the label as a small top gap, matching the
                // button's TOP gravity.
                str.sized(UIUtils.convertDpToPixels(3)) {
                    append("\n")
                }
                // Film buttons get two lines, a semibold short title in the primary text colour
                // followed by the full description; other types show only the description. The
                // span starts at the length recorded before the title, so the spacer above is not
                // bolded.
                if (reason is ReportReason.Film) {
                    val span = LBXDTypefaceSpan(selectBinding.root.context, Fonts.Style.SEMIBOLD)
                    val start = str.length
                    str.color(textColor) {
                        append(selectBinding.root.context.getString(reason.shortStringId))
                    }
                    str.setSpan(span, start, str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    str.append("\n")
                }
                str.append(selectBinding.root.context.getString(reason.stringId))
                button.text = SpannedString(str)
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Only a bottom margin of item_margin is set, spacing the buttons down the list.
                params.setMargins(
                    0, 0, 0,
                    selectBinding.root.context.resources.getDimension(R.dimen.item_margin).toInt()
                )
                button.layoutParams = params
                button
            }.forEach { selectBinding.radioGroup.addView(it) }

            // Re-checks the earlier choice when the picker is reopened, for example index 2 checks
            // the third button. This runs before the change listener is attached, so it does not
            // fire that listener and close the picker at once.
            if (selectedReason >= 0) {
                val radioGroup = selectBinding.radioGroup
                radioGroup.check(radioGroup.children.elementAt(selectedReason).id)
            }

            builder.setView(selectBinding.root)
            val reasonDialog = builder.show()
            // Turns the checked id back into a child index, stores it for the send button, shows
            // the short label in the main dialog and closes the picker.
            selectBinding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
                selectedReason = group.children.indexOfFirst { it.id == checkedId }
                binding.reportReasonOption.text =
                    selectBinding.root.context.getString(reasons[selectedReason].shortStringId)
                reasonDialog.dismiss()
            }
        }

        // The positive button gets a null listener here and is wired in the show listener instead;
        // setCancelable(false) stops back presses and outside taps from closing the dialog,
        // leaving Cancel and a valid send as the ways out.
        val dialog = MaterialAlertDialogBuilder(fragment.requireContext())
            .setView(binding.root)
            .setPositiveButton(fragment.getString(R.string.action_send_report), null)
            .setNegativeButton(fragment.getString(R.string.action_cancel)) { dialog, _ ->
                Log.d("REPORT", "Cancel")
                dialog.dismiss()
            }
            .setCancelable(false)
            .create()

        // The button exists only once the dialog is shown, and replacing its click listener means
        // a tap no longer dismisses the dialog by itself, so validation errors can keep it open.
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener {
                // Covers both the -1 start value and any index past the list; with four reasons
                // only 0 to 3 get through, anything else shows the reason error and stops.
                if (selectedReason < 0 || selectedReason >= reasons.size) {
                    binding.reportReasonError.visibility = View.VISIBLE
                    return@setOnClickListener
                } else binding.reportReasonError.visibility = View.GONE

                val reason = reasons[selectedReason]
                Log.d("REPORT", "Tapped ok and $reason")

                val message = binding.messageEditText.text

                // A required message that is null, empty or only whitespace sets an error on the
                // input and leaves the dialog open without sending.
                if (reason.requiresMessage && (message == null || message.isBlank())) {
                    binding.messageInputLayout.error = "A message is required"
                } else {
                    // Blank text is sent as null, so "   " for an optional message goes out as no
                    // message rather than spaces.
                    val bgMessage = if (message == null || message.isBlank()) null else message.toString()

                    // The wrapper's subclass picks both the request class and the report function;
                    // each call runs in viewModelScope, so it continues after the dialog closes
                    // and is cancelled only when the view model is cleared.
                    when(reason) {
                        is ReportReason.List -> ReportListRequest(
                            reason = reason.reason,
                            message = bgMessage,
                        ).let {
                            viewModelScope.launch { reportList(id, it) }
                        }
                        is ReportReason.Member -> ReportMemberRequest(
                            reason = reason.reason,
                            message = bgMessage,
                        ).let {
                            viewModelScope.launch { reportMember(id, it) }
                        }
                        is ReportReason.Review -> ReportReviewRequest(
                            reason = reason.reason,
                            message = bgMessage,
                        ).let {
                            viewModelScope.launch { reportReview(id, it) }
                        }
                        is ReportReason.Film -> ReportProductionRequest(
                            reason = reason.reason,
                            message = bgMessage,
                        ).let {
                            viewModelScope.launch { reportFilm(id, it) }
                        }
                        is ReportReason.Comment -> ReportCommentRequest(
                            reason = reason.reason,
                            message = bgMessage,
                        ).let {
                            viewModelScope.launch { reportComment(id, it) }
                        }
                    }

                    // Dismissed straight after launching, so the dialog does not wait for the
                    // network; the outcome only arrives later through reportResults.
                    dialog.dismiss()
                }
            }
        }

        dialog.show()
    }

    /**
     * Sends a member report and maps the two statuses handled here: 204 becomes success and 404
     * becomes a NotFound failure carrying the response value.
     */
    suspend fun reportMember(id: String, request: ReportMemberRequest) {
        val api = ZalsanexAPIManager.shared().membersAPI
        val result = api.reportMember(id, request)
        result
            .onSuccess {
                when(it) {
                    MembersApi.ReportMemberResponseStatus._204 -> {
                        reportResultChannel.send(Result.success(Unit))
                    }
                    is MembersApi.ReportMemberResponseStatus._404 -> {
                        reportResultChannel.send(Result.failure(CommonThrowable.NotFound(it.value)))
                    }
                }
            }
            .onFailure {
                // On a failed call the system status is checked first, then the original throwable
                // is forwarded unchanged as the failure.
                SystemStatusManager.checkStatus()
                reportResultChannel.send(Result.failure(it))
            }
    }

    /**
     * Same flow as the member report, with an extra branch that turns a 400 into a BadRequest
     * failure carrying the response value.
     */
    suspend fun reportReview(id: String, request: ReportReviewRequest) {
        val api = ZalsanexAPIManager.shared().logEntriesAPI
        val result = api.reportReview(id, request)
        result
            .onSuccess {
                when(it) {
                    LogEntriesApi.ReportReviewResponseStatus._204 -> {
                        reportResultChannel.send(Result.success(Unit))
                    }
                    is LogEntriesApi.ReportReviewResponseStatus._400 -> {
                        reportResultChannel.send(Result.failure(CommonThrowable.BadRequest(it.value)))
                    }
                    is LogEntriesApi.ReportReviewResponseStatus._404 -> {
                        reportResultChannel.send(Result.failure(CommonThrowable.NotFound(it.value)))
                    }
                }
            }
            .onFailure {
                SystemStatusManager.checkStatus()
                reportResultChannel.send(Result.failure(it))
            }
    }

    /**
     * List reports map 204, 400 and 404 the same way as review reports, using the lists API.
     */
    suspend fun reportList(id: String, request: ReportListRequest) {
        val api = ZalsanexAPIManager.shared().listsAPI
        val result = api.reportList(id, request)
        result
            .onSuccess {
                when(it) {
                    ListsApi.ReportListResponseStatus._204 -> {
                        reportResultChannel.send(Result.success(Unit))
                    }
                    is ListsApi.ReportListResponseStatus._400 -> {
                        reportResultChannel.send(Result.failure(CommonThrowable.BadRequest(it.value)))
                    }
                    is ListsApi.ReportListResponseStatus._404 -> {
                        reportResultChannel.send(Result.failure(CommonThrowable.NotFound(it.value)))
                    }
                }
            }
            .onFailure {
                SystemStatusManager.checkStatus()
                reportResultChannel.send(Result.failure(it))
            }
    }

    /**
     * Film reports go through the films API's report call and map 204, 400 and 404 like the other
     * report functions.
     */
    private suspend fun reportFilm(id: String, request: ReportProductionRequest) {
        val api = ZalsanexAPIManager.shared().filmsAPI
        val result = api.report(id, request)
        result
            .onSuccess {
                when(it) {
                    FilmsApi.ReportResponseStatus._204 -> {
                        reportResultChannel.send(Result.success(Unit))
                    }
                    is FilmsApi.ReportResponseStatus._400 -> {
                        reportResultChannel.send(Result.failure(CommonThrowable.BadRequest(it.value)))
                    }
                    is FilmsApi.ReportResponseStatus._404 -> {
                        reportResultChannel.send(Result.failure(CommonThrowable.NotFound(it.value)))
                    }
                }
            }
            .onFailure {
                SystemStatusManager.checkStatus()
                reportResultChannel.send(Result.failure(it))
            }
    }

    /**
     * Comment reports use the comments API and follow the same status-to-Result mapping, including
     * 400 as BadRequest.
     */
    suspend fun reportComment(id: String, request: ReportCommentRequest) {
        val api = ZalsanexAPIManager.shared().commentsAPI
        val result = api.reportComment(id, request)
        result
            .onSuccess {
                when(it) {
                    CommentsApi.ReportCommentResponseStatus._204 -> {
                        reportResultChannel.send(Result.success(Unit))
                    }
                    is CommentsApi.ReportCommentResponseStatus._400 -> {
                        reportResultChannel.send(Result.failure(CommonThrowable.BadRequest(it.value)))
                    }
                    is CommentsApi.ReportCommentResponseStatus._404 -> {
                        reportResultChannel.send(Result.failure(CommonThrowable.NotFound(it.value)))
                    }
                }
            }
            .onFailure {
                // As in every report function, the status check runs before the send, and the send
                // suspends until the failure is collected.
                SystemStatusManager.checkStatus()
                reportResultChannel.send(Result.failure(it))
            }
    }
}
