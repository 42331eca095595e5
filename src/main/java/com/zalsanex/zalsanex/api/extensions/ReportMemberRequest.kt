/*
 * Maps each member-report reason to whether a message must be given and to the long and short
 * string resources that label it. requiresMessage is a plain equality test, so it returns false
 * for every reason except the two it names. Both resource getters cover each known reason and
 * throw IllegalStateException for Unknown, so only known reasons should reach display.
 */
package com.zalsanex.zalsanex.api.extensions

import com.zalsanex.api.model.ReportMemberRequest
import com.zalsanex.zalsanex.R

/**
 * As for comments (Plagiarism, Other): PlagiaristAccount and Other need a message; Unknown never does.
 */
val ReportMemberRequest.Reason.requiresMessage: Boolean
    get() = this == ReportMemberRequest.Reason.PlagiaristAccount || this == ReportMemberRequest.Reason.Other

/**
 * The long label, with one branch per known reason. Unknown has no label and throws.
 */
val ReportMemberRequest.Reason.stringId: Int
    get() = when (this) {
        ReportMemberRequest.Reason.AbusiveAccount -> R.string.report_abusive_account
        ReportMemberRequest.Reason.HatefulAccount -> R.string.report_hateful_account
        ReportMemberRequest.Reason.ManipulativeAccount -> R.string.report_manipulative_account
        ReportMemberRequest.Reason.OffensiveAccount -> R.string.report_offensive_account
        ReportMemberRequest.Reason.ParodyAccount -> R.string.report_parody_account
        ReportMemberRequest.Reason.PiracyAccount -> R.string.report_piracy_account
        // One of the two reasons for which requiresMessage returns true.
        ReportMemberRequest.Reason.PlagiaristAccount -> R.string.report_plagiarist_account
        ReportMemberRequest.Reason.SolicitousAccount -> R.string.report_solicitous_account
        ReportMemberRequest.Reason.SpamAccount -> R.string.report_spam_account
        // Maps to the generic report_other string rather than to an account-specific one.
        ReportMemberRequest.Reason.Other -> R.string.report_other
        is ReportMemberRequest.Reason.Unknown -> error("Illogical to display an unknown report member reason.")
    }

/**
 * The short label. Its branches match stringId one for one, so a new reason needs an entry in
 * both.
 */
val ReportMemberRequest.Reason.shortStringId: Int
    get() = when (this) {
        ReportMemberRequest.Reason.AbusiveAccount -> R.string.report_short_abusive_account
        ReportMemberRequest.Reason.HatefulAccount -> R.string.report_short_hateful_account
        ReportMemberRequest.Reason.ManipulativeAccount -> R.string.report_short_manipulative_account
        ReportMemberRequest.Reason.OffensiveAccount -> R.string.report_short_offensive_account
        ReportMemberRequest.Reason.ParodyAccount -> R.string.report_short_parody_account
        ReportMemberRequest.Reason.PiracyAccount -> R.string.report_short_piracy_account
        ReportMemberRequest.Reason.PlagiaristAccount -> R.string.report_short_plagiarist_account
        ReportMemberRequest.Reason.SolicitousAccount -> R.string.report_short_solicitous_account
        ReportMemberRequest.Reason.SpamAccount -> R.string.report_short_spam_account
        ReportMemberRequest.Reason.Other -> R.string.report_short_other
        is ReportMemberRequest.Reason.Unknown -> error("Illogical to display an unknown report member reason.")
    }
