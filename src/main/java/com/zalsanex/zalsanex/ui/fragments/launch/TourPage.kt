/*
 * Shows one tour page with a title and an image, whose resource IDs are passed in the arguments
 * bundle built by newInstance. The binding is held from onCreateView until onDestroyView. Between
 * those calls, onViewCreated sets the title and queues a Coil request that loads the drawable into
 * the image view with a cross-fade.
 */
package com.zalsanex.zalsanex.ui.fragments.launch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import coil.Coil
import coil.request.ImageRequest

import com.zalsanex.zalsanex.databinding.FragmentTourPageBinding

class TourPage : Fragment() {
  /**
   * Nullable so the view tree is dropped in onDestroyView while the fragment instance itself can
   * outlive its view.
   */
  private var _binding: FragmentTourPageBinding? = null

  companion object {
    private const val ARG_TITLE_RESOURCE = "ARG_TITLE_RESOURCE"
    private const val ARG_IMAGE_RESOURCE = "ARG_IMAGE_RESOURCE"

    /**
     * Keeping the IDs in arguments lets them survive when the system re-creates the fragment
     * through its no-argument constructor.
     */
    fun newInstance(@StringRes titleResource: Int, @DrawableRes imageResource: Int): TourPage =
      TourPage().apply {
        arguments = Bundle().apply {
          putInt(ARG_TITLE_RESOURCE, titleResource)
          putInt(ARG_IMAGE_RESOURCE, imageResource)
        }
      }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val binding = FragmentTourPageBinding.inflate(inflater, container, false)
    _binding = binding
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binding = _binding ?: return

    val title = binding.tourTitle
    val image = binding.tourImage

    // requireArguments throws if the fragment was built without arguments, and getInt returns 0
    // for a missing key.
    title.setText(requireArguments().getInt(ARG_TITLE_RESOURCE))
    val imageLoader = Coil.imageLoader(image.context)
    val request = ImageRequest.Builder(image.context)
      .data(requireArguments().getInt(ARG_IMAGE_RESOURCE))
      .target(image)
      .crossfade(true) // Enable cross-fade animation
      .build()

    // The request runs asynchronously and writes into the ImageView target when it completes.
    imageLoader.enqueue(request)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }
}
