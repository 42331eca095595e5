/*
 * Runs the sign-up form inside a parent login fragment. Watchers on email, username and password
 * set inline errors and decide whether the Go button is enabled. Username edits also pass through
 * a debounced subject to a server check, and that check's result feeds back into the same
 * validation. Pressing Go runs an hCaptcha challenge; when a token comes back, the shared
 * LoginViewModel creates the account, and a JoinSucceeded event then logs in with the same
 * credentials. The isLoggingIn flag blocks repeat submissions until a failure path clears it.
 */
package com.zalsanex.zalsanex.ui.fragments.login

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.text.buildSpannedString
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.hcaptcha.sdk.HCaptcha
import com.hcaptcha.sdk.HCaptchaConfig
import com.hcaptcha.sdk.HCaptchaTheme
import com.zalsanex.api.model.UsernameCheckResponse
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.openExternalURL
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.api.extensions.boxdItURLFromLid
import com.zalsanex.zalsanex.databinding.FragmentLoginJoinBinding
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.addIMEInsets
import com.zalsanex.zalsanex.ui.fragments.user.JoinSucceeded
import com.zalsanex.zalsanex.ui.fragments.user.LoginFailed
import com.zalsanex.zalsanex.ui.fragments.user.LoginRequestStarted
import com.zalsanex.zalsanex.ui.fragments.user.LoginViewModel
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class JoinFragment : Fragment() {

    companion object {
        private const val TAG = "JoinFragment"
        /**
         * Both bounds are inclusive, and the password watcher and isFormValid share them.
         */
        private const val MIN_PASSWORD_LENGTH = 6
        private const val MAX_PASSWORD_LENGTH = 32
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so every later access uses ?. and does
     * nothing once the view is gone.
     */
    private var binding: FragmentLoginJoinBinding? = null
    /**
     * Receives each non-empty trimmed username; the pipeline in onViewCreated debounces it before
     * the view model sees it.
     */
    internal val usernameSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Trimmed, so leading or trailing spaces don't fail the email regex.
     */
    private val email: String?
        get() = binding?.emailAddress?.text?.toString()?.trim()

    internal val username: String?
        get() = binding?.username?.text?.toString()?.trim()

    /**
     * Unlike email and username, the password is not trimmed, so spaces count toward its length.
     */
    private val password: String?
        get() = binding?.password?.text?.toString()

    /**
     * Scoped to the parent fragment rather than this one, so its state and events outlive this
     * fragment's view.
     */
    private val viewModel: LoginViewModel by viewModels(ownerProducer = { requireParentFragment() }) { LoginViewModel.Factory }

    /**
     * Set when join() starts the captcha. Cleared on captcha failure, on a null token, on
     * LoginFailed and on any unmatched view event.
     */
    private var isLoggingIn: Boolean = false

    private val loginStateListener: LoginStateListener
        get() {
            val fragment = parentFragment
            // error() throws IllegalStateException when the parent is missing or doesn't implement
            // LoginStateListener.
            return fragment as? LoginStateListener ?: error("Expected a LoginStateListener")
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoginJoinBinding.inflate(inflater, container, false)
        // The force-unwrap holds because binding was assigned on the previous line.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        binding.emailAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Re-validated on every keystroke, so the error shows from the first character
                // until the text matches isValidEmail.
                binding.emailInputLayout.error = if (isValidEmail()) null else "Invalid email address"
                checkGoButton()
            }
        })

        binding.username.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Clears the previous server verdict's message at once; a new one appears only
                // after the debounced check returns.
                binding.usernameInputLayout.error = null

                // Empty input is never emitted, so clearing the field sends no check, but
                // isFormValid still rejects an empty username.
                username?.takeIf { it.isNotEmpty() }?.let { usernameSubject.onNext(it) }
            }
        })

        binding.password.apply {
            // Hides the keyboard for the unspecified action or action id 100 and consumes the
            // event; any other action returns false and keeps default handling.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == 100) {
                    hideKeyboard()
                    true
                } else {
                    false
                }
            }

            addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // For example, 5 characters gives "too short", 6 through 32 give no error, and
                    // 33 gives "too long".
                    val len = this@JoinFragment.password?.length ?: 0
                    binding.passwordInputLayout.error = when {
                        len < MIN_PASSWORD_LENGTH -> "Password is too short"
                        len > MAX_PASSWORD_LENGTH -> "Password is too long"
                        else -> null
                    }
                    checkGoButton()
                }
            })
        }

        binding.termsOfUseLabel.apply {
            // Spans make "Terms of Use" semibold; the non-breaking spaces keep those three words
            // on one line.
            text = buildSpannedString {
                with(Fonts) {
                    appendSpan(this@buildSpannedString, "I’m at least 16 years old and accept the ", Fonts.Style.REGULAR)
                    appendSpan(this@buildSpannedString, "Terms\u00a0of\u00a0Use", Fonts.Style.SEMIBOLD)
                }
            }

            // The whole label is clickable, not just the semibold span.
            setOnClickListener {
                openExternalURL("https://moviediary.example/legal/terms-of-use/")
            }
        }

        binding.privacyLabel.apply {
            text = buildSpannedString {
                with(Fonts) {
                    appendSpan(this@buildSpannedString, "Our ", Fonts.Style.REGULAR)
                    appendSpan(this@buildSpannedString, "Privacy Notice", Fonts.Style.SEMIBOLD)
                    appendSpan(this@buildSpannedString, " explains how we use your information.", Fonts.Style.REGULAR)
                }
            }

            setOnClickListener {
                openExternalURL("https://moviediary.example/legal/privacy-notice/")
            }
        }

        // Bound to the view lifecycle scope, so collection stops with this view and restarts for a
        // new one.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.marketingConsent.collect { response ->
                val wording = response.marketingConsentWording
                val required = response.marketingConsentRequired

                with(binding) {
                    // Row visibility depends on the wording alone, while the switch also needs
                    // marketingConsentRequired and the note additionally needs non-null note text.
                    marketingRow.isVisible = wording != null
                    marketingLabel.text = wording?.label
                    marketingSwitch.isVisible = required
                    marketingNote.text = wording?.note
                    marketingNote.isVisible = required && wording?.note != null
                }
            }
        }

        // The switch state itself is read inside isFormValid, so only a re-check is needed here.
        binding.termsOfUseSwitch.setOnCheckedChangeListener { _, _ -> checkGoButton() }
        binding.signinButton.setOnClickListener { loginStateListener.signIn() }
        binding.goButton.setOnClickListener { join() }
        // No watcher has fired yet, so this initial check disables Go until every field passes.
        checkGoButton()

        binding.artworkTitle.setOnClickListener {
            val lid = this@JoinFragment.getString(R.string.onward_lid)
            openExternalURL(boxdItURLFromLid(lid).toString())
        }

        binding.loginWindowBackground.addIMEInsets()

        // Emits only after 300 ms without typing and drops repeats: typing "ann", pausing, then
        // retyping "ann" within 300 ms sends one check. The subscription is disposed on the view's
        // ON_DESTROY.
        usernameSubject
            .debounce(300, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                viewModel.checkUsername(it)
            }

        val usernameValidLiveData = viewModel.isUsernameValid
        // isFormValid requires Available, so every new verdict also re-runs checkGoButton.
        usernameValidLiveData.observe(viewLifecycleOwner) { result ->
            binding.usernameInputLayout.error = when (result) {
                UsernameCheckResponse.Result.NotAvailable -> "Username is taken"
                UsernameCheckResponse.Result.Invalid -> "Invalid username"
                UsernameCheckResponse.Result.TooLong -> "Username is too long"
                UsernameCheckResponse.Result.TooShort -> "Username is too short"
                UsernameCheckResponse.Result.Available -> null
                else -> null
            }
            checkGoButton()
        }

        // Drives the two-step flow: a successful join is followed by a login with the values still
        // in the fields.
        viewModel.viewEvents
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe { event ->
                when (event) {
                    is LoginRequestStarted -> {
                        // Noop
                    }
                    is JoinSucceeded -> {
                        // Read at event time; if the view is gone these are null and the event is
                        // ignored.
                        val username = this@JoinFragment.username ?: return@subscribe
                        val password = this@JoinFragment.password ?: return@subscribe
                        viewModel.login(username, password)
                    }
                    is LoginFailed -> {
                        showErrorSnackBar(event.message)
                        // Lets the user submit again after a failed login.
                        isLoggingIn = false
                    }
                    else -> {
                        isLoggingIn = false
                    }
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the view hierarchy; watchers or callbacks that fire later see null and do
        // nothing.
        binding = null
    }

    private fun hideKeyboard() {
        val activity = activity ?: return
        // Uses the focused view's window token, falling back to the password field when nothing
        // has focus.
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        val focused = (this.activity?.currentFocus ?: binding?.password) ?: return
        imm.hideSoftInputFromWindow(focused.windowToken, 0)
    }

    private fun isFormValid(): Boolean {
        // Null fields mean there is no view, which counts as invalid.
        val usernameValue = username ?: return false
        val passwordValue = password ?: return false
        // Go stays disabled until the view model reports Available, the terms switch is on, the
        // password is 6 to 32 characters and the email matches.
        return viewModel.isUsernameValid.value == UsernameCheckResponse.Result.Available &&
                binding?.termsOfUseSwitch?.isChecked == true &&
                usernameValue.isNotEmpty() &&
                passwordValue.length >= MIN_PASSWORD_LENGTH &&
                passwordValue.length <= MAX_PASSWORD_LENGTH &&
                isValidEmail()
    }

    fun checkGoButton() {
        // Does nothing when the view is gone.
        binding?.goButton?.apply { isEnabled = isFormValid() }
    }

    fun isValidEmail(): Boolean {
        val e = email ?: return false
        val regex = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}")
        return regex.matches(e)
    }

    fun join() {
        // Re-checks the form even though Go is only enabled when it is valid, and ignores taps
        // while a join is in flight.
        if (!isFormValid() || isLoggingIn) {
            return
        }

        isLoggingIn = true

        val email = this.email
        val username = this.username
        val password = this.password
        val isMarketingChecked = binding?.marketingSwitch?.isChecked == true

        if (email == null || username == null || password == null) {
            showErrorSnackBar("Please fill in all required fields.")
            isLoggingIn = false
            return
        }


        // A new client is created for each accepted tap. All listeners are attached before setup
        // starts the challenge.
        val hCaptcha = HCaptcha.getClient(requireActivity())
        hCaptcha.addOnSuccessListener { response ->
            if (response != null && response.tokenResult != null) {
                Log.d(TAG, "hCaptcha Token is present. Joining…")
                // The join result arrives later through viewEvents, not as a return value.
                viewModel.join(email, username, password, isMarketingChecked, response.tokenResult)
            } else {
                Log.d(TAG, "hCaptcha Error: Token is null on a success response")
                showErrorSnackBar("Something went wrong. Please try again.")
                isLoggingIn = false
            }
        }
        hCaptcha.addOnFailureListener { e ->
            Log.d(TAG, "hCaptcha Error: ${e.message}")
            showErrorSnackBar("Something went wrong. Please try again.")
            // Clearing the flag lets the user retry.
            isLoggingIn = false
        }
        hCaptcha.addOnOpenListener {
            Log.d(TAG, "hCaptcha Opened")
        }

        // The challenge uses the dark theme and the site key given here.
        val config = HCaptchaConfig.builder()
            .siteKey("YOUR_HCAPTCHA_SITE_KEY")
            .theme(HCaptchaTheme.DARK)
            .build()

        hCaptcha.setup(config).verifyWithHCaptcha()
    }
}
