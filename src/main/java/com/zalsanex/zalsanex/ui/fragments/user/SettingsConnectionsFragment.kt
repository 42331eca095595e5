/*
 * Builds a settings screen of rows that navigate to other settings routes or open confirmation
 * dialogs, and updates row visibility from view-model state. All wiring happens in onCreateView,
 * where the inflated binding is kept only in local closures and never stored as a field. Log
 * sharing runs as a round trip: the share-logs dialog is shown on the child manager, onShareLogs
 * asks LogUploaderViewModel to upload today's cache folder, and the result arrives through its
 * events LiveData. Account disable and delete callbacks forward the entered credentials to the
 * activity-scoped SettingsViewModel.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentSettingsConnectionsBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.canAccessVideoStore
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showNeutralSnackBar
import com.zalsanex.zalsanex.showSuccessSnackBar
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity.Route
import com.zalsanex.zalsanex.ui.fragments.modals.DeleteLanguageModelsDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.DisableAccountDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.DisableAccountDialogListener
import com.zalsanex.zalsanex.ui.fragments.modals.ShareLogsDialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.ShareLogsDialogListener
import com.zalsanex.zalsanex.ui.fragments.videostore.VideoStoreLibraryViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class SettingsConnectionsFragment : Fragment(), ShareLogsDialogListener, DisableAccountDialogListener {
    /**
     * The video store and log uploader view models are scoped to this fragment, while
     * SettingsViewModel and LanguageModelsViewModel are shared with the hosting activity through
     * activityViewModels.
     */
    private val videoStoreViewModel by viewModels<VideoStoreLibraryViewModel> { VideoStoreLibraryViewModel.Factory }
    private val model: SettingsViewModel by activityViewModels()
    private val logUploaderViewModel: LogUploaderViewModel by viewModels()
    private val languageModelsViewModel: LanguageModelsViewModel by activityViewModels()

    companion object {
        private const val TAG = "Settings 🤝🧩"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: FragmentSettingsConnectionsBinding = FragmentSettingsConnectionsBinding.inflate(inflater, container, false)

        // This coroutine and the UI events collector below run on the fragment's lifecycleScope,
        // not the view's, so they can outlive this binding after the view is destroyed. The LiveData
        // above is tied to viewLifecycleOwner instead.
        lifecycleScope.launch {
            // Only an explicit false stops here; a null access value still goes on to fetch
            // history.
            if (CurrentMemberManager.canAccessVideoStore == false) return@launch

            // Only success is handled, so after a failed fetch or denied access the row keeps
            // whatever visibility the layout gives it.
            videoStoreViewModel.fetchHistoryItem()
                .onSuccess { response ->
                    if (response.items.isNotEmpty()) {
                        binding.zalsanexVideoStore.visibility = View.VISIBLE
                    } else {
                        binding.zalsanexVideoStore.visibility = View.GONE
                    }
                }
        }

        binding.changeAppIcons.setOnClickListener {
            // This route sets its transition through the anim block with slide(), while the other
            // rows use slideAnimations().
            findNavController().navigate(Route.ChangeAppIcon) {
                anim {
                    slide()
                }
            }
        }

        binding.advancedSettings.setOnClickListener {
            findNavController().navigate(Route.AdvancedSettings) {
                slideAnimations()
            }
        }

        binding.managePushNotifications.setOnClickListener {
            findNavController().navigate(Route.PushNotificationSettings) {
                slideAnimations()
            }
        }

        binding.manageEmailNotifications.setOnClickListener {
            findNavController().navigate(Route.EmailNotificationSettings) {
                slideAnimations()
            }
        }

        binding.manageSubscriptions.setOnClickListener {
            findNavController().navigate(Route.SubscriptionSettings) {
                slideAnimations()
            }
        }

        binding.zalsanexVideoStore.setOnClickListener {
            findNavController().navigate(Route.VideoStoreSettings) {
                slideAnimations()
            }
        }

        // LiveData hands its current value to every new observer, so without the handled flag a
        // recreated view would show the last upload snackbar again.
        logUploaderViewModel.events.observe(viewLifecycleOwner) { event ->
            if (event.handled) {
                return@observe
            }

            // consume this event to ensure it isn't triggered again
            event.handled = true

            when (event) {
                is LogUploaderViewModel.Event.Success -> {
                    Log.d("📤 Log uploader", "logs uploaded")
                    showSuccessSnackBar(getString(R.string.share_logs_success_toast))
                }
                is LogUploaderViewModel.Event.Failure -> {
                    Log.e("📤 Log uploader", event.message)
                    showErrorSnackBar(event.message, Snackbar.LENGTH_LONG)
                }
            }

            // The zip is deleted after both success and failure, once the snackbar has been shown.
            event.logsZipFile?.let { logsZipFile ->
                logsZipFile.delete()
                Log.d("📤 Log uploader", "zip file deleted")
            }
        }

        binding.privacyChoices.setOnClickListener {
            // This dialog goes on the parent fragment manager, unlike the share-logs,
            // delete-models and disable-account dialogs, which go on the child manager.
            PrivacyChoicesDialogFragment.show(parentFragmentManager)
        }

        binding.privacyNotice.setOnClickListener {
            findNavController().navigate(Route.Web("https://zalsanex.com/legal/privacy-notice/")) {
                slideAnimations()
            }
        }

        binding.termsOfUse.setOnClickListener {
            findNavController().navigate(Route.Web("https://zalsanex.com/legal/terms-of-use/")) {
                slideAnimations()
            }
        }

        // Visibility is forced here, so the row is shown whatever the layout declares.
        binding.sendLogs.visibility = View.VISIBLE
        binding.sendLogs.setOnClickListener {
            // The dialog is added to childFragmentManager, which makes this fragment its parent.
            ShareLogsDialogFragment().show(childFragmentManager, "share-logs-modal")
        }

        // This collector runs until the view is destroyed and keeps updating the row's
        // visibility every time the downloaded-models state changes.
        viewLifecycleOwner.lifecycleScope.launch {
            languageModelsViewModel.hasDownloadedLanguageModels.collect { hasModels ->
                binding.deleteLanguagesModels.visibility =
                    if (hasModels) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launch {
            languageModelsViewModel.uiEvents.collect { uiEvent ->
                when (uiEvent) {
                    is LanguageModelsViewModel.UiEvent.ShowError ->
                        showErrorSnackBar(getString(uiEvent.messageRes))
                    is LanguageModelsViewModel.UiEvent.ShowSuccess ->
                        showSuccessSnackBar(getString(uiEvent.messageRes))
                }
            }
        }
        // Clicks are only possible while the collector above keeps the row visible, which happens
        // while downloaded models exist.
        binding.deleteLanguagesModels.setOnClickListener {
            DeleteLanguageModelsDialogFragment().show(
                childFragmentManager,
                "delete-language-models-modal"
            )
        }


        binding.disableAccount.setOnClickListener {
            DisableAccountDialogFragment().show(childFragmentManager, "disable-account-modal")
        }

        return binding.root
    }

    /**
     * A neutral snackbar appears before the upload starts, and the success or error snackbar
     * follows later from the events observer.
     */
    override fun onShareLogs() {
        showNeutralSnackBar(getString(R.string.share_logs_init_toast))

        // yyyy_MM_dd format
        val simpleDateFormat = SimpleDateFormat("yyyy_MM_dd", Locale.US)
        // Locale.US keeps ASCII digits on any device locale, so the name is always four year
        // digits, then two month digits and two day digits, joined by underscores. The device's
        // default time zone decides which day it is.
        val nowFormatted: String = simpleDateFormat.format(Date())
        // Only the folder for the current day is sent, for example cacheDir/logs/ followed by that
        // formatted name, and logs from earlier days are left out.
        val logsDirectory = File(requireContext().cacheDir, "logs/$nowFormatted")
        logUploaderViewModel.sendLogs(logsDirectory)
    }

    override fun onDisableAccount(password: String, twoFACode: String?) {
        // The password and optional 2FA code are passed unchanged, so a null code reaches the view
        // model as null.
        model.disableAccount(password, twoFACode)
    }

    override fun onDeleteAccount(password: String, twoFACode: String?) {
        // This takes the same credential pair as onDisableAccount but calls deleteAccount on the
        // shared SettingsViewModel instead.
        model.deleteAccount(password, twoFACode)
    }
}
