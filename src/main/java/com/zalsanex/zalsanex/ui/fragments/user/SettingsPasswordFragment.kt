/*
 * Lets a signed-in member change their password. The form is checked locally, sent to the view
 * model as a settings update, and the view model's events then either show errors or end the
 * activity. onViewCreated wires the toolbar, the keyboard action and the button to savePassword,
 * builds a progress dialog and observes events. savePassword clears old errors, checks the fields
 * in a fixed order, shows the dialog and sends the request. The binding and dialog exist only from
 * view creation to onDestroyView, so each use checks the binding for null first.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.MemberSettingsUpdateMessage
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentSettingsPasswordBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showNeutralSnackBar
import com.zalsanex.zalsanex.ui.activities.shared.hideKeyboard
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen
import kotlinx.coroutines.launch

class SettingsPasswordFragment : Fragment() {

    private var binding: FragmentSettingsPasswordBinding? = null

    private val viewModel: MemberSettingsViewModel by viewModels()

    /**
     * Read once when the fragment instance is built. It decides both whether the two-factor field
     * is shown and whether its code is sent.
     */
    private val hasTwoFAEnabled = CurrentMemberManager.hasTwoFAEnabled
    private var progressDialog: Dialog? = null
    /**
     * The length check below is a strict less-than: "abcd" passes, "abc" fails.
     */
    private val minimumPasswordLength = 4

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept in the field so savePassword and the observer can reach the views; cleared again in
        // onDestroyView.
        return FragmentSettingsPasswordBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        setTrackingScreen(TrackScreen.Settings.ChangePassword)

        // Non-null local copy. The event observer below captures this copy, not the field.
        val binding = binding ?: return

        binding.toolbarInclude.toolbar.title =
            resources.getText(R.string.settings_change_password_title)

        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // Keeps the soft keyboard open while the form is on screen.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)


        // Pressing the keyboard's Go action on the last field submits the same way as the button;
        // returning true consumes the action.
        binding.confirmPassword.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_GO -> {
                    savePassword()
                    true
                }
                else -> false
            }
        }

        // Made visible only with two-factor on; otherwise the layout's own visibility applies.
        if (hasTwoFAEnabled) {
            binding.twoFaWrapper.visibility = View.VISIBLE
        }

        binding.signInButton.setOnClickListener {
            savePassword()
        }

        binding.root.addNavigationBarPadding()

        // Built once per view and reused for every submit: shown in savePassword, hidden on any
        // response.
        progressDialog = Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_login)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // The handled flag makes each event act only once, even if the last value is delivered
        // again to a new observer, for example after the view is recreated.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            if (event.handled) return@observe
            event.handled = true
            when (event) {
                MemberSettingsViewModel.Event.InitialState -> {
                    // no-op
                }
                is MemberSettingsViewModel.Event.ResponseReceived -> {
                    // Hidden first for every response type, so the dialog never stays up after an
                    // answer.
                    progressDialog?.hide()

                    when (val response = event.response) {
                        is MemberSettingsViewModel.Response.MemberSettingsUpdated -> {
                            Log.d(TAG, "Password updated, logging out user.")
                            // Runs in the view's lifecycle scope; if the fragment is no longer
                            // attached to an activity, nothing happens.
                            viewLifecycleOwner.lifecycleScope.launch {
                                val activity = activity ?: return@launch

                                // Signal the caller to log out the user.
                                activity.setResult(Activity.RESULT_FIRST_USER + 2)
                                activity.finish()
                            }
                        }
                        is MemberSettingsViewModel.Response.UpdateFailed -> {
                            Log.w(TAG, "Update failed, handling the failure.")
                            // The user sees only a generic message; the failure details go to the
                            // log alone.
                            showErrorSnackBar(resources.getText(R.string.settings_password_error))
                        }
                        is MemberSettingsViewModel.Response.UnsuccessfulResponse -> {
                            Log.w(
                                TAG,
                                "Server returned unsuccessful result with code ${response.errorCode}, error: ${response.errorBody}"
                            )
                            showErrorSnackBar(resources.getText(R.string.settings_password_error))
                        }
                        is MemberSettingsViewModel.Response.KnownServerMessage -> {
                            when (response.message) {
                                MemberSettingsUpdateMessage.Code.IncorrectCurrentPassword -> {
                                    // With two-factor on, the message does not say which of the
                                    // two inputs was wrong, so both fields are marked. The single
                                    // space sets an error state on the password field without
                                    // repeating the text.
                                    if (hasTwoFAEnabled) {
                                        binding.currentPasswordWrapper.error = " "
                                        binding.twoFaWrapper.error =
                                            getString(R.string.error_password_current_or_two_fa)
                                    } else {
                                        binding.currentPasswordWrapper.error =
                                            getString(R.string.error_password_current)
                                    }
                                }
                                MemberSettingsUpdateMessage.Code.BlankPassword -> {
                                    // Other message codes fall through to the empty branch and
                                    // show nothing.
                                    binding.newPasswordWrapper.error =
                                        getString(R.string.error_field_required)
                                }
                                else -> {}
                            }
                        }
                        is MemberSettingsViewModel.Response.UnknownServerMessage -> {
                            // Shows the server's own text unchanged.
                            showNeutralSnackBar(response.message)
                        }
                        is MemberSettingsViewModel.Response.UnknownServerError -> {
                            showErrorSnackBar(response.message)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Dismissed before the view goes away so the dialog window does not outlive it; a new one
        // is built in the next onViewCreated.
        progressDialog?.dismiss()
        progressDialog = null

        super.onDestroyView()
        // Cleared after super so no view is referenced once the view is destroyed.
        binding = null
    }

    private fun savePassword() {
        activity?.hideKeyboard()

        val binding = binding ?: return

        // Removes errors from the previous attempt so only the first failing check below shows a
        // message.
        binding.currentPasswordWrapper.isErrorEnabled = false
        binding.twoFaWrapper.isErrorEnabled = false
        binding.newPasswordWrapper.isErrorEnabled = false
        binding.confirmPasswordWrapper.isErrorEnabled = false

        val currentPasswordInput = binding.currentPassword.text.toString()
        val twoFAInput = binding.twoFaInput.text.toString()
        val newPasswordInput = binding.newPassword.text.toString()
        val confirmPasswordInput = binding.confirmPassword.text.toString()

        // Ensure we have a current password.
        if (currentPasswordInput.isEmpty()) {
            binding.currentPasswordWrapper.error = getString(R.string.error_field_required)
            return
        }

        // The code is required only when two-factor is on.
        if (hasTwoFAEnabled && twoFAInput.isEmpty()) {
            binding.twoFaWrapper.error = getString(R.string.error_field_required)
            return
        }

        // Uses isBlank, so whitespace-only new passwords are rejected. The current password is
        // only checked for being empty.
        if (newPasswordInput.isBlank() || confirmPasswordInput.isBlank()) {
            binding.newPasswordWrapper.error = getString(R.string.error_password_new)
            return
        }

        // Exact, case-sensitive comparison. It runs before the length check, so "ab" against "abc"
        // reports a mismatch rather than a short password.
        if (newPasswordInput != confirmPasswordInput) {
            binding.newPasswordWrapper.error = getString(R.string.error_password_mismatch)
            return
        }

        if (newPasswordInput.length < minimumPasswordLength) {
            binding.newPasswordWrapper.error = getString(R.string.error_invalid_password)
            return
        }

        // Shown only after every local check has passed.
        progressDialog?.show()

        val request = MemberSettingsUpdateRequest(
            currentPassword = currentPasswordInput,
            password = newPasswordInput,
            authenticationCode = if (hasTwoFAEnabled) twoFAInput else null
        )

        // The result arrives later through the events observer in onViewCreated.
        viewModel.updateMember(request)
    }

    companion object {
        private const val TAG = "Settings 🔑💃"
    }
}
