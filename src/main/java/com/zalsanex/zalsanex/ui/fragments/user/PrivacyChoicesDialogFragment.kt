/*
 * Shows a Compose dialog built from PrivacyChoicesManager's state flow, and redraws it on each new
 * state. The two tracking switches are kept as local values, while the sale/sharing switch is sent
 * to the manager as soon as it is flipped. Save passes the two local values and the policy on
 * screen to saveTrackingNow. Only when that returns true does it mark the notice completed and
 * close the dialog. A missing policy shows a retry button that calls refresh, and a refresh in
 * progress shows a spinner instead of the purposes.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.services.PrivacyChoicesManager
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme
import kotlinx.coroutines.launch

/**
 * "Your privacy choices": the analytics and advertising purposes of the current tracking policy,
 * and the opt-out of sale/sharing (saved to the account when signed in, else to this device).
 */
class PrivacyChoicesDialogFragment : DialogFragment() {

    companion object {
        /**
         * Tag under which show adds the dialog to the fragment manager.
         */
        private const val TAG = "PrivacyChoicesDialogFragment"

        /**
         * Makes a new dialog on each call and shows it under TAG.
         */
        fun show(fragmentManager: FragmentManager) {
            PrivacyChoicesDialogFragment().show(fragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The manager is read from appContainer once, when the view is made, and passed to
            // Choices, so every recomposition uses that same instance.
            val manager = appContainer.privacyChoicesManager
            setContent { ZalsanexTheme { Choices(manager) } }
        }

    @Composable
    private fun Choices(manager: PrivacyChoicesManager) {
        // Each state the manager emits recomposes the dialog. The switch values are remembered
        // with policy as the key, so a new policy (for example after refresh) resets both switches
        // to what it permits. A state change with the same policy keeps the member's unsaved
        // toggles.
        val state by manager.state.collectAsState()
        val policy = state.policy
        // The switches start from what the current policy permits.
        var analytics by remember(policy) { mutableStateOf(state.purposeAllowed(true)) }
        var advertising by remember(policy) { mutableStateOf(state.purposeAllowed(false)) }
        val colors = ZalsanexTheme.colors
        Column(
            Modifier.background(colors.uiBackground).padding(20.dp).verticalScroll(rememberScrollState())
        ) {
            Text("Your privacy choices", color = colors.textPrimary)
            // Only the non-null messages are shown, so anywhere from none to three lines appear,
            // in this order.
            listOfNotNull(state.message, state.deviceMessage, state.saleSharingMessage).forEach {
                Text(it, color = colors.textPrimary, modifier = Modifier.padding(top = 8.dp))
            }
            // The three branches are exclusive: refreshing wins even when a policy is present, and
            // the purposes only appear when not refreshing and a policy exists.
            if (state.refreshing) {
                CircularProgressIndicator(Modifier.padding(16.dp).align(Alignment.CenterHorizontally))
            } else if (policy == null) {
                TextButton(onClick = { manager.refresh() }) { Text("Try again") }
            } else {
                Text(policy.message, color = colors.textPrimary, modifier = Modifier.padding(top = 8.dp))
                Purpose(policy.analytics.label, policy.analytics.description, analytics) { analytics = it }
                Purpose(policy.advertising.label, policy.advertising.description, advertising) { advertising = it }
            }
            val account = state.account
            // Unlike the two purposes, this switch keeps no local value. Its position comes from
            // the account's effectiveOptOut when signed in, else from the device's localOptOut.
            // Each flip goes straight to updateSaleSharing with the account revision, which is
            // null without an account, and the switch is disabled while the state reports saving.
            Purpose(
                account?.label ?: "Opt out of sale and sharing",
                account?.note.orEmpty(),
                account?.effectiveOptOut ?: state.localOptOut,
                enabled = !state.saving,
            ) { optOut -> manager.updateSaleSharing(optOut, account?.revision) }
            Button(
                onClick = {
                    lifecycleScope.launch {
                        // saveTrackingNow suspends in the fragment's lifecycleScope; on false the
                        // dialog stays open with the switches as they are.
                        if (manager.saveTrackingNow(analytics, advertising, policy)) {
                            manager.markNoticeCompleted()
                            dismissAllowingStateLoss()
                        }
                    }
                },
                enabled = !state.refreshing && !state.saving,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            ) { Text("Save") }
        }
    }

    /**
     * One labelled switch row. The label column takes the remaining width so the switch stays at
     * the row's end, and an empty description adds no second line.
     */
    @Composable
    private fun Purpose(label: String, description: String, checked: Boolean, enabled: Boolean = true, onChange: (Boolean) -> Unit) {
        val colors = ZalsanexTheme.colors
        Row(Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(label, color = colors.textPrimary)
                if (description.isNotEmpty()) Text(description, color = colors.textPrimary)
            }
            Switch(checked = checked, onCheckedChange = onChange, enabled = enabled)
        }
    }
}
