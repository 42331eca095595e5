/*
 * Shows the welcome screen: a backdrop image that cross-fades, a credit naming the film, and
 * buttons for sign-in, account creation and the tour. A coroutine collects the view model's state
 * while the view is at least started. Each state with a backdrop image at least as tall as the
 * backdrop view is loaded with Coil into the switcher's hidden child, which then fades in. The
 * backdrop load runs from onStart to onStop.
 */
package com.zalsanex.zalsanex.ui.fragments.login

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import coil.Coil
import coil.request.ImageRequest
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumHeight
import com.zalsanex.zalsanex.databinding.FragmentWelcomeBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.ui.fragments.launch.TourFragment
import com.zalsanex.zalsanex.ui.interaction.SigninLauncher
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class WelcomeFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView. Callbacks capture a local copy instead.
     */
    private var binding: FragmentWelcomeBinding? = null
    private val viewModel by viewModels<WelcomeViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding =
            FragmentWelcomeBinding.inflate(inflater, container, false).also { this.binding = it }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If there is no binding, no listeners or collectors are set up.
        val binding = this.binding ?: return

        // The switcher calls this factory to build the child views it alternates between, each a
        // full-size, center-cropped ImageView.
        binding.backdrop.setFactory {
            return@setFactory ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }
        }
        binding.backdrop.setInAnimation(context, android.R.anim.fade_in)
        binding.backdrop.setOutAnimation(context, android.R.anim.fade_out)
        binding.artworkCredit.setInAnimation(context, android.R.anim.fade_in)
        binding.artworkCredit.setOutAnimation(context, android.R.anim.fade_out)

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle defaults to STARTED, so collection pauses below that state.
            viewModel.state.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .mapNotNull { model ->
                    model.backdrop.imageWithMinimumHeight(
                        binding.backdrop.height,
                        allowFallback = true
                    )?.let { model to Uri.parse(it.url.toString()) }
                }
                .onEach { (model, url) ->
                    Log.d("WelcomeFragment", "Setting backdrop to $url for film ${model.name}")
                }
                .collect { (model, url) ->
                    binding.artworkCredit.clearTexts()
                    // setText writes into the hidden child and switches to it. Clearing first
                    // blanks both children, so neither holds the previous film's name.
                    binding.artworkCredit.setText(model.name)

                    // The image is loaded into the hidden child before showNext fades it in, so
                    // the visible backdrop stays until the switch.
                    val image = binding.backdrop.nextView as ImageView
                    Coil.imageLoader(image.context).enqueue(
                        ImageRequest.Builder(image.context)
                            .data(url)
                            .target(image)
                            .build()
                    )
                    binding.backdrop.showNext()

                    // The listener is replaced on each emission, so a tap always opens the most
                    // recent film.
                    binding.artworkCreditContainer.setOnClickListener {
                        findNavController().navigate(Route.Film(model.filmId)) {
                            slideAnimations()
                        }
                    }
                }
        }

        // If the activity does not implement SigninLauncher, the tap does nothing.
        binding.buttonSignIn.setOnClickListener {
            (activity as? SigninLauncher)?.launchSignIn()
        }

        // Same launcher, with join = true to create an account.
        binding.buttonCreateAccount.setOnClickListener {
            (activity as? SigninLauncher)?.launchSignIn(join = true)
        }

        binding.buttonOpenTour.setOnClickListener {
            TourFragment.show(childFragmentManager)
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the stop in onStop, matching the STARTED-bound collection above.
        viewModel.startBackdropLoad()
    }

    override fun onStop() {
        super.onStop()
        viewModel.stopBackdropLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not hold the destroyed view hierarchy.
        binding = null
    }

    private fun TextSwitcher.clearTexts() {
        children.filterIsInstance<TextView>().forEach { it.text = "" }
    }
}
