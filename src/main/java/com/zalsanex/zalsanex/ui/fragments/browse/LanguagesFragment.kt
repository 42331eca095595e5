/*
 * Reuses the summaries-list layout with pull-to-refresh turned off and binds an adapter once the
 * view exists. It then collects the view model's UI state for as long as the view lives, replacing
 * the whole list on each Languages state.
 */
package com.zalsanex.zalsanex.ui.fragments.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.zalsanex.databinding.FragmentSummariesListBinding
import com.zalsanex.zalsanex.ui.fragments.filters.language.FilterLanguageViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.item.LanguagesRecyclerViewAdapter
import kotlinx.coroutines.launch

/**
 * Shows the language list held by the activity-scoped FilterLanguageViewModel; taps go to the
 * parent fragment if it implements LanguageSelectionListener.
 */
class LanguagesFragment : Fragment() {
    private val viewModel by activityViewModels<FilterLanguageViewModel>()
    private var binding: FragmentSummariesListBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSummariesListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        // parentFragment as? yields null when there is no parent or the parent does not implement
        // the listener, and the adapter is then built without one.
        val adapter = LanguagesRecyclerViewAdapter(mutableListOf(), parentFragment as? LanguageSelectionListener).apply {
            // Stable ids must be set before the adapter is attached, which happens on the next
            // line; RecyclerView rejects the change once observers are registered.
            setHasStableIds(true)
        }
        binding.listView.adapter = adapter
        binding.listView.layoutManager = LinearLayoutManager(view.context)
        binding.swiperefresh.isEnabled = false

        viewLifecycleOwner.lifecycleScope.launch {
            // The coroutine is tied to the view lifecycle, so it ends with the view, and
            // flowWithLifecycle collects only while the view is at least started.
            viewModel.uiState.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { state ->
                // Nothing is shown until the first list arrives.
                val languages = (state as? FilterLanguageViewModel.UIState.Languages)?.languages ?: return@collect
                // Each language becomes an item keyed by its code, and the whole set is replaced
                // and redrawn at once, so no per-row change animations run.
                adapter.replaceItems(languages.map { ModelItemValue(it.code, it) })
                adapter.notifyDataSetChanged()
                binding.emptyView.visibility = View.GONE
                binding.listView.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter before dropping the binding lets the RecyclerView let go of its
        // view holders.
        binding?.listView?.adapter = null
        binding = null
    }
}
