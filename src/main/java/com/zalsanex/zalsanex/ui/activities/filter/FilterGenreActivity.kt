/*
 * Lets the user build a genre include/exclude filter on top of a request builder passed in the
 * launching intent, and hands the edited builder back as the activity result. onCreate creates the
 * GenresViewModel, then loadContent seeds it from the incoming builder and shows a GenresFragment,
 * which reports taps through genreSelected. Each non-null genre tap updates the view model and
 * refreshes the summary bar, while a null genre clears both lists and returns at once. The save
 * action copies the view model's included and excluded lists into the builder and returns it; the
 * close button finishes without a result.
 */
package com.zalsanex.zalsanex.ui.activities.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.zalsanex.api.model.Genre
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ActivityDynamicFilterBinding
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.filter.RequestGenre
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.browse.GenreSelectionListener
import com.zalsanex.zalsanex.ui.fragments.browse.GenresFragment
import com.zalsanex.zalsanex.ui.fragments.browse.GenresViewModel
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import java.io.Serializable

class FilterGenreActivity : AbstractZalsanexActivity(), GenreSelectionListener {

    companion object {
        /**
         * Intent extra key under which callers pass the RequestBuilder to edit; the result goes
         * back under a different key, ARG_REQUEST_BUILDER.
         */
        val ARG_BUILDER = "ARG_BUILDER"

        /**
         * Tag for the list fragment, used to find and remove an earlier instance before a new one
         * is added.
         */
        private const val FRAG_LIST = "FRAG_LIST"
    }

    /**
     * Holds the included and excluded genre lists between the fragment's taps and the save action;
     * it is assigned in onCreate before super.onCreate.
     */
    private lateinit var genresViewModel: GenresViewModel

    /**
     * Set by setupViewBinding; methods that need views return early while it is null.
     */
    private var _binding: ActivityDynamicFilterBinding? = null

    /**
     * Builds the summary text from the two list sizes. Branch order matters: the one-included case
     * is tested before the general excluded-zero case, so 1/0 gives "Include 1 genre", 3/0 gives
     * "Include 3 genres", 0/2 gives "Exclude 2 genres" and 2/1 falls through to "Include 2 and
     * exclude 1 genres".
     */
    private fun configureGenreSelectionText(): String {
        val includedGenresCount = genresViewModel.includedGenres.size
        val excludedGenresCount = genresViewModel.excludedGenres.size

        return when {
            includedGenresCount == 0 && excludedGenresCount == 0 -> "Select genres once to include, twice to exclude"
            includedGenresCount == 1 && excludedGenresCount == 0 -> "Include $includedGenresCount genre"
            excludedGenresCount == 0 -> "Include $includedGenresCount genres"
            includedGenresCount == 0 && excludedGenresCount == 1 -> "Exclude $excludedGenresCount genre"
            includedGenresCount == 0 -> "Exclude $excludedGenresCount genres"
            else -> "Include $includedGenresCount and exclude $excludedGenresCount genres"
        }
    }

    private fun loadContent() {
        val binding = _binding ?: return

        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag(FRAG_LIST)

        // Removing any existing list fragment in the same transaction as the add keeps a single
        // fragment under FRAG_LIST.
        if (prev != null) {
            ft.remove(prev)
        }

        // The !! throws when the intent has no extras. Only a RequestGenre seeds the view model
        // with its earlier selection, and this happens before the fragment is added.
        @Suppress("UNCHECKED_CAST")
        val builder = (intent.extras!!.getSerializable(ARG_BUILDER) as? RequestBuilder<*>)
        if (builder is RequestGenre) {
            genresViewModel.loadInRequestGenre(builder)
        }

        val fragment = GenresFragment.newInstance(true)
        ft.add(binding.content.id, fragment, FRAG_LIST)

        ft.commit()
    }

    /**
     * Puts the builder under ARG_REQUEST_BUILDER with RESULT_OK, then closes the screen.
     */
    private fun setResultAndFinishCurrentActivity(selectedBuilder: RequestBuilder<*>) {
        val intent = Intent()
        intent.putExtra("ARG_REQUEST_BUILDER", selectedBuilder as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun displayInNavigationDrawer(): Boolean = false

    // Actions

    override fun genreSelected(genre: Genre?) {
        // A non-null genre is passed to toggleGenre, and the summary is then recomputed from the
        // updated lists.
        if (genre != null) {
            genresViewModel.toggleGenre(genre)

            val binding = _binding ?: return
            binding.genreSelection.text = configureGenreSelectionText()
        } else {
            // A null genre clears both genre lists on the incoming builder and returns it
            // immediately, without waiting for save.
            @Suppress("UNCHECKED_CAST")
            val builder = (intent.extras!!.getSerializable(ARG_BUILDER) as? RequestBuilder<*>)
            if (builder != null) {
                val genreFilterBuilder = builder as RequestGenre
                genreFilterBuilder.includeGenre = null
                genreFilterBuilder.excludeGenre = null
                setResultAndFinishCurrentActivity(builder)
            }
        }
    }

    // Abstract Activity methods

    override val activityIndicator: ZalsanexSpinner? get() = null

    override val coordinatorView: View? get() = _binding?.root

    override val toolbar: Toolbar? get() = _binding?.toolbarInclude?.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        trackingScreenName = "FilterGenre"
        // Created before super.onCreate so that the lateinit field is set before any later step
        // reads it.
        genresViewModel = ViewModelProvider(this).get(GenresViewModel::class.java)

        super.onCreate(savedInstanceState)

        // _binding is expected to be filled by setupViewBinding during super.onCreate; if it is
        // not, the rest of the setup is skipped.
        val binding = _binding ?: return

        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            title = "Genres"
        }
        binding.toolbarInclude.toolbar.title = "Genres"

        loadContent()

        binding.genreSelectionBar.visibility = View.VISIBLE
        // Setting a click listener makes the bar clickable, so taps on it are consumed rather than
        // passed to the views beneath.
        binding.genreSelectionBar.setOnClickListener {
            // No action on tap.
        }
        binding.genreSelection.text = configureGenreSelectionText()
        // The height is read once, so later size changes of the bar do not change the padding.
        binding.genreSelectionBar.post {
            // Pad the content by the selection bar's height, measured once it is laid out.
            val height = binding.genreSelectionBar.height
            binding.content.doOnApplyWindowInsets { v, _, initialPadding ->
                v.setPadding(initialPadding.left, initialPadding.top, initialPadding.right,
                        initialPadding.bottom + height)
            }
        }

        window?.navigationBarColor = ContextCompat.getColor(this, R.color.gray667788)
    }

    // Menu

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Close finishes without setResult, so the caller gets the default canceled result and
            // the builder is not returned.
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_save -> {
                // Save writes the view model's current lists into the incoming builder and returns
                // it; with no builder it just closes.
                @Suppress("UNCHECKED_CAST")
                val builder = (intent.extras!!.getSerializable(ARG_BUILDER) as? RequestBuilder<*>)
                if (builder != null) {
                    val genreFilterBuilder = builder as RequestGenre
                    genreFilterBuilder.includeGenre = genresViewModel.includedGenres
                    genreFilterBuilder.excludeGenre = genresViewModel.excludedGenres
                    setResultAndFinishCurrentActivity(builder)
                } else {
                    finish()
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    // View Binding

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        // Stores the binding for the rest of the activity and hands its root to the base class.
        ActivityDynamicFilterBinding.inflate(inflater, parent, attachToRoot).apply {
            _binding = this

            return root
        }
    }

}
