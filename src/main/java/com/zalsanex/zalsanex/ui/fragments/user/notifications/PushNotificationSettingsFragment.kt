/*
 * Shows the push-notification preferences as a list of section headings and switches, with each
 * switch's state read from the current member account. onViewCreated starts collecting save
 * results, builds the list and sets up the toolbar. Each switch toggle is passed to the view
 * model, whose results go to PushSettingUpdateCollector while the view is at least started.
 * reloadSettings rebuilds every row from the account, and the collector calls it again after a
 * failed save. The binding exists only between onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.user.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentNotificationSettingsBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarMargin
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen

import kotlinx.coroutines.launch

class PushNotificationSettingsFragment : Fragment() {

    /**
     * Non-null only while a view exists, so nothing here keeps a destroyed view hierarchy alive
     * after onDestroyView clears it.
     */
    private var binding: FragmentNotificationSettingsBinding? = null
    private val viewModel: NotificationSettingsViewModel by viewModels()

    /**
     * attachToRoot is false because the fragment manager adds the returned root view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentNotificationSettingsBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTrackingScreen(TrackScreen.Settings.Notifications.Push)
        binding?.let {
            // Collection starts before the list has an adapter; the collector looks up the adapter
            // only when a failure arrives.
            collectResult(it)
            it.listView.configure()
            it.toolbarInclude.toolbar.configure()
            it.root.addNavigationBarPadding()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun collectResult(binding: FragmentNotificationSettingsBinding) {
        // The job is tied to the view lifecycle, so it is cancelled with the view and never
        // outlives the captured binding. flowWithLifecycle also stops collecting below STARTED and
        // restarts the upstream flow when the view is started again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.updateResult
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect(PushSettingUpdateCollector(this@PushNotificationSettingsFragment, binding))
        }
    }

    private fun RecyclerView.configure() {
        layoutManager = LinearLayoutManager(requireContext())
        val adapter = NotificationSettingsListAdapter()
        // A click only forwards the setting and its new state; the rows are not rebuilt here, only
        // after a failed save.
        adapter.listener = object : NotificationSettingSelectionListener {
            override fun onSettingClick(setting: NotificationSetting, isChecked: Boolean) {
                viewModel.pushUpdate(setting, isChecked)
            }
        }
        // Rows are submitted before the adapter is attached to the list.
        reloadSettings(adapter)
        this.adapter = adapter
        addNavigationBarMargin()
    }

    private fun MaterialToolbar.configure() {
        setTitle(R.string.pref_push_title)
        setNavigationOnClickListener {
            // NotificationSettingsActivity hosts this screen without a navigation host: there the
            // back arrow closes the activity.
            if (parentFragment is NavHostFragment) findNavController().navigateUp() else activity?.finish()
        }
    }

    /**
     * Internal so that PushSettingUpdateCollector can call it. If there is no current account,
     * every switch reads as off. With watchlist access the list has 4 headings and 4 + 3 + 2 + 3 =
     * 12 switches, 16 rows in all. Without access it has 3 headings and 9 switches, 12 rows.
     */
    internal fun reloadSettings(adapter: NotificationSettingsListAdapter) {
        val rows = mutableListOf<NotificationSettingsListAdapter.Row>()

        rows += NotificationSettingsListAdapter.Row.Heading(NotificationSettingHeading.Activity)
        val newFollowersEnabled = CurrentMemberManager.currentMemberAccount?.pushNotificationsForNewFollowers ?: false
        val newCommentsEnabled = CurrentMemberManager.currentMemberAccount?.pushNotificationsForComments ?: false
        val newLikesForYourReviewsEnabled = CurrentMemberManager.currentMemberAccount?.pushNotificationsForReviewLikes ?: false
        val newLikesForYourListsEnabled = CurrentMemberManager.currentMemberAccount?.pushNotificationsForListLikes ?: false
        rows += NotificationSettingsListAdapter.Row.Switch(NotificationSetting.Push.NewFollowers, newFollowersEnabled)
        rows += NotificationSettingsListAdapter.Row.Switch(NotificationSetting.Push.NewComments, newCommentsEnabled)
        rows += NotificationSettingsListAdapter.Row.Switch(NotificationSetting.Push.NewLikesForYourReviews, newLikesForYourReviewsEnabled)
        rows += NotificationSettingsListAdapter.Row.Switch(NotificationSetting.Push.NewLikesForYourLists, newLikesForYourListsEnabled)

        // Watchlist
        val hasAccess = CurrentMemberManager.currentMember?.memberStatus in listOf(MemberStatus.Patron, MemberStatus.Pro, MemberStatus.Alum, MemberStatus.Crew)
        // The watchlist heading and its three switches are shown only for Patron, Pro, Alum or
        // Crew status. A null member or any other status leaves the whole section out.
        if (hasAccess) {
            rows += NotificationSettingsListAdapter.Row.Heading(NotificationSettingHeading.Watchlist)
            val newFilmsAvailableToStream = CurrentMemberManager.currentMemberAccount?.pushNotificationsForAvailability ?: false
            val newFilmsAvailableToRent = CurrentMemberManager.currentMemberAccount?.pushNotificationsForRentAvailability ?: false
            val newFilmsAvailableToBuy = CurrentMemberManager.currentMemberAccount?.pushNotificationsForBuyAvailability ?: false
            rows += NotificationSettingsListAdapter.Row.Switch(NotificationSetting.Push.NewFilmsAvailableToStream, newFilmsAvailableToStream)
            rows += NotificationSettingsListAdapter.Row.Switch(NotificationSetting.Push.NewFilmsAvailableToRent, newFilmsAvailableToRent)
            rows += NotificationSettingsListAdapter.Row.Switch(NotificationSetting.Push.NewFilmsAvailableToBuy, newFilmsAvailableToBuy)
        }

        // Video store
        rows += NotificationSettingsListAdapter.Row.Heading(NotificationSettingHeading.VideoStore)
        val videoStoreSuggestions = CurrentMemberManager.currentMemberAccount?.pushNotificationsForVideoStoreAvailability ?: false
        val videoStoreExpiry = CurrentMemberManager.currentMemberAccount?.pushNotificationsForVideoStoreRentalExpiry ?: false
        rows += NotificationSettingsListAdapter.Row.Switch(NotificationSetting.Push.VideoStoreSuggestions, videoStoreSuggestions)
        rows += NotificationSettingsListAdapter.Row.Switch(NotificationSetting.Push.VideoStoreExpiry, videoStoreExpiry)

        // General
        rows += NotificationSettingsListAdapter.Row.Heading(NotificationSettingHeading.General)
        val platformAndAccountAlerts = CurrentMemberManager.currentMemberAccount?.pushNotificationsForGeneralAnnouncements ?: false
        val partnerOffers = CurrentMemberManager.currentMemberAccount?.pushNotificationsForPartnerMessages ?: false
        val editorialContent = CurrentMemberManager.currentMemberAccount?.pushNotificationsForEditorialContent ?: false
        rows += NotificationSettingsListAdapter.Row.Switch(NotificationSetting.Push.PlatformAndAccountAlerts, platformAndAccountAlerts)
        rows += NotificationSettingsListAdapter.Row.Switch(NotificationSetting.Push.PartnerOffers, partnerOffers)
        rows += NotificationSettingsListAdapter.Row.Switch(NotificationSetting.Push.EditorialContent, editorialContent)

        // Each call submits a newly built list holding the account's current values. Calling it
        // after a failed save therefore shows the stored values in place of the toggled ones.
        adapter.submitList(rows)
    }

    companion object {
        private const val TAG = "PushNotificationSettingsFragment"
    }
}
