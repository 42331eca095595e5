/*
 * Shows a crew-only settings panel whose two switches mirror boolean preferences in the app's
 * DataStore. onCreateView stores the binding in a field, onViewCreated reads it, and onDestroyView
 * clears it, so view work only happens between those calls. A member without access gets the whole
 * view hidden, and no switch is loaded or wired. Each switch starts from the first DataStore
 * snapshot and writes its key back whenever toggled.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.AppContainer
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentSettingsCrewBinding
import com.zalsanex.zalsanex.dataStore
import com.zalsanex.zalsanex.helpers.isAppTestAccount
import com.zalsanex.zalsanex.services.CurrentMemberManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SettingsCrewFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentSettingsCrewBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val settingsBinding = FragmentSettingsCrewBinding.inflate(inflater, container, false)
        binding = settingsBinding
        return settingsBinding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early if the view was already torn down, rather than throwing.
        val binding = this.binding ?: return

        val memberId = CurrentMemberManager.memberId
        val currentMember = CurrentMemberManager.currentMember
        // Only crew members and app test accounts see these settings
        val canAccess = currentMember?.memberStatus == MemberStatus.Crew || memberId?.isAppTestAccount() == true

        if (!canAccess) {
            view.isGone = true
            return
        }

        view.isVisible = true

        viewLifecycleOwner.lifecycleScope.launch {
            // A missing key reads as false, so a new install shows the switch off; if this value
            // arrives after the listener below is attached, setting isChecked fires that listener
            // and writes the same value back.
            binding.siteUrlSwitch.isChecked =
                requireContext().dataStore.data.first()
                    .get(AppContainer.useStagingURLPreferenceKey) ?: false
        }

        binding.siteUrlLabel.text = getString(R.string.toggle_staging_label)
        binding.siteUrlSwitch.setOnCheckedChangeListener { _, checked ->
            viewLifecycleOwner.lifecycleScope.launch {
                requireContext().dataStore.edit { prefs ->
                    prefs[AppContainer.useStagingURLPreferenceKey] = checked
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            binding.modernViewsSwitch.isChecked =
                requireContext().dataStore.data.first()
                    .get(AppContainer.useModernViewsPreferenceKey) ?: false
        }

        binding.modernViewsLabel.text = getString(R.string.toggle_modern_views_label)
        binding.modernViewsSwitch.setOnCheckedChangeListener { _, checked ->
            viewLifecycleOwner.lifecycleScope.launch {
                requireContext().dataStore.edit { prefs ->
                    prefs[AppContainer.useModernViewsPreferenceKey] = checked
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so they can be garbage-collected while the fragment lives on.
        binding = null
    }
}
