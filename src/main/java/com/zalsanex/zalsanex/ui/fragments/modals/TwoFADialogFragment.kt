/*
 * Asks for a two-factor code during sign-in. newInstance stores the username and password in the
 * arguments. onViewCreated reads them so that submitting can pass all three values to
 * TwoFADialogListener.requestLoginWithTwoFACode. Cancel tells the same listener through onCancel.
 * Both buttons dismiss the dialog before the callback.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.ui.composables.modals.TwoFAModal

/**
 * Asks for the two-factor code of a sign-in; submitting hands the code, with the username and
 * password it was created with, to the parent fragment (or else the activity).
 */
class TwoFADialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply { clipToPadding = true }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the dialog was not created through newInstance. A missing
        // value becomes "".
        val username = requireArguments().getString(ARG_USERNAME).orEmpty()
        val password = requireArguments().getString(ARG_PASSWORD).orEmpty()
        (view as ComposeView).setContent {
            // Both paths dismiss first, then call listener(). If nothing implements the interface,
            // the code or the cancel is dropped.
            TwoFAModal(
                onSubmit = { code ->
                    dismiss()
                    listener()?.requestLoginWithTwoFACode(username, password, code)
                },
                onCancel = {
                    dismiss()
                    listener()?.onCancel()
                }
            )
        }
    }

    /**
     * The lookup runs again on each call, with the parent fragment first and then the activity. It
     * is null when neither implements TwoFADialogListener.
     */
    private fun listener() = parentFragment as? TwoFADialogListener ?: activity as? TwoFADialogListener

    companion object {
        private const val ARG_USERNAME = "ARG_USERNAME"
        private const val ARG_PASSWORD = "ARG_PASSWORD"

        /**
         * The credentials live in the arguments bundle, which the fragment keeps across
         * recreation, so the retry still has them.
         */
        fun newInstance(username: String, password: String) = TwoFADialogFragment().apply {
            arguments = bundleOf(ARG_USERNAME to username, ARG_PASSWORD to password)
        }
    }
}
