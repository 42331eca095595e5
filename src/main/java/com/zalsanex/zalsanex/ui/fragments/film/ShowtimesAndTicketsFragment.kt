/*
 * Shows a film's tickets row, visible only when the film has a Tickets link, with a label saying
 * whether sessions were found nearby. It shares its parent fragment's FilmViewModel and collects
 * two of its flows while the view is at least started. One flow sets visibility; the other sets
 * the label and a click that opens the tickets URL as a web route. The binding lives from
 * onCreateView until onDestroyView clears it.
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
import androidx.navigation.findNavController
import com.zalsanex.api.model.Link
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentShowtimesAndTicketsBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.launch

class ShowtimesAndTicketsFragment : Fragment() {

    private var binding: FragmentShowtimesAndTicketsBinding? = null

    /**
     * Scoped to the parent fragment so this reads the same film state the parent loaded.
     */
    private val viewModel: FilmViewModel by viewModels({ requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentShowtimesAndTicketsBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both collectors capture this local copy; they are cancelled with the view lifecycle.
        val binding = binding ?: return

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { film ->
                    if (film == null) return@collect

                    // An empty links list gives false, hiding the whole row.
                    binding.root.isVisible = film.links.any { it.type == Link.Type.Tickets }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.ticketsLink.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { data ->
                    if (data == null) return@collect

                    // True or false picks a message; null gives null text, clearing the label.
                    binding.nearbySessionsFoundLabel.text = data.nearbySessionsFound?.run {
                        getString(
                            if (this) R.string.sessions_near_you else R.string.no_sessions_near_you
                        )
                    }

                    // With a null url no listener is attached by this emission.
                    data.url?.let { url ->
                        binding.root.setOnClickListener {
                            val route = Route.Web(
                                url,
                                getString(R.string.buy_tickets_title),
                                false
                            )
                            it.findNavController()
                                .navigate(route) { slideAnimations() }
                        }
                    }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment keeps no reference to the destroyed view.
        binding = null
    }
}
