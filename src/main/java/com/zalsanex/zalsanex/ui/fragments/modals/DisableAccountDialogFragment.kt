/*
 * Shows an account-removal dialog whose Compose content moves between a choice screen and a
 * password screen for either disabling or permanently deleting the account. One observable state
 * value drives this. Both the back callback and the composable read and write it, so Back on a
 * password step returns to the choice screen instead of closing. Confirming dismisses the dialog
 * first, then passes the password and optional code to the parent fragment if it implements
 * DisableAccountDialogListener.
 */
package com.zalsanex.zalsanex.ui.fragments.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.composables.modals.DisableAccountModal
import com.zalsanex.zalsanex.ui.composables.modals.components.ButtonConfiguration
import com.zalsanex.zalsanex.ui.composables.modals.components.TripleButtonModal

class DisableAccountDialogFragment : DialogFragment() {
    /**
     * This is Compose state, so each assignment recomposes the content set in onViewCreated. It is
     * not written to the Bundle, so a recreated fragment starts again at Choice.
     */
    private val initialSelection = mutableStateOf<InitialSelection>(InitialSelection.Choice)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        val composeView = ComposeView(requireContext()).apply {
            clipToPadding = true
        }
        return composeView
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back from a disable/delete step returns to the choice screen instead of leaving
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when (initialSelection.value) {
                    InitialSelection.Choice -> {
                        // Disabling this callback before forwarding lets the dispatcher reach the
                        // next enabled callback or the activity default instead of looping back
                        // here. Re-enabling it keeps the step-back behaviour for later presses.
                        isEnabled = false
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        isEnabled = true
                    }
                    InitialSelection.DisableAccount, InitialSelection.DeleteAccount -> {
                        initialSelection.value = InitialSelection.Choice
                    }
                }
            }
        }
        // Registering with viewLifecycleOwner removes the callback when the view is destroyed, so
        // it cannot outlive this dialog's content.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, callback)
        (view as ComposeView).setContent {
            when (initialSelection.value) {
                InitialSelection.Choice -> {
                    // The first two buttons only change the state; the resulting recomposition
                    // swaps in the matching DisableAccountModal.
                    TripleButtonModal(
                        stringResource(R.string.disable_account_dialog_title),
                        stringResource(R.string.account_removal_dialog_message),
                        ButtonConfiguration(stringResource(R.string.disable_account), onClick = { initialSelection.value = InitialSelection.DisableAccount }),
                        ButtonConfiguration(stringResource(R.string.permanently_delete_account), onClick = { initialSelection.value = InitialSelection.DeleteAccount }),
                        ButtonConfiguration(stringResource(R.string.action_cancel), onClick = {}),
                        { dismiss() },
                    )
                }
                InitialSelection.DisableAccount -> {
                    // The listener is looked up only on parentFragment. If there is none, or it
                    // does not implement the interface, the dialog still closes and the entered
                    // values go nowhere.
                    DisableAccountModal(onDisable = { password, twoFACode ->
                        dismiss()
                        (parentFragment as? DisableAccountDialogListener)?.onDisableAccount(password, twoFACode)
                    }, onCancel = { initialSelection.value = InitialSelection.Choice }, permanentDeletion = false)
                }
                InitialSelection.DeleteAccount -> {
                    // This follows the same flow as disabling, but sets permanentDeletion to true
                    // and routes the input to onDeleteAccount.
                    DisableAccountModal(onDisable = { password, twoFACode ->
                        dismiss()
                        (parentFragment as? DisableAccountDialogListener)?.onDeleteAccount(password, twoFACode)
                    }, onCancel = { initialSelection.value = InitialSelection.Choice }, permanentDeletion = true)
                }
            }
        }
    }

    /**
     * Being sealed, this type lets both when blocks cover all three steps without an else branch.
     */
    private sealed interface InitialSelection {
        data object Choice : InitialSelection
        data object DisableAccount : InitialSelection
        data object DeleteAccount : InitialSelection
    }

}
