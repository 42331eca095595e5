/*
 * Shows the Films page of ListFragmentHost and must be its child, because the view model is taken
 * from the parent by a cast that throws otherwise. The page builds a grid where posters fill one
 * cell and every other row spans the full width. Four flows are collected on the view lifecycle:
 * items, tags, film relationship updates and backdrop changes, each into its own collector. Likes
 * go to the shared view model, and member and tag taps navigate to other routes.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.zalsanex.zalsanex.appContainer
import com.zalsanex.zalsanex.databinding.FragmentListBinding
import com.zalsanex.zalsanex.services.BackdropChangeRepository
import com.zalsanex.zalsanex.ui.activities.list.ListViewModel
import com.zalsanex.zalsanex.ui.fragments.list.ListFragmentHost
import com.zalsanex.zalsanex.ui.fragments.shared.TagsViewModel
import com.zalsanex.zalsanex.ui.interaction.ChangeBackdropListener
import com.zalsanex.zalsanex.ui.interaction.LikeInteractionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.interaction.TagSelectionListener
import com.zalsanex.zalsanex.ui.fragments.member.MemberTagFragmentHost
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.api.model.Tag
import androidx.navigation.fragment.findNavController
import com.zalsanex.zalsanex.ui.item.ListFragmentAdapter
import com.zalsanex.zalsanex.util.numberOfGridColumns
import kotlinx.coroutines.launch

/** Films tab of ListFragmentHost: the list header, likes, tags and entries, paged as it scrolls. */
class ListFragment : Fragment(), LikeInteractionListener, MemberSelectionListener, TagSelectionListener {

    /** Shared with the parent ListFragmentHost, which owns the list's view model. */
    internal val viewModel: ListViewModel get() = (requireParentFragment() as ListFragmentHost).viewModel

    /**
     * Scoped to this page, unlike the list's view model.
     */
    internal val tagsModel: TagsViewModel by viewModels()

    /**
     * Created on first access and held by the fragment, so it outlives view recreation. The
     * parent's backdrop listener is null when the parent does not implement it.
     */
    internal val adapter: ListFragmentAdapter by lazy {
        ListFragmentAdapter(
            this, this, this, null, parentFragment as? ChangeBackdropListener, null,
            onToggleLayout = { viewModel.toggleLayout() },
            onExpandDescription = { viewModel.toggleDescriptionExpanded() },
            onPercentWatchedClick = { viewModel.toggleShowPercentage() },
            onRevealSpoiler = { viewModel.revealSpoiler(it) },
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentListBinding.inflate(inflater, container, false)
        // The column count is taken from the display metrics each time the view is created.
        val columns = resources.displayMetrics.numberOfGridColumns
        val manager = GridLayoutManager(requireContext(), columns)
        // Posters fill one cell of the grid; every other item takes the whole row.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With 4 columns, a poster takes 1 span and a header takes 4; a position outside the
            // current list also takes the full row.
            override fun getSpanSize(position: Int): Int =
                if (adapter.currentList.getOrNull(position) is ListFragmentAdapter.Item.Poster) 1 else columns
        }
        binding.listView.layoutManager = manager
        binding.listView.adapter = adapter
        // The listener gets the grid manager and this fragment to follow scrolling.
        binding.listView.addOnScrollListener(ListFragmentScrollListener(manager, this))
        // Pull-to-refresh reloads through the shared view model.
        binding.swiperefresh.setOnRefreshListener { viewModel.reload() }

        val scope = viewLifecycleOwner.lifecycleScope
        val lifecycle = viewLifecycleOwner.lifecycle
        // Each collection stops below STARTED; the binding is not kept as a field and is reached
        // only through the collectors that capture it.
        scope.launch { viewModel.uiState.flowWithLifecycle(lifecycle).collect(ListFragmentItemsCollector(binding, this@ListFragment)) }
        scope.launch { viewModel.tags.flowWithLifecycle(lifecycle).collect(ListFragmentTagsCollector(this@ListFragment)) }
        scope.launch { appContainer.filmRelationshipUpdates.flowWithLifecycle(lifecycle).collect(ListFragmentRelationshipCollector(this@ListFragment)) }
        scope.launch { BackdropChangeRepository.backdropChangedFilmContext.flowWithLifecycle(lifecycle).collect(ListFragmentFilmContextCollector(this@ListFragment)) }
        return binding.root
    }

    override fun likeTapped(liked: Boolean) {
        viewModel.setLiked(liked)
    }

    override fun viewLikesTapped() {}

    override fun memberSelected(memberSummary: MemberSummary) {
        findNavController().navigate(Route.Member(memberSummary.id))
    }

    override fun memberLongClicked(memberSummary: MemberSummary) {}

    /** A tag of the list opens the owner's lists with that tag. */
    override fun onTagSelected(tag: Tag) {
        // Does nothing until the list and its owner are loaded.
        val owner = viewModel.list?.owner ?: return
        findNavController().navigate(Route.MemberTag(owner.id, owner.shortName, tag = tag, primarySection = MemberTagFragmentHost.Tabs.Lists))
    }
}
