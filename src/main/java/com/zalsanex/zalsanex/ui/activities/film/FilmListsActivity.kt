/*
 * Shows the lists that contain one film, split into tabs. Everyone's lists are sorted by
 * popularity. A logged-in member also gets tabs for friends' lists, their own lists and lists they
 * liked. Each tab's section getter lazily creates a ListsRequester, caches it by section index and
 * records its builder as that tab's baseline. The filter menu sends the selected tab's builder to
 * the filter screen, and onActivityResult either adopts the returned builder as the new baseline
 * or restores the baseline on cancel, then reloads the tabs.
 */
package com.zalsanex.zalsanex.ui.activities.film

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.zalsanex.api.model.Film
import com.zalsanex.api.model.IncludeFriends
import com.zalsanex.api.model.ListMemberRelationship
import com.zalsanex.api.model.ListsSort
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.requester.ListsRequester
import com.zalsanex.zalsanex.model.filter.builder.ListsRequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.BasicTabbedZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.shared.IndexedSection
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummariesFragment
import com.zalsanex.zalsanex.ui.shared.TabMode

class FilmListsActivity : BasicTabbedZalsanexActivity<TabMode>() {
  companion object {
    const val ARG_FILM = "ARG_FILM"
    const val ARG_TREASURE_HUNT_SUBLOCATION = "ARG_TREASURE_HUNT_SUBLOCATION"
    private const val TAG = "FilmListsActivity"
  }

  private var film: Film? = null
  private var treasureHuntSublocation: String? = null

  /**
   * Keyed by section index, but onActivityResult and the filter action look it up by selected tab
   * position, so the two numberings must match.
   */
  private val requestersBySectionIndex: HashMap<Int, ListsRequester> = HashMap()
  /**
   * Baseline builder for each tab: on cancel it is put back into the requester, and on OK it is
   * replaced by the accepted builder.
   */
  private val originalRequestsBySectionIndex: HashMap<Int, ListsRequestBuilder> = HashMap()

  override var positionRestorationIdentifier: String? = "com.zalsanex.FilmListsActivity.tabPosition"

  /**
   * Rebuilt on every access, so the login check is re-evaluated each time; when logged out only
   * section 0 exists.
   */
  override val sections: List<AbstractTabbedZalsanexActivity.Section<TabMode>> get() {
    val sections = ArrayList<AbstractTabbedZalsanexActivity.Section<TabMode>>()
    sections.add(object : IndexedSection<TabMode>(0) {
      override val key: TabMode get() {
        return TabMode.Everyone
      }

      override val title: String get() {
        return "Everyone"
      }

      override val fragment: Fragment get() {
        // Reusing the cached requester keeps any applied filter when the fragment is requested
        // again instead of starting from defaults.
        var requester = requestersBySectionIndex[sectionIndex]
        if (requester == null) {
          requester = ListsRequester()
          // Only this tab sets an explicit sort; the other tabs keep whatever sort the builder
          // defaults to.
          requester.builder.sort = PaginatedRequestSort.ListsSort(ListsSort.ListPopularity)
          // A null film leaves filmId null.
          requester.builder.filmId = film?.id
          requestersBySectionIndex[sectionIndex] = requester
          originalRequestsBySectionIndex[sectionIndex] = requester.builder
        }
        return ListSummariesFragment.newInstance(requester, true)
      }
    })

    if (CurrentMemberManager.loggedIn()) {
      sections.add(object : IndexedSection<TabMode>(1) {
        override val key: TabMode get() {
          return TabMode.Friends
        }

        override val title: String get() {
          return "Friends"
        }

        override val fragment: Fragment get() {
          var requester = requestersBySectionIndex[sectionIndex]
          if (requester == null) {
            requester = ListsRequester()
            requester.builder.filmId = film?.id
            requester.builder.memberId = CurrentMemberManager.memberId
            // Friends and You share filmId and memberId and differ only in includeFriends (Only
            // here, None there).
            requester.builder.includeFriends = IncludeFriends.Only
            requestersBySectionIndex[sectionIndex] = requester
            originalRequestsBySectionIndex[sectionIndex] = requester.builder
          }
          return ListSummariesFragment.newInstance(
            requester, 
            true,
            treasureHuntLocation = treasureHuntSublocation?.let { "$it:friends" }
          )
        }
      })
      sections.add(object : IndexedSection<TabMode>(2) {
        override val key: TabMode get() {
          return TabMode.You
        }

        override val title: String get() {
          return "You"
        }

        override val fragment: Fragment get() {
          var requester = requestersBySectionIndex[sectionIndex]
          if (requester == null) {
            requester = ListsRequester()
            requester.builder.filmId = film?.id
            requester.builder.memberId = CurrentMemberManager.memberId
            requester.builder.includeFriends = IncludeFriends.None
            requestersBySectionIndex[sectionIndex] = requester
            originalRequestsBySectionIndex[sectionIndex] = requester.builder
          }
          return ListSummariesFragment.newInstance(
            requester, 
            false,
            treasureHuntLocation = treasureHuntSublocation?.let { "$it:you" }
          )
        }
      })
      sections.add(object : IndexedSection<TabMode>(3) {
        override val key: TabMode get() {
          return TabMode.Liked
        }

        override val title: String get() {
          return "Liked"
        }

        override val fragment: Fragment get() {
          var requester = requestersBySectionIndex[sectionIndex]
          if (requester == null) {
            requester = ListsRequester()
            requester.builder.filmId = film?.id
            requester.builder.memberId = CurrentMemberManager.memberId
            // Liked filters by the member's list relationship rather than by includeFriends.
            requester.builder.listMemberRelationship = ListMemberRelationship.Liked
            requestersBySectionIndex[sectionIndex] = requester
            originalRequestsBySectionIndex[sectionIndex] = requester.builder
          }
          return ListSummariesFragment.newInstance(requester, true)
        }
      })
    }

    return sections
  }

  override fun toolbarTitle(): String {
    // Throws if the intent carried no film.
    return "Lists with ${film!!.name}"
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Without a tab layout there is no selected tab to apply a filter result to, so the result is
    // ignored.
    val tabLayout = tabLayout ?: return
    when (requestCode) {
      FILTER_REQUEST_CODE -> {
        // A null data intent returns before the cancel branch, so the baseline is not restored in
        // that case.
        if (data == null) return
        when (resultCode) {
          Activity.RESULT_CANCELED -> {
            val requester = requestersBySectionIndex[tabLayout.selectedTabPosition]
            val builder = originalRequestsBySectionIndex[tabLayout.selectedTabPosition]
            // Throws if the selected tab's getter never ran, since both maps are filled only
            // there.
            requester!!.builder = builder!!
            reloadTabs()
          }
          Activity.RESULT_OK -> {
            val args = data.extras!!
            // A missing extra or one of another type gives null, which leaves the requester and
            // baseline unchanged.
            val builder = args.getSerializable("ARG_REQUEST_BUILDER") as? ListsRequestBuilder
                if (builder != null) {
                  val requester = requestersBySectionIndex[tabLayout.selectedTabPosition]
                  requester!!.builder = builder
                  // The accepted builder becomes the baseline, so a later cancel reverts to this
                  // filter rather than to the tab's defaults.
                  originalRequestsBySectionIndex[tabLayout.selectedTabPosition] = builder
                  reloadTabs()
                }
          }
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // API 33 and later use the typed getSerializable; older versions use the untyped call and a
    // cast.
    film = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      intent.extras?.getSerializable(ARG_FILM, Film::class.java)
    } else {
      // On older APIs a missing extra makes this non-null cast throw, while on newer APIs film
      // stays null.
      intent.extras?.getSerializable(ARG_FILM) as Film
    }
    treasureHuntSublocation = intent.extras?.getString(ARG_TREASURE_HUNT_SUBLOCATION)
    allowsScrollingTabs = false
    trackingScreenName = "Film lists page"

    // Film and sublocation are assigned before the base class's onCreate runs.
    super.onCreate(savedInstanceState)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.filter, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.action_filter -> {
        // Returns false without opening the filter when there is no tab layout or the selected
        // tab has no requester yet (restored pages skip the section getters).
        tabLayout?.let { tabLayout ->
          val tabPosition = tabLayout.selectedTabPosition
          val requester = requestersBySectionIndex[tabPosition] ?: return false
          // The filter screen's answer comes back through onActivityResult under
          // FILTER_REQUEST_CODE.
          startFilterActivityForResult(requester.builder, null, false)
          true
        } ?: false
      }
      else -> {
        super.onOptionsItemSelected(item)
      }
    }
  }
}
