/*
 * Lets the signed-in member change their password. savePassword checks the form locally, and only
 * a form that passes every check is sent as a MemberSettingsUpdateRequest through
 * MemberSettingsViewModel.updateMember. Results arrive on the view model's events stream, observed
 * in onCreate. Each result hides the progress dialog shown at submit time, then closes the screen
 * with a result code, marks fields, or shows a snackbar. The two-factor state is read once and
 * decides both whether the code field appears and whether a code is sent.
 */
package com.zalsanex.zalsanex.ui.activities.user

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
import androidx.lifecycle.ViewModelProvider
import com.zalsanex.api.model.MemberSettingsUpdateMessage
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivitySettingsPasswordBinding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.hideKeyboard
import com.zalsanex.zalsanex.ui.fragments.user.MemberSettingsViewModel
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

class SettingsPasswordActivity : AbstractZalsanexActivity() {

    private lateinit var binding: ActivitySettingsPasswordBinding
    private lateinit var viewModel: MemberSettingsViewModel
    /**
     * Read once when the activity is constructed, so the form keeps this value for as long as the
     * screen is open.
     */
    private val hasTwoFAEnabled = CurrentMemberManager.hasTwoFAEnabled
    private var progressDialog: Dialog? = null
    /**
     * A new password of 4 characters passes; one of 3 is rejected with error_invalid_password.
     */
    private val minimumPasswordLength = 4

    /**
     * Read through binding, so it is only valid after setupViewBinding has assigned it.
     */
    override val toolbar get() = binding.toolbarInclude.toolbar
    override val coordinatorView: View get() = binding.root
    /**
     * No spinner is supplied; progress during a save is shown by progressDialog instead.
     */
    override val activityIndicator: ZalsanexSpinner? get() = null
    override fun displayInNavigationDrawer() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "Settings - change password"
        // Obtained from this activity's ViewModelProvider, so the view model outlives
        // configuration changes and keeps its events stream.
        viewModel = ViewModelProvider(this).get(MemberSettingsViewModel::class.java)
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(resources.getText(R.string.settings_change_password))
        }

        // Keeps the keyboard open on entry; savePassword hides it again before validating.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // Pressing Go on the last field submits the same way the button does. Other actions return
        // false, so their default handling still applies.
        binding.confirmPassword.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_GO -> {
                    savePassword()
                    true
                }
                else -> false
            }
        }

        // The code field is only ever made visible here, never hidden again.
        if (hasTwoFAEnabled) {
            binding.twoFaWrapper.visibility = View.VISIBLE
        }

        binding.signInButton.setOnClickListener { savePassword() }

        // Built once and reused for every submit: shown in savePassword, hidden when any response
        // arrives, and dismissed in onDestroy.
        progressDialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_login)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Each event carries a handled flag that is set the first time it is seen. An event
        // delivered again, for instance to a new observer after recreation, is ignored rather than
        // acted on twice.
        viewModel.events.observe(this) { event ->
            if (event.handled) {
                return@observe
            }
            event.handled = true

            when (event) {
                MemberSettingsViewModel.Event.InitialState -> {}
                is MemberSettingsViewModel.Event.ResponseReceived -> {
                    // Hidden for every response kind, so the dialog does not stay up after the
                    // server answers.
                    progressDialog?.hide()
                    val response = event.response
                    when (response) {
                        is MemberSettingsViewModel.Response.MemberSettingsUpdated -> {
                            Log.d(TAG, "Password updated, logging out user.")
                            // A successful change ends the session: the result tells the caller to
                            // log the member out, as SettingsPasswordFragment does.
                            setResult(android.app.Activity.RESULT_FIRST_USER + 2)
                            finish()
                        }
                        is MemberSettingsViewModel.Response.UpdateFailed -> {
                            Log.w(TAG, "Update failed, handling the failure.")
                            val message = resources.getText(R.string.settings_password_error)
                            showErrorSnackBar(message)
                        }
                        is MemberSettingsViewModel.Response.UnsuccessfulResponse -> {
                            // Code and body are only logged; the member sees the same generic
                            // message as for UpdateFailed.
                            val errorCode = response.errorCode
                            val errorBody = response.errorBody
                            Log.w(TAG, "Server returned unsuccessful result with code $errorCode, error: $errorBody")

                            val message = resources.getText(R.string.settings_password_error)
                            showErrorSnackBar(message)
                        }
                        is MemberSettingsViewModel.Response.KnownServerMessage -> {
                            // Codes other than the two handled here leave the form unchanged and
                            // show nothing.
                            when (response.message) {
                                MemberSettingsUpdateMessage.Code.IncorrectCurrentPassword -> {
                                    // With two-factor on, both the password field and the code
                                    // field are flagged, and the explanatory text appears under
                                    // the code field only.
                                    if (hasTwoFAEnabled) {
                                        binding.currentPasswordWrapper.setErrorTextAppearance(R.style.ZalsanexTheme_EditTextError_CurrentPassword)
                                        // A single space marks the field as erroneous without showing text
                                        binding.currentPasswordWrapper.error = " "
                                        binding.twoFaWrapper.error = getString(R.string.error_password_current_or_two_fa)
                                    } else {
                                        binding.currentPasswordWrapper.error = getString(R.string.error_password_current)
                                    }
                                }
                                MemberSettingsUpdateMessage.Code.BlankPassword -> {
                                    binding.newPasswordWrapper.error = getString(R.string.error_field_required)
                                }
                                else -> Unit
                            }
                        }
                        is MemberSettingsViewModel.Response.UnknownServerMessage -> showNeutralSnackBar(response.message)
                        is MemberSettingsViewModel.Response.UnknownServerError -> showErrorSnackBar(response.message)
                    }
                }
            }
        }
    }

    /**
     * Dismissing before super.onDestroy keeps the dialog window from staying attached after the
     * activity goes; clearing the field drops the reference.
     */
    override fun onDestroy() {
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }

    /**
     * Stores the binding that the toolbar, coordinator view and all field accesses read, so this
     * must run before any of them.
     */
    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        binding = ActivitySettingsPasswordBinding.inflate(inflater, parent, attachToRoot)
        return binding.root
    }

    /**
     * Clears all four error states first so errors from an earlier attempt disappear. The checks
     * then run in order and only the first failure is reported. For example, a form with an empty
     * current password and mismatched new passwords shows just the required-field error.
     */
    private fun savePassword() {
        hideKeyboard()
        binding.currentPasswordWrapper.isErrorEnabled = false
        binding.twoFaWrapper.isErrorEnabled = false
        binding.newPasswordWrapper.isErrorEnabled = false
        binding.confirmPasswordWrapper.isErrorEnabled = false

        val currentPassword = binding.currentPassword.text.toString()
        val twoFactorAuthentication = binding.twoFaInput.text.toString()
        val newPassword = binding.newPassword.text.toString()
        val confirmPassword = binding.confirmPassword.text.toString()

        // Validate input
        if (currentPassword.isEmpty()) {
            // Must enter current password
            binding.currentPasswordWrapper.error = getString(R.string.error_field_required)
        } else if (hasTwoFAEnabled && twoFactorAuthentication.isEmpty()) {
            // 2FA required
            binding.twoFaWrapper.error = getString(R.string.error_field_required)
        } else if (newPassword.isBlank() || confirmPassword.isBlank()) {
            // all fields are required
            binding.newPasswordWrapper.error = getString(R.string.error_password_new)
        } else if (newPassword != confirmPassword) {
            // verify password mismatch
            binding.newPasswordWrapper.error = getString(R.string.error_password_mismatch)
        } else if (newPassword.length < minimumPasswordLength) {
            binding.newPasswordWrapper.error = getString(R.string.error_invalid_password)
        } else {
            // All input seems valid, submit request
            progressDialog?.show()
            // A code is sent only when two-factor is on; otherwise authenticationCode is null even
            // if the hidden field holds text.
            val twoFactor = when {
                hasTwoFAEnabled -> twoFactorAuthentication
                else -> null
            }
            val request = MemberSettingsUpdateRequest(
                currentPassword = currentPassword,
                authenticationCode = twoFactor,
                password = newPassword
            )
            // The outcome arrives later on viewModel.events; the progress dialog stays up until
            // the observer in onCreate hides it.
            viewModel.updateMember(request)
        }
    }

    companion object {
        /**
         * Used as the log tag for every message this screen writes.
         */
        private const val TAG = "Settings \uD83D\uDD11\uD83D\uDC83"
    }
}
