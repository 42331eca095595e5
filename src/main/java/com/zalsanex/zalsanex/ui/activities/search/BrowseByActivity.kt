/*
 * Shows a tabbed browse screen with Genre, Country and Language tabs, each backed by a list
 * fragment, and receives that fragment's selection callback. When a value is picked, a new
 * FilmsRequestBuilder is limited to that one value and sent to FilmsActivity through Intent
 * extras. The extras also carry the value's name as the title and a one-item list holding the
 * matching FilterRow under ARG_DISABLED_FILTERS. The section list is cached in _sections after the
 * first read, and onCreate sets its two flags before handing off to the base class.
 */
package com.zalsanex.zalsanex.ui.activities.search

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.zalsanex.api.model.Country
import com.zalsanex.api.model.Genre
import com.zalsanex.api.model.Language
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.ui.activities.film.FilmsActivity
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity.Section
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.browse.CountriesFragment
import com.zalsanex.zalsanex.ui.fragments.browse.CountrySelectionListener
import com.zalsanex.zalsanex.ui.fragments.browse.GenreSelectionListener
import com.zalsanex.zalsanex.ui.fragments.browse.GenresFragment
import com.zalsanex.zalsanex.ui.fragments.browse.LanguageSelectionListener
import com.zalsanex.zalsanex.ui.fragments.browse.LanguagesFragment
import com.zalsanex.zalsanex.ui.item.FilterRecyclerViewAdapter
import com.zalsanex.zalsanex.ui.shared.TabMode
import java.io.Serializable
import java.util.Arrays

class BrowseByActivity :
    BasicTabbedZalsanexActivity<TabMode>(),
    GenreSelectionListener,
    CountrySelectionListener,
    LanguageSelectionListener {

    companion object {
        private const val TAG = "BrowseByActivity"
    }

    override fun toolbarTitle(): String {
        return "Browse by"
    }

    // Built lazily on first request and reused afterwards
    internal var _sections: MutableList<Section<TabMode>>? = null
    /**
     * The new list is stored in _sections before entries are added, and later calls return that
     * same list. The add order fixes the tab order: Genre first, then Country, then Language.
     */
    override val sections: List<Section<TabMode>> get() {
        if (_sections != null) {
            return _sections!!
        }
        val list = mutableListOf<Section<TabMode>>()
        _sections = list

        list.add(object : Section<TabMode> {
            override val key: TabMode get() {
                return TabMode.Genre
            }

            override val title: String get() {
                return "Genre"
            }

            // This is a getter, so every read calls newInstance again and returns a new fragment
            // rather than one kept by the section.
            override val fragment: Fragment get() {
                return GenresFragment.newInstance(false, true)
            }
        })

        list.add(object : Section<TabMode> {
            override val key: TabMode get() {
                return TabMode.Country
            }

            override val title: String get() {
                return "Country"
            }

            override val fragment: Fragment get() {
                return CountriesFragment.newInstance(false, null, true)
            }
        })

        list.add(object : Section<TabMode> {
            override val key: TabMode get() {
                return TabMode.Language
            }

            override val title: String get() {
                return "Language"
            }

            override val fragment: Fragment get() {
                return LanguagesFragment.newInstance(false, null, true)
            }
        })

        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both fields are assigned before super.onCreate, so they already hold these values while
        // the base class sets itself up.
        allowsScrollingTabs = false
        trackingScreenName = "Browse by"

        super.onCreate(savedInstanceState)
    }

    override fun languageSelected(language: Language?) {
        // require throws IllegalArgumentException for a null language, so no activity is opened.
        // After the check, language is smart-cast to non-null for the code below.
        require(language != null) { "Cannot select to browse any language" }
        Log.d(TAG, "Language was selected")
        val requestBuilder = FilmsRequestBuilder()
        requestBuilder.language = language

        val intent = Intent(this, FilmsActivity::class.java).apply {
            putExtra("ARG_TITLE", language.name)
            // The Serializable cast makes Kotlin pick the Serializable overload of putExtra, so
            // the whole builder goes into the Intent.
            putExtra("ARG_FILMS_REQUEST_BUILDER", requestBuilder as Serializable)
            putExtra(
                "ARG_DISABLED_FILTERS", Arrays.asList(
                    FilterRecyclerViewAdapter.FilterRow.Language
                ) as Serializable
            )
            putExtra("ARG_ENABLE_FILTER_FALLBACK_TITLE", true)
        }
        openActivity(intent, false)
    }

    override fun genreSelected(genre: Genre?) {
        require(genre != null) { "Cannot select to browse any genre" }
        Log.d(TAG, "Genre was selected")
        val requestBuilder = FilmsRequestBuilder()
        // Unlike language and country, which are set as plain properties, a genre is passed as a
        // one-element set through setIncludeGenre.
        requestBuilder.setIncludeGenre(setOf(genre))

        val intent = Intent(this, FilmsActivity::class.java).apply {
            putExtra("ARG_TITLE", genre.name)
            putExtra("ARG_FILMS_REQUEST_BUILDER", requestBuilder as Serializable)
            putExtra(
                "ARG_DISABLED_FILTERS", Arrays.asList(
                    FilterRecyclerViewAdapter.FilterRow.Genre
                ) as Serializable
            )
            putExtra("ARG_ENABLE_FILTER_FALLBACK_TITLE", true)
        }

        openActivity(intent, false)
    }

    override fun countrySelected(country: Country?) {
        // Same null guard as languageSelected: a null country ends here with
        // IllegalArgumentException.
        require(country != null) { "Cannot select to browse any country" }
        Log.d(TAG, "Country was selected")
        val requestBuilder = FilmsRequestBuilder()
        // Only the country is set, so the request differs from the language and genre cases in
        // just this one field.
        requestBuilder.country = country

        val intent = Intent(this, FilmsActivity::class.java).apply {
            putExtra("ARG_TITLE", country.name)
            putExtra("ARG_FILMS_REQUEST_BUILDER", requestBuilder as Serializable)
            putExtra(
                "ARG_DISABLED_FILTERS", Arrays.asList(
                    FilterRecyclerViewAdapter.FilterRow.Country
                ) as Serializable
            )
            putExtra("ARG_ENABLE_FILTER_FALLBACK_TITLE", true)
        }
        openActivity(intent, false)
    }
}
