/*
 * Shows the member's email notification settings as switches and saves each change to the server
 * as soon as it is made. After super.onCreate has built the screen, onCreate finds every switch by
 * its key, fills them from CurrentMemberManager and gives each a click listener. A click sends a
 * one-field update through pushUpdate, which runs the request in the view's lifecycle scope. A
 * successful update signs the returned member back in, so the cached account is the truth that
 * reloadSettings reads. A failed update redraws every switch from that cached account, which
 * undoes the click.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.zalsanex.api.MeApi
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import kotlinx.coroutines.launch

class EmailNotificationSettingsFragment : PreferenceFragmentCompat() {

    companion object {
        private const val TAG: String = "EmailNotificationSettingsFragment"
    }

    /**
     * Every field is nullable because findPreference returns null when the key is missing from the
     * inflated XML, and each use is safe-called, so a missing key silently drops that switch
     * instead of crashing.
     */
    private var emailAvailabilityPreference: SwitchPreference? = null
    private var emailBestInShowPreferences: SwitchPreference? = null
    private var emailBuyAvailabilityPreference: SwitchPreference? = null
    private var emailCommentsPreference: SwitchPreference? = null
    private var emailEditorialPreference: SwitchPreference? = null
    private var emailFromFollowedOnlyPreference: SwitchPreference? = null
    private var emailNewFollowerPreference: SwitchPreference? = null
    private var emailNewsPreference: SwitchPreference? = null
    private var emailPartnerMessagesPreference: SwitchPreference? = null
    private var emailRentAvailabilityPreference: SwitchPreference? = null
    private var emailShelfLifePreferences: SwitchPreference? = null
    private var emailWeeklySummaryPreference: SwitchPreference? = null
    /**
     * This holds the group of the three availability switches, which reloadSettings may take off
     * the screen.
     */
    private var watchlistSettingsCategory: PreferenceCategory? = null

	/**
	 * Sends one settings change and reports the outcome with a snackbar; displayMessage is only
	 * shown on success.
	 */
	private fun pushUpdate(request: MemberSettingsUpdateRequest, displayMessage: String) {

        // Every failure path ends here: it logs, shows a fixed message and then calls
        // reloadSettings. Reloading matters because the switch has already flipped locally, and
        // the cached account still holds the server's old value, so the switch snaps back.
        fun handleError(error: Throwable) {
            val errorMessage = "Error saving changes. Try again."
            Log.w(TAG, errorMessage.withError(error))

            (activity as? AbstractZalsanexActivity)?.showErrorSnackBar(errorMessage)

            reloadSettings()
        }

        // The view lifecycle scope cancels the request if the view is destroyed, so no UI is
        // touched after the view is gone.
        viewLifecycleOwner.lifecycleScope.launch {

            val updateResult = ZalsanexAPIManager.shared().meAPI.update(request)

            // A Result is either success or failure, so exactly one of this block and the
            // onFailure block below runs.
            updateResult.onSuccess {
                when (it) {
                    is MeApi.UpdateResponseStatus._200 -> {
                        // The 200 body carries the updated member, and signing it in refreshes the
                        // cached account that later reloads read from.
                        val currentMember = it.value.data
                        CurrentMemberManager.signIn(currentMember)

                        if (activity != null) {
                            (activity as AbstractZalsanexActivity).showSuccessSnackBar(displayMessage)
                        }
                    }
                    is MeApi.UpdateResponseStatus._403 -> {
                        // A 403 or 400 still arrives as a successful call, so it is wrapped as a
                        // throwable and sent through the same error path as a network failure.
                        handleError(CommonThrowable.Forbidden(it.value))
                    }
                    is MeApi.UpdateResponseStatus._400 -> {
                        handleError(CommonThrowable.BadRequest(it.value))
                    }
                }
            }

            // System status is checked before the error is shown, for failures where no HTTP
            // response was handled.
            updateResult.onFailure { e ->
                SystemStatusManager.checkStatus()
                handleError(e)
            }
        }
	}

    /**
     * Copies each flag from the cached account into its switch, and treats a missing account or
     * flag as off. This runs once at creation and again after every failed update, so it must hold
     * no state of its own.
     */
    private fun reloadSettings() {
        emailCommentsPreference?.isChecked = CurrentMemberManager.currentMemberAccount?.emailComments ?: false
        emailNewFollowerPreference?.isChecked = CurrentMemberManager.currentMemberAccount?.emailWhenFollowed ?: false
        emailFromFollowedOnlyPreference?.isChecked = CurrentMemberManager.currentMemberAccount?.emailFromFollowedOnly ?: false
        emailEditorialPreference?.isChecked = CurrentMemberManager.currentMemberAccount?.emailEditorial ?: false
        emailWeeklySummaryPreference?.isChecked = CurrentMemberManager.currentMemberAccount?.emailRushes ?: false
        emailNewsPreference?.isChecked = CurrentMemberManager.currentMemberAccount?.emailNews ?: false
        emailShelfLifePreferences?.isChecked = CurrentMemberManager.currentMemberAccount?.emailShelfLife ?: false
        emailBestInShowPreferences?.isChecked = CurrentMemberManager.currentMemberAccount?.emailBestInShow ?: false
        emailAvailabilityPreference?.isChecked = CurrentMemberManager.currentMemberAccount?.emailAvailability ?: false
        emailRentAvailabilityPreference?.isChecked = CurrentMemberManager.currentMemberAccount?.emailRentAvailability ?: false
        emailBuyAvailabilityPreference?.isChecked = CurrentMemberManager.currentMemberAccount?.emailBuyAvailability ?: false
        emailPartnerMessagesPreference?.isChecked = CurrentMemberManager.currentMemberAccount?.emailPartnerMessages ?: false
        // Watchlist emails are only offered to Patron, Pro, Alum and Crew members
        if (CurrentMemberManager.currentMember?.memberStatus != MemberStatus.Patron) {
            if (CurrentMemberManager.currentMember?.memberStatus != MemberStatus.Pro) {
                if (CurrentMemberManager.currentMember?.memberStatus != MemberStatus.Alum) {
                    if (CurrentMemberManager.currentMember?.memberStatus != MemberStatus.Crew) {
                        // removePreference takes the whole category, so its child switches leave
                        // the screen even though their fields keep pointing at them.
                        watchlistSettingsCategory?.let { preferenceScreen.removePreference(it) }
                    }
                }
            }
        }
    }

    /**
     * The lookups must come after super.onCreate, because PreferenceFragmentCompat calls
     * onCreatePreferences from there and the screen does not exist before that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key must match a key in the email_notification_preferences XML, or the matching
        // field stays null.
        emailCommentsPreference = preferenceManager.findPreference<SwitchPreference?>("email_comments")
        emailNewFollowerPreference = preferenceManager.findPreference<SwitchPreference?>("email_follower")
        emailFromFollowedOnlyPreference = preferenceManager.findPreference<SwitchPreference?>("email_from_followed_only")
        emailWeeklySummaryPreference = preferenceManager.findPreference<SwitchPreference?>("email_weekly_summary")
        emailEditorialPreference = preferenceManager.findPreference<SwitchPreference?>("email_editorial")
        emailNewsPreference = preferenceManager.findPreference<SwitchPreference?>("email_news")
        emailShelfLifePreferences = preferenceManager.findPreference<SwitchPreference?>("email_shelf_life")
        emailBestInShowPreferences = preferenceManager.findPreference<SwitchPreference?>("email_best_in_show")
        emailAvailabilityPreference = preferenceManager.findPreference<SwitchPreference?>("email_availability")
        emailRentAvailabilityPreference = preferenceManager.findPreference<SwitchPreference?>("email_availability_rent")
        emailBuyAvailabilityPreference = preferenceManager.findPreference<SwitchPreference?>("email_availability_buy")
        emailPartnerMessagesPreference = preferenceManager.findPreference<SwitchPreference?>("email_partner_messages")
        watchlistSettingsCategory = preferenceManager.findPreference<PreferenceCategory?>("email_watchlist_category")

        // The switches are filled before any listener is attached, so setting their checked state
        // here triggers no update.
        reloadSettings()

        // A SwitchPreference toggles itself before its click listener runs, so isChecked is
        // already the new value. For example, turning comments off sends emailComments = false and
        // shows "Comments emails disabled" on success. Returning true marks the click as handled.
        emailCommentsPreference?.setOnPreferenceClickListener {

            val preference = it as SwitchPreference
            pushUpdate(MemberSettingsUpdateRequest(emailComments = preference.isChecked),
                "Comments emails " + (if (preference.isChecked) "enabled" else "disabled"))
            true
        }

        // Each listener sets only the request field tied to its own switch, so one click changes
        // one server setting.
        emailNewFollowerPreference?.setOnPreferenceClickListener {

            val preference = it as SwitchPreference
            pushUpdate(MemberSettingsUpdateRequest(emailWhenFollowed = preference.isChecked),
                "New follower emails " + (if (preference.isChecked) "enabled" else "disabled"))
            true
        }

        // The success message for this switch uses different wording from the plain enabled or
        // disabled text of the others.
        emailFromFollowedOnlyPreference?.setOnPreferenceClickListener {

            val preference = it as SwitchPreference
            pushUpdate(MemberSettingsUpdateRequest(emailFromFollowedOnly = preference.isChecked),
                "Activity notifications "+ (if (preference.isChecked) "enabled for all members" else "limited to members you follow"))
            true
        }

        emailEditorialPreference?.setOnPreferenceClickListener {

            val preference = it as SwitchPreference
            pushUpdate(MemberSettingsUpdateRequest(emailEditorial = preference.isChecked),
                "Editorial content suggestions emails " + (if (preference.isChecked) "enabled" else "disabled"))
            true
        }

        // The weekly summary switch maps to the emailRushes field, and reloadSettings reads the
        // same field back.
        emailWeeklySummaryPreference?.setOnPreferenceClickListener {

            val preference = it as SwitchPreference
            pushUpdate(MemberSettingsUpdateRequest(emailRushes = preference.isChecked),
                "Rushes (weekly summary) emails " + (if (preference.isChecked) "enabled" else "disabled"))
            true
        }

        // The news switch maps to emailNews.
        emailNewsPreference?.setOnPreferenceClickListener {

            val preference = it as SwitchPreference
            pushUpdate(MemberSettingsUpdateRequest(emailNews = preference.isChecked),
                "Call Sheet (monthly news) emails " + (if (preference.isChecked) "enabled" else "disabled"))
            true
        }

        emailShelfLifePreferences?.setOnPreferenceClickListener {

            val preference = it as SwitchPreference
            pushUpdate(MemberSettingsUpdateRequest(emailShelfLife = preference.isChecked),
                "Shelf Life (re-release news) emails " + (if (preference.isChecked) "enabled" else "disabled"))
            true
        }

        emailBestInShowPreferences?.setOnPreferenceClickListener {

            val preference = it as SwitchPreference
            pushUpdate(MemberSettingsUpdateRequest(emailBestInShow = preference.isChecked),
                "Best in Show (awards news) emails " + (if (preference.isChecked) "enabled" else "disabled"))
            true
        }

        emailPartnerMessagesPreference?.setOnPreferenceClickListener {

            val preference = it as SwitchPreference
            pushUpdate(MemberSettingsUpdateRequest(emailPartnerMessages = preference.isChecked),
                "Partner offer emails " + (if (preference.isChecked) "enabled" else "disabled"))
            true
        }

        // The three availability switches sit in the watchlist category, so on screens where it
        // was removed these listeners are never reached.
        emailAvailabilityPreference?.setOnPreferenceClickListener {

            val preference = it as SwitchPreference
            pushUpdate(MemberSettingsUpdateRequest(emailAvailability = preference.isChecked),
                "Streaming watchlist emails " + (if (preference.isChecked) "enabled" else "disabled"))
            true
        }

        emailRentAvailabilityPreference?.setOnPreferenceClickListener {

            val preference = it as SwitchPreference
            pushUpdate(MemberSettingsUpdateRequest(emailRentAvailability = preference.isChecked),
                "Rental watchlist emails " + (if (preference.isChecked) "enabled" else "disabled"))
            true
        }

        emailBuyAvailabilityPreference?.setOnPreferenceClickListener {

            val preference = it as SwitchPreference
            pushUpdate(MemberSettingsUpdateRequest(emailBuyAvailability = preference.isChecked),
                "Purchase watchlist emails " + (if (preference.isChecked) "enabled" else "disabled"))
            true
        }
    }

    /**
     * This is called during super.onCreate and inflates the XML that all of the key lookups in
     * onCreate depend on.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.email_notification_preferences, rootKey)
    }
}
