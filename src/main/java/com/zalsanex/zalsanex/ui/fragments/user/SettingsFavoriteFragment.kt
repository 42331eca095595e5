/*
 * Shows the favourite-film slots as a grid and turns slot taps into navigation or removal through
 * the activity-wide SettingsViewModel. Until that view model's state holds memberData, the list
 * comes from FavoriteFilmsViewModel instead. selectFilm stores the tapped position in the shared
 * view model before opening FindFilm, so the chosen film can later be placed in that slot.
 */
package com.zalsanex.zalsanex.ui.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.zalsanex.zalsanex.databinding.FragmentSettingsFavoriteBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.ui.activities.user.SettingsActivity
import com.zalsanex.zalsanex.ui.interaction.FindFilmListener
import com.zalsanex.zalsanex.ui.interaction.RemoveFilmListener
import com.zalsanex.zalsanex.ui.item.FavoriteFilmsAdapter
import kotlinx.coroutines.launch

/**
 * The favourite films of Settings, one slot each: an empty slot opens the film search (FindFilm),
 * whose film SettingsActivity puts in that slot; Settings' Save sends the slots to the profile.
 */
class SettingsFavoriteFragment : Fragment(), FindFilmListener, RemoveFilmListener {
    private var binding: FragmentSettingsFavoriteBinding? = null
    /**
     * Scoped to the activity, so its state outlives this fragment and is shared with anything else
     * in SettingsActivity that uses it.
     */
    private val viewModel: SettingsViewModel by activityViewModels()
    /**
     * Scoped to this fragment; it is only read as the fallback list.
     */
    private val favoriteFilmsViewModel: FavoriteFilmsViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSettingsFavoriteBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding was just set in onCreateView; the return only keeps the code null-safe.
        val binding = this.binding ?: return
        val adapter = FavoriteFilmsAdapter().also {
            it.findFilmListener = this
            it.removeFilmListener = this
        }
        // One column per allowed film, so the slots sit on a single row.
        binding.settingsFavoritesListView.layoutManager = GridLayoutManager(context, SettingsViewModel.MAX_FILMS)
        binding.settingsFavoritesListView.adapter = adapter
        // The member's favourites show at once; once Settings has loaded the account, its edited slots do.
        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle collects only while the view is at least STARTED, so no list is
            // submitted to a stopped screen.
            viewModel.uiState.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { uiState ->
                adapter.submitList(uiState.memberData?.favoriteFilms ?: favoriteFilmsViewModel.favoriteFilms)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view be freed while the fragment itself lives on, for
        // example on the back stack.
        binding = null
    }

    override fun selectFilm(position: Int) {
        viewModel.addFavoriteSelectedPosition = position
        findNavController().navigate(SettingsActivity.Route.FindFilm) { slideAnimations() }
    }

    override fun removeFilm(position: Int) = viewModel.removeFavorite(position)
}
