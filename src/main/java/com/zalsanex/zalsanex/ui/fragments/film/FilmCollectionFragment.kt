/*
 * Shows a horizontal strip of the other films in the collection of the film held by the parent
 * screen's view model. The section stays hidden until at least one such film exists. The
 * collection flow is mapped into list items off the main thread, the shared backing list is
 * refilled, and the adapter is refreshed. A second collector passes film relationship changes from
 * the app container to the adapter. Tapping the section navigates to the full collection.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentContributionListBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.helpers.isBorat
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.item.FilmSummaryRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.navigation.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class FilmCollectionFragment : Fragment() {

    /**
     * Scoped to the parent fragment so this section reads the same film and collection state as
     * its host; requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: FilmViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private var adapter: FilmSummaryRecyclerViewAdapter? = null
    /**
     * This same list instance is handed to the adapter and mutated in place, so the adapter only
     * shows changes after notifyDataSetChanged.
     */
    private val items: MutableList<ModelItem<FilmSummary>> = mutableListOf()

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentContributionListBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentContributionListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding ?: return
        // Starts hidden so an empty section never appears before the collection yields at least
        // one other film.
        binding.root.visibility = View.GONE
        binding.sectionTitle.setText(title)

        // Set the adapter
        val list = binding.list
        list.layoutManager = LinearLayoutManager(list.context, LinearLayoutManager.HORIZONTAL, false)

        val adapter = FilmSummaryRecyclerViewAdapter(
            items,
            R.layout.fragment_films_collection,
            CurrentMemberManager.memberId,
            false
        )
        binding.list.adapter = adapter
        this.adapter = adapter
        binding.list.setHasFixedSize(true)

        // Both collectors run in the view lifecycle scope and stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.collection
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .filterNotNull()
                .map { collection ->
                    collection.id to collection.films
                        .filter { it.id != viewModel.filmId }
                        .map { ModelItemValue(it.id, it) }
                }.flowOn(Dispatchers.Default)
                .collect { (collectionId, filteredItems) ->
                    items.clear()
                    items.addAll(filteredItems)
                    // A whole-list refresh, because the list was cleared and refilled rather than
                    // diffed.
                    this@FilmCollectionFragment.adapter?.notifyDataSetChanged()

                    if (items.isNotEmpty()) {
                        binding.root.visibility = View.VISIBLE
                        // Set again on each emission so the click uses the latest collection id.
                        binding.root.setOnClickListener {
                            val route = Route.FilmCollection(collectionId)
                            findNavController().navigate(route) {
                                anim { slide() }
                            }
                        }
                    } else {
                        binding.root.visibility = View.GONE
                    }
                }
        }

        // Keeps each card's relationship state current when it changes elsewhere in the app.
        viewLifecycleOwner.lifecycleScope.launch {
            appContainer
                .filmRelationshipUpdates
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { (filmId, relationship) ->
                    this@FilmCollectionFragment.adapter?.updateFilmRelationship(filmId, relationship)
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the fragment holds no reference to the destroyed view hierarchy.
        binding = null
        adapter = null
    }

    /**
     * Picks the section heading: when isBorat is true for the current film id, the alternate
     * string is used; a null id falls through to the default.
     */
    private val title: String
        get() = when {
            viewModel.filmId?.isBorat() == true -> requireContext().resources.getString(R.string.moviefilm_collection)
            else -> requireContext().resources.getString(R.string.film_collection)
        }
}
