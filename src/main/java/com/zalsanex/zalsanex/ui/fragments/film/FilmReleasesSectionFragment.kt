/*
 * Shows one group of film releases, picked by index from the release sections of a FilmViewModel
 * shared with the grandparent fragment. newInstance puts the index and a toggle-button flag into
 * the arguments. onCreate reads the index, and onViewCreated looks up the section, then sets the
 * title, the optional toggle button and the list rows. The section list is read once, when the
 * view is created. Type is the sealed section model: a country group or a group for one release
 * type, each carrying its rows.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.Release
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.label
import com.zalsanex.zalsanex.databinding.FragmentFilmReleasesSectionBinding
import com.zalsanex.zalsanex.ui.item.FilmReleaseListAdapter
import com.zalsanex.zalsanex.ui.item.ReleaseRow

class FilmReleasesSectionFragment : Fragment() {
    /**
     * The owner is the parent's parent, so this fragment must sit two levels below the fragment
     * that holds the shared FilmViewModel, or requireParentFragment throws.
     */
    private val viewModel by viewModels<FilmViewModel>(ownerProducer = {
        requireParentFragment().requireParentFragment()
    })

    private var binding: FragmentFilmReleasesSectionBinding? = null
    private lateinit var adapter: FilmReleaseListAdapter
    /**
     * Stays -1 when no arguments were given.
     */
    private var sectionIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            sectionIndex = it.getInt(ARG_SECTION_INDEX)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentFilmReleasesSectionBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this.binding ?: return
        // This reads the current value only once. An index outside the list, such as the default
        // -1, gives null instead of throwing, and the section is then hidden.
        val section = viewModel.releaseSections.value.getOrNull(sectionIndex)

        if (section == null) {
            binding.root.visibility = View.GONE
            return
        }

        val showToggleButton = arguments?.getBoolean(ARG_SHOW_TYPE_TOGGLE_BUTTON) ?: false
        binding.toggleReleaseTypeButton.visibility = if (showToggleButton) View.VISIBLE else View.GONE

        // The icon depends on the section kind, and a click only asks the view model to change its
        // release sorting.
        if (showToggleButton) {
            binding.toggleReleaseTypeButton.setImageResource(when (section) {
                is Type.Country -> R.drawable.calendar_month_24px
                is Type.ReleaseType -> R.drawable.language_24px
            })
            binding.toggleReleaseTypeButton.setOnClickListener {
                viewModel.toggleReleaseSort()
            }
        }

        binding.list.apply {
            layoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
                // the list itself never scrolls vertically
                override fun canScrollVertically(): Boolean = false
            }
            // Kept in a field so that submitList below can reach it.
            adapter = FilmReleaseListAdapter().also {
                this@FilmReleasesSectionFragment.adapter = it
            }
        }

        binding.sectionTitle.text = when (section) {
            is Type.Country -> getString(R.string.film_country)
            is Type.ReleaseType -> section.releaseType.label
        }

        adapter.submitList(section.releases)
    }

    companion object {
        private const val ARG_SECTION_INDEX = "ARG_SECTION_INDEX"
        private const val ARG_SHOW_TYPE_TOGGLE_BUTTON = "ARG_SHOW_TYPE_TOGGLE_BUTTON"

        /**
         * The toggle button stays hidden unless showTypeToggleButton is true.
         */
        fun newInstance(
            sectionIndex: Int,
            showTypeToggleButton: Boolean = false,
        ): FilmReleasesSectionFragment {
            return FilmReleasesSectionFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SECTION_INDEX, sectionIndex)
                    putBoolean(ARG_SHOW_TYPE_TOGGLE_BUTTON, showTypeToggleButton)
                }
            }
        }
    }

    /**
     * Sealed, so the when expressions in onViewCreated cover both kinds without an else branch.
     */
    sealed class Type(open val releases: List<ReleaseRow>) {
        data class Country(override val releases: List<ReleaseRow>) : Type(releases)
        data class ReleaseType(val releaseType: Release.Type, override val releases: List<ReleaseRow>) : Type(releases)
    }
}
