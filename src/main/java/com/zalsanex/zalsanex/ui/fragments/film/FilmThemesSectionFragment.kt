/*
 * Shows a film's themes and minigenres as a tappable list in a section that hides itself when
 * there are none. The fragment collects the film from a view model scoped to its grandparent
 * fragment, rebuilds the themes list, and then tells the adapter to redraw and refreshes the
 * title. The adapter holds that same list instance, so the list is changed in place rather than
 * replaced. Taps go to the attaching context, which onAttach requires to implement
 * ThemeSelectionListener.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.ZalsanexTheme
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.ui.interaction.ThemeSelectionListener
import kotlinx.coroutines.launch

class FilmThemesSectionFragment : AbstractVerticalListFragment() {

    private var themeSelectedListener: ThemeSelectionListener? = null

    // Scoped to the grandparent fragment so the film state is shared
    private val viewModel: FilmViewModel by viewModels({ requireParentFragment().requireParentFragment() })

    /**
     * The adapter built in createAdapter holds this list by reference, so clearing and refilling
     * it here is what the adapter shows after notifyDataSetChanged.
     */
    internal val themes = mutableListOf<ZalsanexTheme>()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A context without the interface makes attach throw, instead of leaving taps unhandled.
        themeSelectedListener = if (context is ThemeSelectionListener) {
            context
        } else {
            throw RuntimeException("$context must implement ThemeSelectionListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The section stays hidden until a film arrives with at least one entry, so an empty
        // section never appears.
        view.visibility = View.GONE

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.film
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { film ->
                    if (film == null) return@collect

                    val themesList = film.themes ?: emptyList()
                    val minigenresList = film.minigenres ?: emptyList()

                    // Themes come first and minigenres after, each in its source order. For
                    // example, two themes and one minigenre fill positions 0–1 and then 2.
                    themes.clear()
                    themes.addAll(themesList.map { ZalsanexTheme.Theme(it) })
                    themes.addAll(minigenresList.map { ZalsanexTheme.Minigenre(it) })

                    if (themes.isEmpty()) {
                        view.visibility = View.GONE
                    } else {
                        view.visibility = View.VISIBLE
                    }

                    recyclerView?.adapter?.notifyDataSetChanged()
                    // The title depends on the new size, so it is set again after each rebuild.
                    titleView?.text = title
                }
        }
    }

    /**
     * The singular string is used only for exactly one entry. Zero entries use the plural.
     */
    override val title: String get() =
        if (themes.size != 1) getString(R.string.film_themes)
        else getString(R.string.film_theme)

    override fun createAdapter(): RecyclerView.Adapter<*> =
        ThemeRecyclerViewAdapter(themes, themeSelectedListener).apply {
            setHasStableIds(true)
        }

    class ThemeRecyclerViewAdapter(
        private val themes: List<ZalsanexTheme>,
        private val themeSelectionListener: ThemeSelectionListener?
    ) : RecyclerView.Adapter<ThemeRecyclerViewAdapter.ViewHolder>() {

        class ViewHolder(val binding: ItemTextRowBinding) : RecyclerView.ViewHolder(binding.root) {
            val leftLabel: TextView = binding.leftLabel
            @Suppress("MemberVisibilityCanBePrivate")
            val rightLabel: TextView = binding.rightLabel
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(
                ItemTextRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val theme = themes[position]

            holder.leftLabel.text =
                StringTransformations.capitalizeFirst(theme.name)
            holder.binding.root.setOnClickListener {
                themeSelectionListener?.themeSelected(theme)
            }
        }

        override fun getItemCount() = themes.size

        /**
         * Stable ids come from the hash of each entry's code. This lets RecyclerView keep views
         * for entries whose code is unchanged across rebuilds.
         */
        override fun getItemId(position: Int): Long = themes[position].code.hashCode().toLong()
    }
}
