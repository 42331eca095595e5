/*
 * Shows a password-reset form inside a parent login fragment and sends the entered email or
 * username to a view model shared with that parent. The Go button and the keyboard action both
 * submit. An isLoggingIn flag blocks repeat requests until the view model emits any event other
 * than LoginRequestStarted. The binding exists only between onCreateView and onDestroyView, so
 * handlers that read it return early when it is null.
 */
package com.zalsanex.zalsanex.ui.fragments.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.boxdItURLFromLid
import com.zalsanex.zalsanex.databinding.FragmentLoginResetPasswordBinding
import com.zalsanex.zalsanex.helpers.addIMEInsets
import com.zalsanex.zalsanex.openExternalURL
import com.zalsanex.zalsanex.ui.fragments.user.LoginRequestStarted
import com.zalsanex.zalsanex.ui.fragments.user.LoginViewModel
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ResetPasswordFragment : Fragment() {

    /**
     * Scoped to the parent fragment, so this screen and its parent share one LoginViewModel;
     * requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: LoginViewModel by viewModels({ requireParentFragment() }) { LoginViewModel.Factory }
    private var binding: FragmentLoginResetPasswordBinding? = null
    private var isLoggingIn = false
    /**
     * Looked up on each access, so clicking sign-in throws if the parent does not implement
     * LoginStateListener.
     */
    private val loginStateListener: LoginStateListener
        get() = parentFragment as? LoginStateListener
            ?: throw IllegalStateException("Expected a LoginStateListener")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentLoginResetPasswordBinding.inflate(inflater, container, false).run {
            binding = this
            root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        binding.username.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_NULL,
                100 /* action id 100 also submits */ -> {
                    attemptReset()
                    true
                }
                else -> false
            }
        }

        with(binding) {
            signinButton.setOnClickListener { loginStateListener.signIn() }
            goButton.setOnClickListener {
                attemptReset()
            }

            artworkTitle.setOnClickListener {
                boxdItURLFromLid(getString(R.string.parasite_lid)).also {
                    openExternalURL(it.toString())
                }
            }

            loginWindowBackground.addIMEInsets()
        }

        // Disposed at the view's ON_DESTROY, so the subscription does not outlive the view it
        // updates.
        viewModel.viewEvents
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                // Any event other than a start, such as a result or an error, re-enables
                // submission.
                if (it !is LoginRequestStarted) {
                    isLoggingIn = false
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after its view is destroyed.
        binding = null
    }

    private fun attemptReset() {
        val binding = this.binding
        // Ignores the request while one is already in flight or after the view is gone.
        if (binding == null || isLoggingIn) {
            return
        }
        activity?.apply {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
            if (imm != null) {
                (imm as InputMethodManager).hideSoftInputFromWindow(
                    (activity?.currentFocus ?: binding.username).windowToken, 0
                )
            }
        }

        // Set before validation; blank input such as "   " clears it again so the user can retry.
        isLoggingIn = true

        val emailOrUsername = binding.username.text.toString()
        if (emailOrUsername.isBlank()) {
            binding.usernameInputLayout.error = getString(R.string.error_email_field_valid)
            isLoggingIn = false
            return
        }

        viewModel.resetPassword(emailOrUsername)
    }
}
