/*
 * Displays a list, built by an adapter from the film held in the parent fragment's FilmViewModel,
 * and offers a report button backed by an activity-scoped ReportUGCViewModel. The binding is
 * created in onCreateView, wired in onViewCreated and cleared in onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalsanex.api.model.Film
import com.zalsanex.zalsanex.databinding.FragmentFilmOpenInBinding
import com.zalsanex.zalsanex.ui.fragments.shared.ReportUGCViewModel
import com.zalsanex.zalsanex.ui.item.FilmOpenInRecyclerViewAdapter
import kotlinx.coroutines.launch

class FilmOpenInFragment : Fragment() {
    private var binding: FragmentFilmOpenInBinding? = null
    /**
     * Scoped to the parent fragment, so this fragment shares the parent's FilmViewModel and must
     * be nested inside one.
     */
    private val viewModel: FilmViewModel by viewModels({ requireParentFragment() })
    private val reportViewModel: ReportUGCViewModel by activityViewModels()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentFilmOpenInBinding.inflate(inflater, container, false)
        return binding!!.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return

        binding.reportButton.setOnClickListener {
            // Reporting silently does nothing until both the film id and a loaded film name exist.
            val id = viewModel.filmId ?: return@setOnClickListener
            val name = viewModel.film.value?.name ?: return@setOnClickListener
            with(reportViewModel) { this@FilmOpenInFragment.reportFilm(id, name) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle stops collecting while the view lifecycle is below STARTED.
            viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { film ->
                if (film == null) {
                    // A null film hides the whole fragment view rather than showing an empty list.
                    view.visibility = View.GONE
                    return@collect
                }

                view.visibility = View.VISIBLE
                // Each emission builds a new adapter from the flow's current value, not the
                // collected parameter.
                binding.list.adapter =
                    FilmOpenInRecyclerViewAdapter(viewModel.film.value, requireContext())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views after destruction.
        binding = null
    }
}
