/*
 * Lets a signed-in member change their email address, confirmed by their current password and,
 * when two-factor is enabled, a code. The form is pre-filled with the stored address, and
 * saveEmail checks the fields locally, shows a progress dialog and sends the request through the
 * view model. The events observer hides the dialog and turns each response into a field error, a
 * snackbar, or a sign-in followed by finishing the screen. The two-factor flag is read once and
 * decides whether the code field shows, which field submits on the keyboard's Go action, and how a
 * wrong-password reply is shown.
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
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.zalsanex.api.model.MemberSettingsUpdateMessage
import com.zalsanex.api.model.MemberSettingsUpdateRequest
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivitySettingsEmailBinding
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.finishWithMessage
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.hideKeyboard
import com.zalsanex.zalsanex.ui.fragments.user.MemberSettingsViewModel
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner

class SettingsEmailActivity : AbstractZalsanexActivity() {
    companion object {
        private const val LOG_TAG = "Settings \uD83D\uDCE7\uD83D\uDC83"
    }

    private lateinit var binding: ActivitySettingsEmailBinding
    private lateinit var viewModel: MemberSettingsViewModel

    /**
     * Read once when the activity instance is created, so the two-factor layout and checks stay
     * fixed for this screen's lifetime even if the manager's value changes later.
     */
    private val hasTwoFAEnabled = CurrentMemberManager.hasTwoFAEnabled
    private var progressDialog: Dialog? = null

    override val activityIndicator: ZalsanexSpinner? get() {
        return null
    }

    override val coordinatorView: View get() {
        return binding.root
    }

    override val toolbar: Toolbar get() {
        return binding.toolbarInclude.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "Settings - change password"

        viewModel = ViewModelProvider(this).get(MemberSettingsViewModel::class.java)

        // The binding is read right after this call, and setupViewBinding is the only place it is
        // assigned here, so it must have run by the time super.onCreate returns; reading a
        // lateinit property before assignment throws.
        super.onCreate(savedInstanceState)

        binding.emailField.setText(CurrentMemberManager.currentMemberAccount?.emailAddress)

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            title = this@SettingsEmailActivity.resources.getText(R.string.settings_change_email)
        }

        // User should only see the 2FA boxes if they have TwoFA enabled
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // Go submits from whichever field is last in the form: the code input when two-factor is
        // on, otherwise the password field, which is given the Go action here in code. Returning
        // true consumes the action; any other action id returns false and falls through to default
        // handling.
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

        // Created once, shown by saveEmail while a request is pending, hidden when any response
        // arrives and dismissed in onDestroy.
        progressDialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_login)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        viewModel.events.observe(this) {
            val event = it
            // Marking the event handled before acting means one event object triggers its dialog,
            // errors or finish only once, even if it is delivered to this observer again.
            if (event.handled) return@observe
            event.handled = true

            when (event) {
                is MemberSettingsViewModel.Event.InitialState -> {
                    // noop
                }
                is MemberSettingsViewModel.Event.ResponseReceived -> {
                    // Hidden before branching, so every response type, including failures, takes
                    // the progress dialog down.
                    progressDialog?.hide()

                    when (val response = event.response) {
                        is MemberSettingsViewModel.Response.MemberSettingsUpdated -> {
                            Log.i(LOG_TAG, "Email updated with a new memberAccount object.")
                            // Passes the account returned by the server to
                            // CurrentMemberManager.signIn before the screen closes with a
                            // confirmation message.
                            CurrentMemberManager.signIn(response.memberAccount)
                            finishWithMessage(resources.getText(R.string.settings_email_saved))
                        }
                        is MemberSettingsViewModel.Response.KnownServerMessage -> {
                            Log.w(LOG_TAG, "Server returned a known message: ${response.message}")

                            when (response.message) {
                                MemberSettingsUpdateMessage.Code.IncorrectCurrentPassword -> {
                                    if (hasTwoFAEnabled) {
                                        // The server's message cannot say whether the password or
                                        // the code was wrong, so the password field gets an error
                                        // style with a single-space message, marking it without
                                        // text, while the combined explanation shows under the
                                        // code field.
                                        binding.currentPasswordWrapper.setErrorTextAppearance(R.style.ZalsanexTheme_EditTextError_CurrentPassword)
                                        binding.currentPasswordWrapper.error = " "
                                        binding.twoFaWrapper.error =
                                            this.getString(R.string.error_password_current_or_two_fa)
                                    } else {
                                        binding.currentPasswordWrapper.error =
                                            this.getString(R.string.error_password_current)
                                    }
                                }
                                MemberSettingsUpdateMessage.Code.InvalidEmailAddress -> {
                                    binding.emailFieldWrapper.error =
                                        this.getString(R.string.error_email_field_valid)
                                }
                                else -> Unit
                            }
                        }
                        is MemberSettingsViewModel.Response.UnknownServerError -> {
                            val message = response.message
                            Log.w(
                                LOG_TAG,
                                "Server returned unknown message: $message"
                            )
                            // An unknown error shows the server's text in an error snackbar; an
                            // unknown message below shows it in a neutral one.
                            this.showErrorSnackBar(message)
                        }
                        is MemberSettingsViewModel.Response.UnknownServerMessage -> {
                            val message = response.message
                            Log.w(
                                LOG_TAG,
                                "Server returned unknown message: $message"
                            )
                            this.showNeutralSnackBar(message)
                        }
                        is MemberSettingsViewModel.Response.UnsuccessfulResponse -> {
                            Log.w(
                                LOG_TAG,
                                "Server returned unsuccessful result with code " +
                                        response.errorCode +
                                        ", error: " +
                                        response.errorBody
                            )
                            // Non-success responses and failed updates only log their details; the
                            // user sees the same generic email error text.
                            this.showErrorSnackBar(this.resources.getText(R.string.settings_email_error))
                        }
                        is MemberSettingsViewModel.Response.UpdateFailed -> {
                            Log.w(LOG_TAG, "Update failed, handling the failure.")
                            this.showErrorSnackBar(this.resources.getText(R.string.settings_email_error))
                        }
                    }
                }
            }
        }
    }

    override fun displayInNavigationDrawer(): Boolean {
        return false
    }

    override fun onDestroy() {
        // Dismissing here, before super.onDestroy, closes the dialog's window while the activity
        // still owns it, and clearing the field drops the reference.
        progressDialog?.dismiss()
        progressDialog = null

        super.onDestroy()
    }

    override fun setupViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        binding = ActivitySettingsEmailBinding.inflate(inflater, parent, attachToRoot)
        return binding.root
    }

    /**
     * Checks run in a fixed order and stop at the first problem, so only one field error appears
     * per attempt. For example, with an empty password and a blank email, only the password error
     * shows. The password is tested with isEmpty, so a password of only spaces passes, while the
     * email is tested with isBlank.
     */
    private fun saveEmail() {
        hideKeyboard()

        binding.apply {
            // Clears errors from the previous attempt, including the blank-text marker set for a
            // wrong password, before validating again.
            currentPasswordWrapper.isErrorEnabled = false
            emailFieldWrapper.isErrorEnabled = false
            twoFaWrapper.isErrorEnabled = false

            val currentPassword = currentPassword.text.toString()
            val email = emailField.text.toString()
            val twoFactorCode = twoFaInput.text.toString()

            if (currentPassword.isEmpty()) {
                currentPasswordWrapper.error = this@SettingsEmailActivity.getString(R.string.error_field_required)
            } else if (email.isBlank()) {
                emailFieldWrapper.error =
                    this@SettingsEmailActivity.getString(R.string.error_email_field_valid)
            } else {
                // User must enter 2FA code if they have it enabled
                if (hasTwoFAEnabled && twoFactorCode.isEmpty()) {
                    twoFaWrapper.error =
                        this@SettingsEmailActivity.getString(R.string.error_field_required)
                } else {
                    progressDialog?.show()

                    // The code is sent only when two-factor is enabled; otherwise null is sent
                    // even if the hidden code field holds text.
                    val codeToSend = if (hasTwoFAEnabled) twoFactorCode else null

                    val request = MemberSettingsUpdateRequest(
                        email,
                        currentPassword,
                        authenticationCode = codeToSend
                    )
                    // The result is not returned here; it arrives later through viewModel.events
                    // and is handled by the observer set up in onCreate.
                    viewModel.updateMember(request)
                }
            }
        }
    }
}
