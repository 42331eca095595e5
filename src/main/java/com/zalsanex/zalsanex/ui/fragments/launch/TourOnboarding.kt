/*
 * Runs a tour screen whose background image cross-fades through images supplied by a view model
 * scoped to the parent fragment. Its three buttons close the parent dialog, and two of them also
 * start the activity's sign-in flow. onViewCreated wires the buttons and gives the ImageSwitcher
 * its view factory and fade animations, which must be in place before any image is set. onStart
 * then observes currentImage, picks a variant sized to the display width, loads it with Glide and
 * hands the drawable to the switcher.
 */
package com.zalsanex.zalsanex.ui.fragments.launch

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zalsanex.api.model.Image
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.ui.interaction.SigninLauncher

class TourOnboarding : Fragment() {
  /**
   * requireParentFragment throws if this fragment is not nested, and the view model lives as long
   * as that parent, so it is shared with anything else scoped to the same parent.
   */
  private val viewModel: PopularBackdropTimerViewModel by viewModels(
    ownerProducer = { requireParentFragment() }
  )

  /**
   * viewSwitcher defaults to not null here because it is never used until after onViewCreated is called, and it is initialized in onViewCreated.
   */
  lateinit var viewSwitcher: ImageSwitcher

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_tour_onboarding, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The !! makes a missing id fail here, during view setup, instead of later when the switcher
    // is first used.
    viewSwitcher = view.findViewById(R.id.tour_rotating_image_view)!!

    val signInButton = view.findViewById<Button>(R.id.tour_button_sign_in)!!
    val createAccountButton = view.findViewById<Button>(R.id.tour_button_create_account)!!
    val skipButton = view.findViewById<Button>(R.id.tour_button_skip)!!

    // The as? casts let each part be skipped on its own: nothing is dismissed if the parent is not
    // a DialogFragment, and no sign-in starts if the activity does not implement SigninLauncher.
    signInButton.setOnClickListener {
      (parentFragment as? DialogFragment)?.dismiss()
      (activity as? SigninLauncher)
        ?.launchSignIn()
    }
    // Passes true, while the sign-in button relies on the default argument.
    createAccountButton.setOnClickListener {
      (parentFragment as? DialogFragment)?.dismiss()
      (activity as? SigninLauncher)?.launchSignIn(true)
    }
    // Skip only dismisses and never reaches SigninLauncher.
    skipButton.setOnClickListener {
      (parentFragment as? DialogFragment)?.dismiss()
    }

    // Define a custom factory for ImageSwitcher, setting images to display with center-crop.
    viewSwitcher.setFactory {
      // ImageSwitcher calls this factory for each child it holds, and alternating between those
      // children is what lets the fade-out and fade-in play together.
      val myView = ImageView(requireContext())
      myView.scaleType = ImageView.ScaleType.CENTER_CROP
      myView.layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
      myView
    }

    viewSwitcher.setInAnimation(requireContext(), R.anim.fade_in)
    viewSwitcher.setOutAnimation(requireContext(), R.anim.fade_out)
  }

  override fun onStart() {
    super.onStart()
    // Observing with viewLifecycleOwner in onStart registers a new observer instance each restart;
    // LiveData replaces an observer only when the same instance is re-registered, so observers
    // from an earlier start are removed first.
    viewModel.currentImage.removeObservers(viewLifecycleOwner)
    viewModel.currentImage.observe(viewLifecycleOwner) { image ->
      val metrics = DisplayMetrics()
      @Suppress("DEPRECATION")
      activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
      val selectedImage = image.imageWithMinimumWidth(metrics.widthPixels, true)

      // A null match loads nothing, so the image already shown stays on screen.
      if (selectedImage != null) {
        val imageUrl = Uri.parse(selectedImage.url.toString())

        // Glide.with(this) ties the request to this fragment's lifecycle, and
        // DiskCacheStrategy.ALL keeps both the source and the decoded result on disk, so images
        // that repeat in the rotation skip the network.
        Glide.with(this)
          .load(imageUrl)
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .into(object :
            SimpleTarget<Drawable>(selectedImage.width, selectedImage.height) {
            override fun onResourceReady(
              resource: Drawable,
              transition: Transition<in Drawable>?
            ) {
              // setImageDrawable moves to the other child and runs the fade animations set in
              // onViewCreated.
              viewSwitcher.setImageDrawable(resource)
            }
          })
      }
    }
  }
}
