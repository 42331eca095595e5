/*
 * Runs a login screen that swaps one of three child forms (sign-in, password reset, join) into a
 * single container and loads a background image to match each form. Events from the view model
 * drive a progress dialog and snackbars. A successful login only starts a member load, and that
 * load's success finishes the host activity with RESULT_OK. The binding exists only between
 * onCreateView and onDestroyView, so every form switch returns early without it. Each switch, and
 * a state restore, also records a string for the background now shown in currentArtworkFilmID.
 */
package com.zalsanex.zalsanex.ui.fragments.login

import android.app.Activity
import android.app.Dialog
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityLoginBinding
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.showSuccessSnackBar
import com.zalsanex.zalsanex.ui.extensions.getColor
import com.zalsanex.zalsanex.ui.fragments.user.JoinSucceeded
import com.zalsanex.zalsanex.ui.fragments.user.LoginFailed
import com.zalsanex.zalsanex.ui.fragments.user.LoginRequestStarted
import com.zalsanex.zalsanex.ui.fragments.user.LoginSucceeded
import com.zalsanex.zalsanex.ui.fragments.user.LoginViewModel
import com.zalsanex.zalsanex.ui.fragments.user.MemberLoadSucceeded
import com.zalsanex.zalsanex.ui.fragments.user.ResetSucceeded
import com.zalsanex.zalsanex.ui.fragments.user.ResetTooManyTimes
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginFragment : Fragment(), LoginStateListener {

    /**
     * The factory builds the view model, which is scoped to this fragment and so outlives view
     * recreation.
     */
    private val viewModel: LoginViewModel by viewModels { LoginViewModel.Factory }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
     */
    private var binding: ActivityLoginBinding? = null
    /**
     * A new dialog is built on each view creation; LoginRequestStarted shows it and later events
     * hide or dismiss it.
     */
    private var progressDialog: Dialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityLoginBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Tracks the background shown; it starts with the sign-in value and every form switch or
     * restore updates it.
     */
    private var currentArtworkFilmID = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (binding == null)
            return
        currentArtworkFilmID = getString(R.string.mitchells_lid)

        progressDialog = (Dialog(requireContext())).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_login)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // A transparent status bar with decor fitting off lets the background image draw behind
        // the system bars.
        activity?.window?.apply {
            statusBarColor = this@LoginFragment.getColor(R.color.transparent)
            WindowCompat.setDecorFitsSystemWindows(this, false)
        }

        // Events are handled on the main thread because they touch the dialog and snackbars, and
        // the subscription ends at the view's ON_DESTROY so no event reaches a destroyed view.
        viewModel.viewEvents
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .autoDispose(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                when (it) {
                    is JoinSucceeded -> { } // ignored
                    is LoginRequestStarted -> {
                        progressDialog?.show()
                    }
                    is LoginSucceeded -> {
                        // The dialog stays up here; only the member load's result ends the
                        // request.
                        viewModel.loadMember()
                    }
                    is LoginFailed -> {
                        showErrorSnackBar(it.message)
                        // hide keeps the dialog for the next attempt, unlike the dismiss on
                        // MemberLoadSucceeded.
                        progressDialog?.hide()
                    }
                    is MemberLoadSucceeded -> {
                        // The activity is finishing, so the dialog is dismissed rather than
                        // hidden.
                        progressDialog?.dismiss()
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                    is ResetSucceeded -> {
                        progressDialog?.hide()
                        showSuccessSnackBar("A link has been sent to your email address with information on how to reset your password")
                    }
                    is ResetTooManyTimes -> {
                        progressDialog?.hide()
                        showErrorSnackBar("A link has already been sent to your email address. Try looking in your spam folder.")
                    }
                    else -> {
                        // Any other event only clears the progress state.
                        progressDialog?.hide()
                    }
                }
            }

        // Opened with id "join", the join form is shown immediately and without an entry
        // animation; otherwise the sign-in form.
        if (savedInstanceState == null) {
            if (arguments?.getString("id") == "join") {
                joinAnimated(false)
            } else {
                signIn()
            }
        } else {
            // The restored child form is kept; only its background, which the new view lacks, is
            // loaded again.
            val binding = binding ?: return
            // The restored child form picks the background, for example a restored
            // ResetPasswordFragment gives the parasite drawable and parasite_lid; no fragment or
            // an unknown one falls back to sign-in's image.
            val (resId, artworkId) = when (childFragmentManager.findFragmentById(binding.formContainer.id)) {
                is ResetPasswordFragment -> R.drawable.parasite to R.string.parasite_lid
                is JoinFragment -> R.drawable.onward to R.string.onward_lid
                else -> R.drawable.mitchells to R.string.mitchells_lid
            }
            val imageView = binding.backgroundImage
            // No crossfade here, so the restored background appears without a transition.
            Coil.imageLoader(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(resId)
                    .target(imageView)
                    .memoryCachePolicy(CachePolicy.WRITE_ONLY)
                    .build()
            )
            currentArtworkFilmID = getString(artworkId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun signIn() {
        val binding = binding ?: return
        val transaction = childFragmentManager.beginTransaction().apply {
            // With system animations turned off, zero ids give the transaction no animations at
            // all.
            if (!ValueAnimator.areAnimatorsEnabled()) {
                setCustomAnimations(0, 0, 0, 0)
            } else {
                // Arguments are enter, exit, popEnter, popExit; this set mirrors the one used by
                // reset and join.
                setCustomAnimations(
                    R.anim.login_slide_left_in,
                    R.anim.login_slide_right_out,
                    R.anim.login_slide_right_in,
                    R.anim.login_slide_left_out,
                )
            }
            // replace removes whichever form is currently in the container.
            replace(binding.formContainer.id, SignInFragment())
        }
        // Allowing state loss lets a switch be committed even after state is saved, at the cost
        // that such a switch may be lost on restore.
        transaction.commitAllowingStateLoss()

        val resId = R.drawable.mitchells
        val imageView = binding.backgroundImage
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(resId)
            .target(imageView)
            .apply {
                crossfade(true)
                // WRITE_ONLY skips reading the memory cache but still stores the decoded image
                // there.
                memoryCachePolicy(CachePolicy.WRITE_ONLY)
            }
            .build()
        imageLoader.enqueue(request)
        currentArtworkFilmID = getString(R.string.mitchells_lid)
    }

    override fun reset() {
        val binding = binding ?: return
        val transaction = childFragmentManager.beginTransaction().apply {
            if (!ValueAnimator.areAnimatorsEnabled()) {
                setCustomAnimations(0, 0, 0, 0)
            } else {
                setCustomAnimations(
                    R.anim.login_slide_right_in,
                    R.anim.login_slide_left_out,
                    R.anim.login_slide_left_in,
                    R.anim.login_slide_right_out,
                )
            }
            replace(binding.formContainer.id, ResetPasswordFragment())
        }
        transaction.commitAllowingStateLoss()


        val resId = R.drawable.parasite
        val imageView = binding.backgroundImage
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(resId)
            .target(imageView)
            .apply {
                // A fixed 300 ms crossfade, applied even when animators are disabled, unlike the
                // checks in signIn and joinAnimated.
                crossfade(300)
                memoryCachePolicy(CachePolicy.WRITE_ONLY)
            }
            .build()
        imageLoader.enqueue(request)
        currentArtworkFilmID = getString(R.string.parasite_lid)
    }

    /**
     * animated is false only for the initial open with id "join", and true when called through
     * join().
     */
    private fun joinAnimated(animated: Boolean) {
        val binding = binding ?: return
        val transaction = childFragmentManager.beginTransaction().apply {
            if (animated && ValueAnimator.areAnimatorsEnabled()) {
                setCustomAnimations(
                    R.anim.login_slide_right_in,
                    R.anim.login_slide_left_out,
                    R.anim.login_slide_left_in,
                    R.anim.login_slide_right_out,
                )
            } else {
                // Entry is instant, but the pop animations are kept so going back from the join
                // form still slides.
                setCustomAnimations(
                    0,
                    0,
                    R.anim.login_slide_left_in,
                    R.anim.login_slide_right_out,
                )
            }
            replace(binding.formContainer.id, JoinFragment())
        }
        transaction.commitAllowingStateLoss()

        val resId = R.drawable.onward
        val imageView = binding.backgroundImage
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(resId)
            .target(imageView)
            .apply {
                // The crossfade follows the same rule as the transaction, so an initial join open
                // shows its image at once.
                crossfade(animated && ValueAnimator.areAnimatorsEnabled())
                memoryCachePolicy(CachePolicy.WRITE_ONLY)
            }
            .build()
        imageLoader.enqueue(request)
        currentArtworkFilmID = getString(R.string.onward_lid)
    }

    override fun join() {
        joinAnimated(true)
    }
}
