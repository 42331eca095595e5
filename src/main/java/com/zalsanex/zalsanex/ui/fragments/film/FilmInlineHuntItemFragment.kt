/*
 * Shows a treasure hunt item inline on the film page and lets the user collect it by tapping it.
 * The layout stays hidden until the film view model publishes an item and image pair that
 * qualifies, and then shows either a text label or a Glide-loaded image. A tap starts a collect
 * request for a collectable item in the fragment's lifecycle scope, then opens the item's action
 * URL as a web route. The binding is set in onCreateView, read by the observer and click handler,
 * and cleared in onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.zalsanex.api.MeApi
import com.zalsanex.api.model.CollectRequest
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.zalsanex.api.extensions.withError
import com.zalsanex.zalsanex.api.utilities.CommonThrowable
import com.zalsanex.zalsanex.api.utilities.SystemStatusManager
import com.zalsanex.zalsanex.databinding.FragmentInlineHuntItemBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.services.crashreporting.CrashReporter
import com.zalsanex.zalsanex.showErrorSnackBar
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.collectable
import com.zalsanex.zalsanex.util.inline
import com.zalsanex.zalsanex.util.sublocation
import kotlinx.coroutines.launch

class FilmInlineHuntItemFragment : Fragment() {

    /**
     * Nullable so the view hierarchy is not held after onDestroyView; only valid between
     * onCreateView and onDestroyView.
     */
    private var binding: FragmentInlineHuntItemBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val binding = FragmentInlineHuntItemBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        val binding = this.binding ?: return

        // Hidden by default, so the layout takes no space unless the observer below finds a
        // qualifying item.
        binding.root.visibility = View.GONE

        // Shares the film view model owned by the parent fragment
        val viewModel: FilmViewModel by viewModels(ownerProducer = { requireParentFragment() })

        // Each emission is a pair of item and image; a null item leaves the view as it is.
        viewModel.treasureHuntItemAndImage.observe(viewLifecycleOwner) { (item, image) ->

            item ?: return@observe

            // Only items placed at "film:hunt" or "film:main" are shown here; any other
            // sublocation is ignored.
            if (item.sublocation != "film:hunt" && item.sublocation != "film:main") return@observe

            // Items that are not inline or are already found are skipped.
            if (!item.inline || item.found) return@observe

            // An item with no image sizes is shown as its name in the left label; otherwise it
            // waits for a non-null image before becoming visible.
            if (item.image.sizes.isEmpty()) {
                binding.root.visibility = View.VISIBLE
                binding.leftLabel.visibility = View.VISIBLE
                binding.leftLabel.text = item.name
                binding.root.setOnClickListener(item)
            } else {
                image ?: return@observe

                binding.root.visibility = View.VISIBLE

                binding.image.visibility = View.VISIBLE
                Glide.with(binding.image.context).load(image).into(binding.image)
                binding.root.setOnClickListener(item)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Member extension overload taking the item, so the handler can use this fragment's
     * lifecycleScope and nav controller.
     */
    fun View.setOnClickListener(item: TreasureHuntItem) {

        setOnClickListener { clickedView ->

            val collectable = item.collectable

            // Only items with collect data send a request; others just navigate.
            if (collectable != null) {
                lifecycleScope.launch {
                    val body = CollectRequest(collectable.nonce, collectable.token, collectable.itemId)

                    runCatching {
                        val api = ZalsanexAPIManager.shared().meAPI

                        // On a failed call, the system status is checked before the error is
                        // rethrown to the onFailure block below.
                        val value = api.collect(body).getOrElse {
                            SystemStatusManager.checkStatus()
                            throw it
                        }

                        when (value) {
                            MeApi.CollectResponseStatus._200 -> {
                                // The clicked view is the root, so a successful collect hides the
                                // whole inline item.
                                clickedView.visibility = View.GONE
                                Log.d("\uD83D\uDD0E Treasure Hunt", "Item was collected successfully, and the hunt item has been removed.")
                            }
                            is MeApi.CollectResponseStatus._403 -> {
                                // Throwing inside runCatching turns 403 and 404 replies into the
                                // same error path as network failures.
                                throw CommonThrowable.Forbidden(value.value)
                            }
                            is MeApi.CollectResponseStatus._404 -> {
                                throw CommonThrowable.NotFound(value.value)
                            }
                        }
                    }.onFailure {
                        // Every failure is logged, reported to crash reporting and shown in a
                        // snackbar with the error detail appended.
                        val errorString = "Error collecting the item".withError(it)
                        Log.w("\uD83D\uDD0E Treasure Hunt", errorString)

                        CrashReporter.recordException(it)
                        showErrorSnackBar(errorString)
                    }
                }
            }

            // Navigation runs on every click, whether or not a collect was started or has
            // finished. The collect runs in the fragment's own scope, which lives on while the film
            // page waits on the back stack, so navigating away does not cancel it.
            val route = Route.Web(item.actionUrl)
            findNavController().navigate(route) { slideAnimations() }
        }
    }

    companion object {
        private const val TAG = "FilmInlineHuntItemFragment"
    }
}
