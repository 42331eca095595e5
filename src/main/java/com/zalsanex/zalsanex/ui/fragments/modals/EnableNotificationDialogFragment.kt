/*
 * Shows a Compose dialog offering to open the notification settings screen, or to close with "not
 * now".
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.ui.activities.user.NotificationSettingsActivity
import com.zalsanex.zalsanex.ui.composables.modals.EnableNotificationModal

/**
 * Shown when no delivery channel (email or push) is on: offers the notification settings.
 */
class EnableNotificationDialogFragment : DialogFragment() {
    /**
     * The root is a bare ComposeView whose content is set once the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply { clipToPadding = true }

    /**
     * Both choices dismiss the dialog; only "open settings" also starts
     * NotificationSettingsActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            EnableNotificationModal(
                onOpenSettings = {
                    dismiss()
                    startActivity(Intent(requireContext(), NotificationSettingsActivity::class.java))
                },
                onNotNow = { dismiss() }
            )
        }
    }
}
