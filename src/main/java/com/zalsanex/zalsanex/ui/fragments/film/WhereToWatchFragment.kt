/*
 * Shows a strip of streaming-service icons for the film held by the parent fragment's
 * FilmViewModel, and opens the film availability route when tapped. onViewCreated hides the view
 * and starts three coroutines that collect view-model flows while the view lifecycle is at least
 * started. The film flow toggles visibility, memberRelationship rebinds the click listener, and
 * the relationship-and-availability pair redraws the icons through updateServicesIcons. The
 * binding is set in onCreateView and cleared in onDestroyView, so code that runs after the view is
 * gone finds it null and does nothing.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import coil.Coil
import coil.request.ImageRequest
import com.commit451.coiltransformations.MaskTransformation
import com.zalsanex.api.model.Link
import com.zalsanex.api.model.ProductionAvailability
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentWhereToWatchBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.launch

class WhereToWatchFragment : Fragment() {
    private var binding: FragmentWhereToWatchBinding? = null
    /**
     * Scoped to the parent fragment, so this fragment shares the film state its parent loads;
     * requireParentFragment throws when there is no parent.
     */
    private val viewModel: FilmViewModel by viewModels(ownerProducer = ::requireParentFragment)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentWhereToWatchBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stays hidden until the film flow emits a non-null film.
        view.visibility = View.GONE

        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect {
                    view.isVisible = it != null
                }
            }

            launch {
                viewModel.memberRelationship.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                    .collect { member ->
                        binding?.fragmentView?.setOnClickListener {
                            // A null member or a null owned flag counts as not owned.
                            val owned = member?.owned ?: false
                            // The film is read when the tap happens, and a tap before any film
                            // exists does nothing.
                            val film = viewModel.film.value ?: return@setOnClickListener
                            val justwatchLink =
                                film.links.firstOrNull { it.type == Link.Type.Justwatch }
                            // Null when the film has no Justwatch link; navigation still happens
                            // with a null url.
                            val url = justwatchLink?.url?.toString()
                            val route = Route.FilmAvailability(film.id, owned, url)
                            findNavController().navigate(route) { slideAnimations() }
                        }
                    }
            }

            launch {
                viewModel.memberRelationshipAndAvailability.flowWithLifecycle(
                    viewLifecycleOwner.lifecycle
                )
                    .collect { (member, availability) ->
                        if (member != null) {
                            updateServicesIcons(member.owned ?: false, availability)
                        }
                    }
            }
        }
    }

    private fun updateServicesIcons(
        owned: Boolean, watchableServices: List<ProductionAvailability>,
    ) {
        val binding = binding ?: return
        // Five fixed slots; this is a var because an owned film gives up the first slot to the own
        // badge.
        var icons = listOf(
            binding.icStartImageview0, binding.icStartImageview1, binding.icStartImageview2,
            binding.icStartImageview3, binding.icStartImageview4
        )

        // This writes to the same root view as the film collector, so whichever runs last decides
        // visibility.
        if (!owned && watchableServices.isEmpty()) {
            binding.root.visibility = View.GONE
            return
        }
        // Shown again when services arrive after an earlier update found none.
        binding.root.visibility = View.VISIBLE

        if (owned) {
            binding.ownBadgeLabel.visibility = View.VISIBLE
            // Example: an owned film keeps slots 1 to 4, leaving four places for services.
            icons = icons.drop(1)
        } else {
            binding.ownBadgeLabel.visibility = View.GONE
        }

        // Services that share an icon collapse to one entry, so a logo is never shown twice.
        val distinctIcons = watchableServices.distinctBy { it.icon }
        icons.forEachIndexed { i, icon ->
            if (distinctIcons.size > i) {
                val watchableService = distinctIcons[i]
                icon.visibility = View.VISIBLE

                // Last slot shows a "more" icon when there are more services than slots
                if (i == icons.size - 1 && distinctIcons.size > icons.size) {
                    val imageLoader = Coil.imageLoader(icon.context)
                    val serviceRequest = ImageRequest.Builder(icon.context)
                        .data(R.drawable.watch_more)
                        .target(icon)
                        .build()

                    imageLoader.enqueue(serviceRequest)
                } else {
                    val imageUrl = watchableService.icon

                    val imageLoader = Coil.imageLoader(icon.context)
                    val request = ImageRequest.Builder(icon.context)
                        .data(imageUrl?.toString())
                        .target(icon)
                        .apply {
                            transformations(MaskTransformation(icon.context, R.drawable.mask_service))
                        }
                        .build()
                    imageLoader.enqueue(request)
                }
            } else {
                // Slots past the number of distinct services are hidden.
                icon.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this point updateServicesIcons and the click listener find no binding and return
        // early.
        binding = null
    }

    companion object {
        const val ARG_WHERE_TO_WATCH_PROVIDER = "providerUrl"
        const val ARG_FILM_ID = "filmId"
        const val ARG_OWNED = "owned"
    }
}
