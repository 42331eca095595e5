/*
 * Sign-in screen that reads a username and password, checks them locally and passes them to a
 * LoginViewModel shared with the parent fragment. Join and password-reset taps go to the parent
 * through LoginStateListener. The isLoggingIn flag blocks repeat submissions and is cleared on
 * failed validation, on view events other than LoginRequestStarted and TwoFARequired, and on
 * either 2FA dialog callback. A TwoFARequired event opens a TwoFADialogFragment as a child, which
 * reports back through the TwoFADialogListener methods. The button row switches to a stacked
 * layout when the go button's label wraps.
 */
package com.zalsanex.zalsanex.ui.fragments.login

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.boxdItURLFromLid
import com.zalsanex.zalsanex.databinding.FragmentLoginSigninBinding
import com.zalsanex.zalsanex.helpers.addIMEInsets
import com.zalsanex.zalsanex.openExternalURL
import com.zalsanex.zalsanex.ui.fragments.modals.TwoFADialogFragment
import com.zalsanex.zalsanex.ui.fragments.modals.TwoFADialogListener
import com.zalsanex.zalsanex.ui.fragments.user.LoginRequestStarted
import com.zalsanex.zalsanex.ui.fragments.user.LoginViewModel
import com.zalsanex.zalsanex.ui.fragments.user.TwoFARequired
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SignInFragment : Fragment(), TwoFADialogListener {
    private var binding: FragmentLoginSigninBinding? = null
    private var isLoggingIn = false
    /**
     * Scoped to the parent fragment, so the model outlives this fragment and is shared with
     * anything else using that owner; requireParentFragment throws if this fragment has no parent
     * fragment.
     */
    private val viewModel: LoginViewModel by viewModels(
        ownerProducer = { this.requireParentFragment() },
        factoryProducer = { LoginViewModel.Factory }
    )

    /**
     * Looked up on every access rather than cached, and throws IllegalStateException if the parent
     * does not implement the interface.
     */
    private val loginStateListener: LoginStateListener
        get() = parentFragment as? LoginStateListener ?: error("Expected a LoginStateListener")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLoginSigninBinding.inflate(inflater, container, false)
        // Null again after onDestroyView, which is why every use goes through binding?.
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.run {
            password.apply {
                typeface = username.typeface
                // UNSPECIFIED covers an Enter key with no IME action attached; returning true
                // consumes the event, while other actions fall through to default handling.
                setOnEditorActionListener { _, actionId, _ ->
                    val result = actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        actionId == EditorInfo.IME_ACTION_GO
                    if (result)
                        attemptLogin()
                    result
                }
            }
            passwordInputLayout.apply {
                typeface = username.typeface
                setEndIconTintMode(PorterDuff.Mode.SRC_ATOP)
                setEndIconTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(requireContext(), R.color.textColorSecondary)
                    )
                )
            }

            joinButton.setOnClickListener {
                loginStateListener.join()
            }

            resetPasswordButton.setOnClickListener {
                loginStateListener.reset()
            }

            goButton.setOnClickListener {
                attemptLogin()
            }

            wrapJoinButton.setOnClickListener {
                loginStateListener.join()
            }

            wrapResetPasswordButton.setOnClickListener {
                loginStateListener.reset()
            }

            wrapGoButton.setOnClickListener {
                attemptLogin()
            }

            // lineCount is only meaningful once the button has been measured, which is why the
            // check below waits for a finished layout.
            val needsWrapping: () -> Boolean = {
                goButton.lineCount > 1
            }

            // Show the stacked button row instead when the go button's label wraps
            val updateLayout: () -> Unit = {
                val wrapButtons = needsWrapping()
                loginButtonsContainer.post {
                    // Runs inside a posted runnable, so the visibility swap happens after the
                    // current layout pass, including the one that called onLayoutChange, rather
                    // than during it.
                    loginButtons.isVisible = !wrapButtons
                    wrappedLoginButtons.isVisible = wrapButtons

                    loginButtonsContainer.requestLayout()
                }
            }

            // If a layout has already finished with nothing pending, lineCount is valid now;
            // otherwise the check waits for the next layout.
            if (loginButtons.isLaidOut && !loginButtons.isLayoutRequested) {
                updateLayout()
            } else {
                loginButtons.addOnLayoutChangeListener(
                    object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int,
                        ) {
                            // The listener is removed so it fires only once, and the visibility
                            // changes it causes do not trigger it again.
                            view?.removeOnLayoutChangeListener(this)
                            updateLayout()
                        }
                    }
                )
            }

            artworkTitle.setOnClickListener {
                boxdItURLFromLid(getString(R.string.mitchells_lid))
                    .toString()
                    .let { openExternalURL(it) }
            }

            loginWindowBackground.addIMEInsets()
        }

        // Subscribed for the view's lifetime and disposed at ON_DESTROY. TwoFARequired leaves
        // isLoggingIn set while the dialog is open, and the dialog callbacks clear it.
        viewModel
            .viewEvents
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe { viewEvent ->
                when (viewEvent) {
                    is LoginRequestStarted -> {}
                    is TwoFARequired ->
                        TwoFADialogFragment
                            .newInstance(viewEvent.username, viewEvent.password)
                            .show(childFragmentManager, "two-fa-modal")
                    else -> {
                        // Any other event clears the flag so the user can submit again.
                        isLoggingIn = false
                    }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views; attemptLogin becomes a no-op until the next onCreateView.
        binding = null
    }

    override fun requestLoginWithTwoFACode(username: String, password: String, code: String) {
        // Cleared before the request, so the main form can be submitted again while this request
        // is still running.
        isLoggingIn = false
        viewModel.login(username, password, code)
    }

    override fun onCancel() {
        // Dismissing the 2FA dialog lets the user retry from the form.
        isLoggingIn = false
    }

    private fun attemptLogin() {
        binding?.run {
            // Repeated taps while a request is in flight are ignored.
            if (!isLoggingIn) {
                activity?.apply {
                    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE)
                        ?.let { it as InputMethodManager }
                    if (inputManager != null) {
                        // With nothing focused, the password field's window token is used to hide
                        // the keyboard.
                        val focus = currentFocus ?: password
                        inputManager.hideSoftInputFromWindow(focus.windowToken, 0)
                    }

                }

                isLoggingIn = true

                // A whitespace-only username is rejected silently: the flag is reset and no error
                // is shown.
                val username = username.text.toString().takeIf { it.isNotBlank() }
                if (username == null) {
                    isLoggingIn = false
                    return
                }
                // Length counts spaces, so "abc" fails, while "abcd" and "  ab" pass, since
                // neither is blank and both are 4 characters long.
                val password = password.text
                    .toString()
                    .takeIf { it.isNotBlank() && it.length >= 4 }
                if (password == null) {
                    isLoggingIn = false
                    return
                }
                viewModel.login(username, password)
            }
        }
    }
}
