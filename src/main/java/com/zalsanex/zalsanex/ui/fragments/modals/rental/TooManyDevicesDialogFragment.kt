/*
 * Shows a dialog whose whole content is a Compose modal and passes the modal's OK tap to whatever
 * listener the host has assigned. onCreateView builds the Compose view and onViewCreated sets its
 * content, so the cast there depends on onCreateView's return type.
 */
package com.zalsanex.zalsanex.ui.fragments.modals.rental

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.ui.composables.modals.TooManyDevicesModal

class TooManyDevicesDialogFragment : DialogFragment() {
    /**
     * This is a plain property that is not kept with the fragment's saved state. It stays null
     * until the host sets it, and while it is null, tapping OK does nothing.
     */
    var listener: TooManyDevicesDialogListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply {
        clipToPadding = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            TooManyDevicesModal(onOk = { listener?.onOk() })
        }
    }

}
