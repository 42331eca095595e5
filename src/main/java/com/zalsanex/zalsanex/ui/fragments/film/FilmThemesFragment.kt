/*
 * Shows a film's themes and minigenres, or its nanogenres, as a vertical list of rows, each
 * holding a horizontal list of related films, with an attribution row at the end. onCreate reads
 * the mode, an excluded film ID and a treasure-hunt sublocation from the arguments, then observes
 * the parent fragment's FilmGenresViewModel, turning each film update into rows for the nested
 * adapter. When both the excluded ID and the sublocation are given, the activity-scoped
 * FilmViewModel is asked for a treasure-hunt item, and a matching unfound item is handed to the
 * adapter, which places it in one row's film list. Tapping a theme row reports it to the activity
 * if that activity implements ThemeSelectionListener.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.findFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.Film
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.ZalsanexTheme
import com.zalsanex.zalsanex.databinding.FragmentFilmThemesBinding
import com.zalsanex.zalsanex.databinding.ItemFilmThemeBinding
import com.zalsanex.zalsanex.databinding.ItemNanocrowdAttributionBinding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import com.zalsanex.zalsanex.openUrlInChrome
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemCustom
import com.zalsanex.zalsanex.ui.fragments.member.ModelItemValue
import com.zalsanex.zalsanex.ui.interaction.ThemeSelectionListener
import com.zalsanex.zalsanex.ui.item.AbstractSummariesRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.item.FilmSummaryRecyclerViewAdapter
import com.zalsanex.zalsanex.util.sublocation
import com.zalsanex.zalsanex.util.vpos

class FilmThemesFragment : Fragment() {
    enum class Mode { THEMES, NANOGENRES }

    private var _binding: FragmentFilmThemesBinding? = null
    /**
     * Held by the fragment rather than the view, so its rows and hunt state outlive view
     * recreation; onDestroyView only detaches it from the recycler view.
     */
    private val adapter = ThemesRecyclerViewAdapter(this)
    /**
     * Set in onCreate before the observer is registered, because showDataForFilm reads it.
     */
    private lateinit var mode: Mode
    private var exclusionId: String? = null
    private var treasureHuntLocation: String? = null

    /**
     * Scoped to the parent fragment, so requireParentFragment throws if this fragment is added
     * directly to an activity.
     */
    private val model: FilmGenresViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The typed getSerializable exists only from Tiramisu on; older releases use the untyped
        // call and a safe cast. In both branches a missing or wrongly typed MODE argument falls
        // back to THEMES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mode = requireArguments().getSerializable(MODE, Mode::class.java) ?: Mode.THEMES
        } else {
            mode = requireArguments().getSerializable(MODE) as? Mode ?: Mode.THEMES
        }
        exclusionId = requireArguments().getString(EXCLUDE_FILM_ID)
        treasureHuntLocation = requireArguments().getString(ARG_TREASURE_HUNT_SUBLOCATION)

        adapter.viewModel = model
        // Owned by the fragment, not its view, so rows are rebuilt even while no view exists.
        model.filmData.observe(this) { film -> showDataForFilm(film) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentFilmThemesBinding.inflate(inflater, container, false).also { _binding = it }
        // Activity-scoped, so the hunt state is the one shared by every fragment of this activity
        // that uses FilmViewModel.
        val filmModel: FilmViewModel by activityViewModels()
        // Local copies let the null checks below smart-cast inside the observer.
        val exclusionId = exclusionId
        val treasureHuntLocation = treasureHuntLocation
        // The hunt is set up only when both values were passed; otherwise no hunt item reaches the
        // adapter.
        if (exclusionId != null && treasureHuntLocation != null) {
            // Only a non-null, unfound item with an image and this fragment's sublocation is
            // accepted; any other emission leaves the adapter's current hunt item in place.
            filmModel.treasureHuntItemAndImage.observe(viewLifecycleOwner) { (item, drawable) ->
                if (
                    item != null &&
                    drawable != null &&
                    item.sublocation == treasureHuntLocation &&
                    !item.found
                ) {
                    adapter.treasureHuntItem = item
                    adapter.treasureHuntItemDrawable = drawable
                    // A full refresh is needed because any theme row may be the one that now holds
                    // the hunt item.
                    adapter.notifyDataSetChanged()
                }
            }
            filmModel.loadFirstTreasureHuntItem(exclusionId)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = _binding ?: return
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(
            context, RecyclerView.VERTICAL, false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter lets the old view tree be released while the fragment keeps the
        // adapter.
        _binding?.recyclerView?.adapter = null
        _binding = null
    }

    private fun showDataForFilm(film: Film) {
        val items = mutableListOf<ZalsanexTheme>()

        // In THEMES mode, a film with two themes and one minigenre gives three rows, themes first;
        // NANOGENRES uses only nanogenres. A null list adds nothing, so a film without data shows
        // the attribution row alone.
        when (mode) {
            Mode.THEMES -> {
                film.themes?.let { themes -> items.addAll(themes.map { ZalsanexTheme.Theme(it) }) }
                film.minigenres?.let { minigenres ->
                    items.addAll(minigenres.map { ZalsanexTheme.Minigenre(it) })
                }
            }
            Mode.NANOGENRES -> {
                film.nanogenres?.let { nanogenres ->
                    items.addAll(nanogenres.map { ZalsanexTheme.Nanogenre(it) })
                }
            }
        }

        // The Nanocrowd attribution row always follows the theme rows.
        val allItems: MutableList<ModelItem<ZalsanexTheme>> = items.map {
            ModelItemValue(it.name, it)
        }.toMutableList()
        // replaceItems swaps in the whole list on every film update, so rows never pile up across
        // updates.
        allItems.add(ModelItemCustom("Nanocrowd", -12))

        adapter.replaceItems(allItems)
    }

    /**
     * Keeps the fragment so that rows can observe view-model data against its lifecycle and read
     * its excluded film ID.
     */
    class ThemesRecyclerViewAdapter(val fragment: FilmThemesFragment) :
        AbstractSummariesRecyclerViewAdapter<ZalsanexTheme, RecyclerView.ViewHolder>(mutableListOf()) {

        var viewModel: FilmGenresViewModel? = null
        /**
         * This field and the drawable below are set together by the fragment and used only when
         * both are non-null.
         */
        var treasureHuntItem: TreasureHuntItem? = null
        var treasureHuntItemDrawable: Drawable? = null
        var startActivity: ((Intent) -> Unit)? = null

        class FilmThemeViewHolder(val binding: ItemFilmThemeBinding) : RecyclerView.ViewHolder(
            binding.root
        )

        class NanocrowdViewHolder(val binding: ItemNanocrowdAttributionBinding) : RecyclerView.ViewHolder(
            binding.root
        )

        /**
         * View type 1032 selects the attribution layout; every other type gets a theme row.
         */
        override fun viewId(type: Int): Int =
            when (type) {
                1032 -> R.layout.item_nanocrowd_attribution
                else -> R.layout.item_film_theme
            }

        /**
         * Must agree with viewId: a view inflated for 1032 is bound as an attribution holder, any
         * other as a theme row.
         */
        override fun createViewHolder(view: View, type: Int): RecyclerView.ViewHolder =
            if (type == 1032) {
                val binding = ItemNanocrowdAttributionBinding.bind(view)
                NanocrowdViewHolder(binding)
            } else {
                val binding = ItemFilmThemeBinding.bind(view)
                FilmThemeViewHolder(binding)
            }

        override fun bindCustomViewHolderToItem(
            viewHolder: RecyclerView.ViewHolder,
            data: Any?,
            customId: Int,
            position: Int
        ) {
            // The listener finds the hosting fragment from the clicked view to open an external
            // site.
            if (viewHolder is NanocrowdViewHolder) {
                viewHolder.binding.root.setOnClickListener { view ->
                    view.findFragment<Fragment>().openUrlInChrome(
                        "https://nanocrowd.com"
                    )
                }
            }
        }

        override fun bindViewHolderToItem(
            viewHolder: RecyclerView.ViewHolder,
            item: ZalsanexTheme,
            position: Int
        ) {
            val context = viewHolder.itemView.context
            if (viewHolder is FilmThemeViewHolder) {
                // Only the first letter of the theme name is changed.
                viewHolder.binding.sectionTitle.text = StringTransformations.capitalizeFirst(item.name)
                viewHolder.binding.recyclerView.layoutManager = LinearLayoutManager(
                    context, RecyclerView.HORIZONTAL, false
                )
                // Set up treasure hunt option
                val summaryAdapter = FilmSummaryRecyclerViewAdapter(
                    ArrayList(), R.layout.fragment_films_collection, CurrentMemberManager.memberId, false,
                    huntItemPositionOrientation = FilmSummaryRecyclerViewAdapter.HuntItemPositionOrientation.Horizontal
                )
                if (treasureHuntItem != null && treasureHuntItemDrawable != null) {
                    val vPos = treasureHuntItem!!.vpos
                    // Counts value rows, that is the theme rows without the attribution row; the
                    // hunt's vertical position is mapped onto that count, and only the row bound
                    // at the resulting position receives the item.
                    val filmCount = items.filterIsInstance<ModelItemValue<*>>().count()
                    val treasureHuntRow = TreasureHuntHelper.percentageIndexOf(vPos, filmCount)
                    if (position == treasureHuntRow) {
                        summaryAdapter.treasureHuntItem = treasureHuntItem
                        summaryAdapter.treasureHuntItemDrawable = treasureHuntItemDrawable
                    }
                }
                viewHolder.binding.recyclerView.adapter = summaryAdapter
                // Without a view model the row keeps its empty film list.
                viewModel?.let { viewModel ->
                    val data = viewModel.genreData(item)
                    // Related films are observed against the fragment's lifecycle. Each update
                    // replaces the row's list. An earlier bind's observer of the same data is
                    // removed first, so a rebound row keeps only its current adapter.
                    data?.removeObservers(fragment)
                    data?.observe(fragment) { filmDetails ->
                        summaryAdapter.replaceItems(
                            // The film passed in as the exclusion ID is removed from the list of related films.
                            filmDetails
                                .filter { it.id != fragment.exclusionId }
                                .map { ModelItemValue(it.id, it) }
                        )
                    }
                }
                viewHolder.binding.root.setOnClickListener {
                    // A detached fragment has no activity, so taps are ignored then.
                    fragment.activity?.let { activity ->
                        if (activity is ThemeSelectionListener) {
                            activity.themeSelected(item)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Leaving treasureHuntLocation at its default of null, or passing a null excludeFilmId,
         * turns the treasure hunt off.
         */
        fun newInstance(
            mode: Mode,
            excludeFilmId: String?,
            treasureHuntLocation: String? = null
        ): FilmThemesFragment {
            val fragment = FilmThemesFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(MODE, mode)
                putString(EXCLUDE_FILM_ID, excludeFilmId)
                putString(ARG_TREASURE_HUNT_SUBLOCATION, treasureHuntLocation)
            }
            return fragment
        }

        const val MODE = "ARG_MODE"
        const val EXCLUDE_FILM_ID = "ARG_EXCLUDE_FILM_ID"
        const val ARG_TREASURE_HUNT_SUBLOCATION = "ARG_TREASURE_HUNT_SUBLOCATION"
    }
}
