/*
 * Shows a horizontal row of films similar to the film held by the parent fragment's FilmViewModel,
 * hiding the section when there are none. Each film emission refills the items list, sets the
 * title and the tap target, and a second collector passes film relationship changes to the
 * adapter. Both collectors run only while the view lifecycle is at least started, and the binding
 * is valid only between onCreateView and onDestroyView.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.databinding.FragmentContributionListBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.isBorat
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.item.FilmSummaryRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.launch

class FilmSimilarToFragment : Fragment() {

    // Shares the FilmViewModel of the parent fragment
    private val viewModel: FilmViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
     */
    private var _binding: FragmentContributionListBinding? = null

    /**
     * The list handed to the adapter and refilled in place on each film emission.
     */
    val items = mutableListOf<ModelItem<FilmSummary>>()

    var adapter: FilmSummaryRecyclerViewAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentContributionListBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = _binding ?: return

        // Hidden until a film with at least one similar film arrives, so an empty section never
        // flashes on screen.
        binding.root.isGone = true
        binding.list.let {

            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = FilmSummaryRecyclerViewAdapter(
                items,
                R.layout.fragment_films_collection,
                CurrentMemberManager.memberId,
                fadeWatchEnabled = false
            )
            it.adapter = adapter
            it.setHasFixedSize(true)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { film ->
                items.clear()
                if (film == null) return@collect
                // A null similarTo becomes an empty list, which later hides the section.
                items.addAll(film.similarTo?.map { ModelItemValue(it.id, it) } ?: listOf())
                val size = items.size
                if (size > 0) {
                    // Here view is the binding root returned by onCreateView, so this undoes the
                    // initial hiding.
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
                binding.sectionTitle.text = getTitle(film.id)
                binding.list.adapter?.notifyDataSetChanged()
                // Tapping the section opens the film's genres screen
                binding.root.setOnClickListener {
                    // The two flags tell the genres route which label groups this film has, for
                    // example themes present but no nanogenres gives true and false.
                    val hasGenreLabels = !film.themes.isNullOrEmpty() || !film.minigenres.isNullOrEmpty()
                    val hasSubgenreLabels = !film.nanogenres.isNullOrEmpty()
                    val route = Route.FilmGenres(film.id, hasGenreLabels, hasSubgenreLabels)
                    findNavController().navigate(route) {
                        slideAnimations()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Relationship changes arrive app-wide and are passed to the adapter by film id,
            // without refilling the list.
            appContainer.filmRelationshipUpdates.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { (filmId, filmRelationship) ->
                adapter?.updateFilmRelationship(filmId, filmRelationship)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter before the binding is dropped, so the RecyclerView does not keep it
        // once the view is gone.
        _binding?.list?.adapter = null
        _binding = null
    }

    /**
     * Picks between two string resources according to whether the film id passes isBorat.
     */
    fun getTitle(filmId: String): String {
        return if (filmId.isBorat())
            requireContext().resources.getString(R.string.moviefilm_similar)
        else requireContext().resources.getString(R.string.film_similar)
    }
}
