/*
 * Shows a film list driven by the shared requester's FilmsRequestBuilder and lets the user refine
 * it through a filter screen. onCreate reads the launch extras (request builder, fallback-title
 * flag, disabled filters, title), sets the tracking screen from the builder's memberId, and only
 * then calls super.onCreate. The filter menu item launches the filter screen through
 * filterActivityResultHandler. A confirmed result swaps in the new builder and reloads. A
 * cancelled result restores originalRequest and the default title. createFilmsFragment picks the
 * nanocrowd grid when the builder carries a nanogenre, minigenre, theme or similar-to film.
 */
package com.zalsanex.zalsanex.ui.activities.film

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.requester.FilmsRequester
import com.zalsanex.zalsanex.data.Data
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TrackScreen
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereFeatureLength
import com.zalsanex.zalsanex.model.filter.RequestFilmWhereReleased
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.film.NanocrowdFilmsFragment
import com.zalsanex.zalsanex.ui.fragments.members.FilmsFragment
import com.zalsanex.zalsanex.ui.item.FilterRecyclerViewAdapter
import com.zalsanex.zalsanex.util.getSafeSerializable

class FilmsActivity: AbstractFilmsActivity() {

  companion object {
    const val ARG_FILMS_REQUEST_BUILDER = "ARG_FILMS_REQUEST_BUILDER"
    const val ARG_DISABLED_FILTERS = "ARG_DISABLED_FILTERS"
    const val ARG_NEXT_CURSOR = "ARG_NEXT_CURSOR"
    const val ARG_ENABLE_FILTER_FALLBACK_TITLE = "ARG_ENABLE_FILTER_FALLBACK_TITLE"
    const val ARG_VISIBLE_POSITION = "ARG_VISIBLE_POSITION"

    /**
     * Matched in onActivityResult to restore the grid's scroll position after the carousel screen
     * returns.
     */
    const val REQUEST_CODE_CAROUSEL = 4586
  }

  override val requester = FilmsRequester()

  /**
   * Handed unchanged to the filter screen each time it opens.
   */
  protected var disabledFilters: List<FilterRecyclerViewAdapter.FilterRow>? = null
  /**
   * Launch title, or "Films" when none was given; put back on the toolbar when filtering is
   * cancelled.
   */
  private var defaultTitle: String? = null
  private var originalRequest: FilmsRequestBuilder? = null
  /**
   * When true, a confirmed filter renames the toolbar through filterTitle instead of keeping
   * defaultTitle.
   */
  private var useFilterFallbackTitles = false
  /**
   * Snapshot of the global fade-watched setting, compared after the filter screen returns so that
   * a changed setting alone still forces a reload.
   */
  private var fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")

  private val filterActivityResultHandler = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    when (result.resultCode) {
      Activity.RESULT_OK -> {
        val intent = result.data
        val builder = intent?.extras?.getSafeSerializable("ARG_REQUEST_BUILDER", FilmsRequestBuilder::class.java)
        if (builder != null) {
          // Reloads only if the returned builder differs from the current one by equality, or the
          // global fade-watched flag changed while the filter screen was open.
          if (builder != requester.builder || fadeWatched != Data.getBoolean("GLOBAL_FADE_WATCHED")) {
            requester.builder = builder

            if (useFilterFallbackTitles) {
              toolbar?.title = filterTitle(builder)
            }

            loadContent()
          }
        }
        // Re-snapshotted even when nothing reloaded, so the next comparison is against the current
        // setting.
        fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
      }
      Activity.RESULT_CANCELED -> {
        // originalRequest holds the launch extras' request builder, or the requester's default
        // builder when the intent carried none.
        requester.builder = originalRequest!!
        toolbar?.title = defaultTitle
        loadContent()
      }
    }
  }

  // Names the list after its single active filter; with several active filters it falls back to "Films".
  private fun filterTitle(builder: FilmsRequestBuilder): String {
    var name: String? = null

    builder.country?.let {
      name = it.name
    }

    // Example: a country plus a non-All feature length counts as two active filters, so the result
    // is "Films".
    if (builder.featureLength != RequestFilmWhereFeatureLength.FeatureLength.All) {
      if (name != null) {
        return "Films"
      }
      name = builder.featureLength.label
    }

    builder.includeGenre?.let {
      if (it.size == 1) {
        if (name != null) {
          return "Films"
        }
        name = it.first().name
      } else if (it.size > 1) {
        return "Films"
      }
    }

    // Excluded genres count only when the included-genre list is null or empty; with exactly one
    // included genre they are ignored for naming.
    if (builder.includeGenre?.size != 1) {
      builder.excludeGenre?.let {
        if (it.size == 1) {
          if (name != null) {
            return "Films"
          }
          name = "Not ${it.first().name}"
        } else if (it.size > 1) {
          return "Films"
        }
      }
    }

    if (builder.filmYear.value != null) {
      if (name != null) {
        return "Films"
      }
      name = builder.filmYear.title
    }

    if (builder.filmDecade.value != null) {
      if (name != null) {
        return "Films"
      }
      name = builder.filmDecade.title
    }

    builder.language?.let {
      if (name != null) {
        return "Films"
      }
      name = it.name
    }

    if (builder.released != RequestFilmWhereReleased.Released.All) {
      if (name != null) {
        return "Films"
      }
      name = builder.released.label
      // Example: released set to No with a sort of FilmPopularityThisWeek is titled "Most
      // Anticipated" instead of the released label.
      if (builder.released == RequestFilmWhereReleased.Released.No) {
        val validAnticipatedSorts = setOf(FilmsSort.FilmPopularity, FilmsSort.FilmPopularityThisMonth, FilmsSort.FilmPopularityThisWeek, FilmsSort.FilmPopularityThisYear)
        if (builder.sort?.value in validAnticipatedSorts) {
          name = "Most Anticipated"
        }
      }
    }

    builder.service?.let {
      if (name != null) {
        return "Films"
      }
      name = it.name
    }

    return name ?: "Films"
  }

  /**
   * The nanocrowd fragment gets the same requester, so it loads from the same builder.
   */
  override fun createFilmsFragment(): Fragment {
    return if (requester.builder.nanogenre != null
      || requester.builder.minigenre != null
      || requester.builder.theme != null
      || requester.builder.similarTo != null
    ) {
      NanocrowdFilmsFragment.newInstance(
        grid = true,
        memberRelationshipId = relationshipMemberId,
        fadeWatchEnabled = fadeWatchEnabled,
        requester = requester
      )
    } else {
      super.createFilmsFragment()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (data != null) {
      when (requestCode) {
        REQUEST_CODE_CAROUSEL -> {
          if (resultCode == Activity.RESULT_OK) {
            val extras = data.extras!!
            val position = extras.getInt("ARG_VISIBLE_ITEM_POSITION")
            // Assumes the grid fragment was added under the tag "FRAG_GRID" with a
            // LinearLayoutManager (or subclass); both casts throw otherwise.
            val fragment = supportFragmentManager.findFragmentByTag("FRAG_GRID") as FilmsFragment
            val layoutManager = fragment.recyclerView.layoutManager
            if (position != null) {
              (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                position,
                20
              )
            }
          }
        }
      }
    }

    // Runs for every result, including ones without data.
    fadeWatched = Data.getBoolean("GLOBAL_FADE_WATCHED")
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    trackingScreenName = "Films page"
    // The builder and tracking fields are set before super.onCreate runs.
    val builder = intent.extras?.getSerializable(ARG_FILMS_REQUEST_BUILDER) as? FilmsRequestBuilder
    intent.extras?.let {
      useFilterFallbackTitles = it.getBoolean(ARG_ENABLE_FILTER_FALLBACK_TITLE)
    }
    builder?.let {
      requester.builder = it
      originalRequest = it
    }
    originalRequest = requester.builder
    val memberId = requester.builder.memberId
    if (memberId != null) {
      if (CurrentMemberManager.memberId == memberId) {
        trackingScreen = TrackScreen.MyFilms
      } else {
        trackingScreen = TrackScreen.Member.Films(memberId)
      }
    }
    super.onCreate(savedInstanceState)
    // Entries that are not FilterRow are dropped, and a missing or non-list extra yields null.
    disabledFilters = intent.extras?.getSerializable(ARG_DISABLED_FILTERS)
      ?.let { it as? List<*> }
      ?.mapNotNull { it as? FilterRecyclerViewAdapter.FilterRow }

    defaultTitle = intent.extras?.getString("ARG_TITLE")?.let { StringTransformations.enforceLeftToRight(it) } ?: "Films"
    toolbar?.title = defaultTitle

    // Pads the toolbar down by the top system-window inset on top of its own padding.
    toolbar?.doOnApplyWindowInsets { view, insets, padding ->
      view.setPadding(padding.left, padding.top + insets.systemWindowInsetTop, padding.right, padding.bottom)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.also {
      // The carousel menu is offered only when a member is signed in.
      if (CurrentMemberManager.memberId != null) {
        it.inflate(R.menu.filter_carousel_films, menu)
      } else {
        it.inflate(R.menu.filter_films, menu)
      }
    }
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.action_filter -> {
        openFilterActivityForResult(
          request = requester.builder,
          disabledFilters = disabledFilters,
          fadeWatchEnabled = fadeWatchEnabled,
          launcher = filterActivityResultHandler
        )
        true
      }
      R.id.action_carousel -> {
        // Returns false, leaving the item unhandled, when no member is signed in.
        var didHandle = false
        if (CurrentMemberManager.memberId != null) {
          showCarousel()
          didHandle = true
        }
        didHandle
      }
      else -> {
        super.onOptionsItemSelected(item)
      }
    }
  }
}
