/*
 * Lets the signed-in member change their email address. The email field starts with the current
 * account's address. On submit, the fields are checked, a blocking progress dialog is shown, and a
 * MemberSettingsUpdateRequest goes to the view model. The view model's events LiveData is
 * observed, and each event is acted on once. The handler hides the dialog and then either stores
 * the returned account, posts a success message under REQUEST_KEY and navigates up, or reports the
 * failure on a field or in a snackbar.
 */
package com.zalsanex.zalsanex.ui.fragments.user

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
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.zalsanex.api.model.MemberSettingsUpdateMessage
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showNeutralSnackBar
import com.zalsanex.zalsanex.databinding.FragmentSettingsEmailBinding
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.addNavigationBarPadding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.hideKeyboard
import com.zalsanex.zalsanex.ui.activities.shared.setTrackingScreen

class SettingsEmailFragment: Fragment() {

    private val viewModel: MemberSettingsViewModel by viewModels()
    /**
     * Set in onCreateView and nulled in onDestroyView, so every user of it reads it through a null
     * check.
     */
    private var binding: FragmentSettingsEmailBinding? = null
    private var progressDialog: Dialog? = null

    /**
     * Read once when the fragment is constructed, so a change to the member's two-factor setting
     * during this fragment's life is not picked up.
     */
    private val hasTwoFAEnabled = CurrentMemberManager.hasTwoFAEnabled

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingsEmailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTrackingScreen(TrackScreen.Settings.ChangeEmail)
        // Returns early if the view binding has already been released.
        val binding = this.binding ?: return

        binding.emailField.setText(CurrentMemberManager.currentMemberAccount?.emailAddress)

        binding.toolbarInclude.toolbar.title = resources.getText(R.string.settings_change_email)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // Asks the window to keep the soft keyboard open while this screen is shown.
        activity?.let { activity ->
            activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }

        // With two-factor on, the code field is the last input, so its Go key submits; otherwise
        // the password field is made the submitting field.
        if (hasTwoFAEnabled) {
            binding.twoFaWrapper.visibility = View.VISIBLE
            binding.twoFaInput.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_GO -> {
                        saveEmail()
                        true
                    }
                    else -> false
                }
            }
        } else {
            // Only this branch sets imeOptions in code; with two-factor on, the password field
            // keeps whatever the layout declares.
            binding.currentPassword.imeOptions = EditorInfo.IME_ACTION_GO
            binding.currentPassword.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_GO -> {
                        saveEmail()
                        true
                    }
                    else -> false
                }
            }
        }

        binding.signInButton.setOnClickListener {
            saveEmail()
        }

        binding.root.addNavigationBarPadding()

        // Set up the progress dialog that blocks user interaction.
        val progressDialog = Dialog(requireContext())
        // No title and a transparent window background, so only the dialog_login content is
        // visible.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog.setContentView(R.layout.dialog_login)
        progressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.progressDialog = progressDialog

        viewModel.events.observe(viewLifecycleOwner) {
            // LiveData re-delivers its latest value to a new observer, for example after the view
            // is recreated. The handled flag stops an already-processed response from being
            // handled a second time.
            if (it.handled)
                return@observe

            it.handled = true
            when (it) {
                MemberSettingsViewModel.Event.InitialState -> {}
                is MemberSettingsViewModel.Event.ResponseReceived -> {
                    // Hidden rather than dismissed so that saveEmail can show the same dialog
                    // again on a retry.
                    this.progressDialog?.hide()

                    when (val response = it.response) {
                        is MemberSettingsViewModel.Response.MemberSettingsUpdated -> {
                            Log.i(TAG,"Email updated with a new memberAccount object.")
                            // Replaces the stored account so later reads of currentMemberAccount
                            // see the new address.
                            CurrentMemberManager.signIn(response.memberAccount)
                            // The listener registered for REQUEST_KEY gets the localized success
                            // text under this key.
                            val result = bundleOf("EXTRA_SUCCESS_MESSAGE" to resources.getText(R.string.settings_email_saved))
                            setFragmentResult(REQUEST_KEY, result)
                            findNavController().navigateUp()
                        }
                        is MemberSettingsViewModel.Response.KnownServerMessage -> {
                            Log.w(TAG,"Server returned a known message: ${response.message}")
                            when(response.message) {
                                // Only these two codes are mapped to field errors; any other known
                                // code is logged with no visible feedback.
                                MemberSettingsUpdateMessage.Code.InvalidEmailAddress -> {
                                    binding.emailFieldWrapper.error = getString(R.string.error_email_field_valid)
                                }
                                MemberSettingsUpdateMessage.Code.IncorrectCurrentPassword -> {
                                    if (hasTwoFAEnabled) {
                                        // Marks the password field as invalid; the message is shown under the 2FA field.
                                        binding.currentPasswordWrapper.error = " "
                                        binding.twoFaWrapper.error = getString(R.string.error_password_current_or_two_fa)
                                    } else {
                                        binding.currentPasswordWrapper.error = getString(R.string.error_password_current)
                                    }
                                }
                                else -> {}
                            }
                        }
                        is MemberSettingsViewModel.Response.UnknownServerMessage -> {
                            Log.w(TAG,"Server returned unknown message: ${response.message}")
                            // Unknown messages appear as a neutral snackbar, while
                            // UnknownServerError below uses the error style.
                            showNeutralSnackBar(response.message)
                        }
                        is MemberSettingsViewModel.Response.UnknownServerError -> {
                            Log.w(TAG,"Server returned unknown message: ${response.message}")
                            showErrorSnackBar(response.message)
                        }
                        is MemberSettingsViewModel.Response.UnsuccessfulResponse -> {
                            Log.w(TAG,"Server returned unsuccessful result with code ${response.errorCode}, error: ${response.errorBody}")
                            // The status code and body are logged only; the user sees the same
                            // generic email-save error used for UpdateFailed.
                            showErrorSnackBar(resources.getText(R.string.settings_email_error))
                        }
                        is MemberSettingsViewModel.Response.UpdateFailed -> {
                            Log.w(TAG,"Update failed, handling the failure.")
                            showErrorSnackBar(resources.getText(R.string.settings_email_error))
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // The dialog is dismissed before the view is torn down, and the binding is released only
        // after super.onDestroyView.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
        binding = null
    }

    /**
     * Validation runs in this order: password, then email, then the two-factor code. The first
     * failure sets that field's error and stops before any request. For example, an empty password
     * and a blank email show only the password error.
     */
    private fun saveEmail() {
        activity?.hideKeyboard()
        val binding = this.binding ?: return
        // Turning error display off clears errors left from the last attempt; setting error again
        // below re-enables it on the failing field.
        binding.currentPasswordWrapper.isErrorEnabled = false
        binding.emailFieldWrapper.isErrorEnabled = false
        binding.twoFaWrapper.isErrorEnabled = false
        val passwordText = binding.currentPassword.text.toString()
        val emailText = binding.emailField.text.toString()
        val twoFAText = binding.twoFaInput.text.toString()

        // A password made only of spaces passes this isEmpty check, while the email check below
        // uses isBlank and rejects whitespace-only input.
        if (passwordText.isEmpty()) {
            binding.currentPasswordWrapper.error = getString(R.string.error_field_required)
            return
        }

        if (emailText.isBlank()) {
            binding.emailFieldWrapper.error = getString(R.string.error_email_field_valid)
            return
        }

        if (hasTwoFAEnabled) {
            if (twoFAText.isEmpty()) {
                binding.twoFaWrapper.error = getString(R.string.error_field_required)
                return
            }
        }

        // The dialog stays up until a ResponseReceived event hides it.
        progressDialog?.show()
        // The authentication code is sent only when two-factor is enabled; otherwise null is
        // passed even if the hidden field holds text.
        val otp = if (hasTwoFAEnabled) {
            twoFAText
        } else {
            null
        }
        // Email and password are sent exactly as typed, without trimming.
        val memberSettingsUpdateRequest = MemberSettingsUpdateRequest(emailText, passwordText, authenticationCode = otp)
        viewModel.updateMember(memberSettingsUpdateRequest)
    }

    companion object {
        /**
         * Also used as the fragment result key for the success message.
         */
        const val REQUEST_KEY = "SettingsEmailFragment"
        private const val TAG = "Settings 📧💃"
    }

}
