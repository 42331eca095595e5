/*
 * Shows a list of email notification switches, builds it from the current member's account flags,
 * and sends each toggle to the view model. onCreateView inflates the binding and keeps it until
 * onDestroyView clears it. onViewCreated starts collecting the view model's update results, then
 * sets up the list and the toolbar. Each switch tap goes to pushUpdate. A success result shows a
 * snackbar, and a failure rebuilds every row from CurrentMemberManager, logs a warning and shows
 * an error. reloadSettings reads CurrentMemberManager each time it runs, so the rows reflect the
 * account state held there at that moment.
 */
package com.zalsanex.zalsanex.ui.fragments.user.notifications

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.databinding.FragmentNotificationSettingsBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarMargin
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showSuccessSnackBar
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import kotlinx.coroutines.launch

class EmailNotificationSettingsFragment : Fragment() {

    companion object {
        /**
         * Log tag for the warning written when saving a change fails.
         */
        private const val TAG = "EmailNotificationSettingsFragment"
    }

    private val viewModel: NotificationSettingsViewModel by viewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views between a
     * view's destruction and the next inflation.
     */
    private var binding: FragmentNotificationSettingsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated view is not attached to the container, because the fragment returns only
        // the root for the framework to attach.
        return FragmentNotificationSettingsBinding.inflate(inflater, container, false).also {
            this.binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTrackingScreen(TrackScreen.Settings.Notifications.Email)
        // If the binding is null, nothing is set up and the screen stays empty.
        binding?.let {
            collectResult(it)
            configure(it.listView)
            configure(it.toolbarInclude.toolbar)
            it.root.addNavigationBarPadding()
        }
    }

    /**
     * Clearing happens after super so the view is torn down first, and later code must treat the
     * binding as possibly null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun collectResult(binding: FragmentNotificationSettingsBinding) {
        // Scoping to viewLifecycleOwner ends collection when the view is destroyed, and
        // flowWithLifecycle pauses it while the view is below STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.updateResult
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { result ->
                    result.onSuccess {
                        // The success value itself is the snackbar message.
                        showSuccessSnackBar(it)
                    }
                    result.onFailure { exception ->
                        // Refresh the entire list so the switches show the stored states again.
                        (binding.listView.adapter as? NotificationSettingsListAdapter)?.let {
                            // If the list has no NotificationSettingsListAdapter yet, the safe
                            // cast gives null and no reload happens, though the warning and
                            // snackbar still appear.
                            reloadSettings(it)
                        }
                        Log.w(TAG, "Error saving change. Try again.".withError(exception))
                        showErrorSnackBar("Error saving change. Try again.")
                    }
                }
        }
    }

    private fun configure(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The listener only forwards the setting and its new checked state, and nothing else
        // changes here, so the switch shows the new value until a failure triggers a reload.
        val adapter = NotificationSettingsListAdapter().apply {
            listener = object : NotificationSettingSelectionListener {
                override fun onSettingClick(setting: NotificationSetting, isChecked: Boolean) {
                    viewModel.pushUpdate(setting, isChecked)
                }
            }
        }
        // Rows are submitted before the adapter is attached, so the first layout already has
        // content.
        reloadSettings(adapter)
        recyclerView.adapter = adapter
        // The list gets a navigation bar margin, while the root gets padding in onViewCreated.
        recyclerView.addNavigationBarMargin()
    }

    private fun configure(toolbar: MaterialToolbar) {
        toolbar.setTitle(R.string.pref_email_title)
        // The back arrow goes to the previous destination in the navigation graph.
        toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
    }

    /**
     * Builds a flat list of headings, switches and one closing text row, then submits it. The
     * failure handler calls this again to discard the unsaved switch states. Each switch is false
     * when currentMemberAccount is null or its flag is null, so with no account loaded every
     * switch shows off.
     */
    fun reloadSettings(adapter: NotificationSettingsListAdapter) {
        val newItems = buildList {
            add(NotificationSettingsListAdapter.Row.Heading(NotificationSettingHeading.Activity))
            // Each flag reads currentMemberAccount again instead of using a single local copy.
            val emailWhenFollowed =
                CurrentMemberManager.currentMemberAccount?.emailWhenFollowed
                    ?: false
            val emailComments =
                CurrentMemberManager.currentMemberAccount?.emailComments ?: false
            val emailFromFollowedOnly =
                CurrentMemberManager.currentMemberAccount?.emailFromFollowedOnly
                    ?: false
            add(
                NotificationSettingsListAdapter.Row.Switch(
                    setting = NotificationSetting.Email.NewFollowers,
                    isChecked = emailWhenFollowed,
                )
            )
            add(
                NotificationSettingsListAdapter.Row.Switch(
                    setting = NotificationSetting.Email.NewComments,
                    isChecked = emailComments,
                )
            )
            add(
                NotificationSettingsListAdapter.Row.Switch(
                    setting = NotificationSetting.Email.OnlyForMembersYouFollow,
                    isChecked = emailFromFollowedOnly,
                )
            )
            // True only for Patron, Pro, Alum or Crew. A null currentMember gives contains(null) =
            // false, which hides the section. For example, a Crew member sees the Watchlist
            // heading and three switches, and any other status skips from the activity switches
            // straight to the video store section.
            val proOrPatron =
                listOf(MemberStatus.Patron, MemberStatus.Pro, MemberStatus.Alum, MemberStatus.Crew).contains(
                    CurrentMemberManager.currentMember?.memberStatus
                )
            if (proOrPatron) {
                // The three availability switches below are shown only when proOrPatron is true.
                add(NotificationSettingsListAdapter.Row.Heading(NotificationSettingHeading.Watchlist))
                val emailAvailability =
                    CurrentMemberManager.currentMemberAccount?.emailAvailability ?: false
                val emailRentAvailability =
                    CurrentMemberManager.currentMemberAccount?.emailRentAvailability ?: false
                val emailBuyAvailability =
                    CurrentMemberManager.currentMemberAccount?.emailBuyAvailability ?: false
                add(
                    NotificationSettingsListAdapter.Row.Switch(
                        setting = NotificationSetting.Email.NewFilmsAvailableToStream,
                        isChecked = emailAvailability,
                    )
                )
                add(
                    NotificationSettingsListAdapter.Row.Switch(
                        setting = NotificationSetting.Email.NewFilmsAvailableToRent,
                        isChecked = emailRentAvailability,
                    )
                )
                add(
                    NotificationSettingsListAdapter.Row.Switch(
                        setting = NotificationSetting.Email.NewFilmsAvailableToBuy,
                        isChecked = emailBuyAvailability,
                    )
                )
            }
            // The video store section is shown to every member regardless of status.
            add(NotificationSettingsListAdapter.Row.Heading(NotificationSettingHeading.VideoStore))
            val emailVideoStoreAvailability =
                CurrentMemberManager.currentMemberAccount?.emailVideoStoreAvailability
                    ?: false
            val emailVideoStoreRentalExpiry =
                CurrentMemberManager.currentMemberAccount?.emailVideoStoreRentalExpiry
                    ?: false
            add(
                NotificationSettingsListAdapter.Row.Switch(
                    setting = NotificationSetting.Email.VideoStoreSuggestions,
                    isChecked = emailVideoStoreAvailability,
                )
            )
            add(
                NotificationSettingsListAdapter.Row.Switch(
                    setting = NotificationSetting.Email.VideoStoreExpiry,
                    isChecked = emailVideoStoreRentalExpiry,
                )
            )
            // The general section holds six switches and is also shown regardless of status.
            add(NotificationSettingsListAdapter.Row.Heading(NotificationSettingHeading.General))
            val emailCallSheet =
                CurrentMemberManager.currentMemberAccount?.emailCallSheet ?: false
            val emailRushes = CurrentMemberManager.currentMemberAccount?.emailRushes ?: false
            val emailNews = CurrentMemberManager.currentMemberAccount?.emailNews ?: false
            val emailShelfLife =
                CurrentMemberManager.currentMemberAccount?.emailShelfLife ?: false
            val emailBestInShow =
                CurrentMemberManager.currentMemberAccount?.emailBestInShow ?: false
            val emailPartnerMessages =
                CurrentMemberManager.currentMemberAccount?.emailPartnerMessages ?: false
            add(
                NotificationSettingsListAdapter.Row.Switch(
                    setting = NotificationSetting.Email.CallSheet,
                    isChecked = emailCallSheet,
                )
            )
            add(
                NotificationSettingsListAdapter.Row.Switch(
                    setting = NotificationSetting.Email.Rushes,
                    isChecked = emailRushes,
                )
            )
            add(
                NotificationSettingsListAdapter.Row.Switch(
                    setting = NotificationSetting.Email.News,
                    isChecked = emailNews,
                )
            )
            add(
                NotificationSettingsListAdapter.Row.Switch(
                    setting = NotificationSetting.Email.ShelfLife,
                    isChecked = emailShelfLife,
                )
            )
            add(
                NotificationSettingsListAdapter.Row.Switch(
                    setting = NotificationSetting.Email.BestInShow,
                    isChecked = emailBestInShow,
                )
            )
            // This row's checked state comes from the emailPartnerMessages flag, not a field named
            // after PartnerOffers.
            add(
                NotificationSettingsListAdapter.Row.Switch(
                    setting = NotificationSetting.Email.PartnerOffers,
                    isChecked = emailPartnerMessages,
                )
            )
            // A plain text row from the trusted_partner_privacy string always ends the list,
            // directly after the partner offers switch.
            add(
                NotificationSettingsListAdapter.Row.Text(getString(R.string.trusted_partner_privacy))
            )
        }
        // The whole list is replaced. It has 19 rows with the watchlist section (4 + 4 + 3 + 7 +
        // 1) and 15 rows without it.
        adapter.submitList(newItems)
    }
}
