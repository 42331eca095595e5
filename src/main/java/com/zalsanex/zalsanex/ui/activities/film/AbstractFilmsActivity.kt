/*
 * Shows a paginated film grid fragment with an optional carousel overlay, and routes taps on films
 * to the right screen. onCreate reads the intent extras, gets the FilmGridPaginatingViewModel,
 * shows its ListLoaderError events as snackbars until ON_DESTROY, and calls loadContent, which
 * replaces the FRAG_GRID fragment and reloads the view model. showCarousel saves the grid's first
 * fully visible position in the view model and adds the carousel fragment. The back callback
 * removes the carousel and scrolls the grid back to that position. Subclasses supply the requester
 * and may override createFilmsFragment.
 */
package com.zalsanex.zalsanex.ui.activities.film

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.logEntries
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.databinding.ActivityFilmsBinding
import com.zalsanex.zalsanex.ui.activities.member.MemberLogEntriesActivity
import com.zalsanex.zalsanex.ui.activities.review.ReviewActivity
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.ui.fragments.film.FilmActionsFragment
import com.zalsanex.zalsanex.ui.fragments.films.FilmsCarouselFragment
import com.zalsanex.zalsanex.ui.fragments.member.FilmGridPaginatingViewModel
import com.zalsanex.zalsanex.ui.fragments.member.ListLoaderError
import com.zalsanex.zalsanex.ui.fragments.members.FilmsFragment
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class AbstractFilmsActivity : AbstractZalsanexActivity(), FilmSelectionListener {

    /**
     * Null while _binding is null, in which case onCreate skips the action bar setup.
     */
    override val toolbar: Toolbar? get() {
        return _binding?.let { it.toolbarInclude.toolbar }
    }

    override val activityIndicator: ZalsanexSpinner? get() = null
    override val coordinatorView: View? get() = _binding?.let { it.root }

    /**
     * Obtained through ViewModelProvider, so it survives configuration changes and keeps
     * currentVisibleItem across them.
     */
    protected lateinit var viewModel: FilmGridPaginatingViewModel
    protected var _binding: ActivityFilmsBinding? = null

    private lateinit var datasetId: String

    companion object {
        private const val TAG = "AbstractFilmsActivity"
        const val ARG_FADE_WATCH_ENABLED = "ARG_FADE_WATCH_ENABLED"
        const val ARG_RELATIONSHIP_MEMBER_ID = "ARG_RELATIONSHIP_MEMBER_ID"
        const val FRAG_GRID = "FRAG_GRID"
        private const val CAROUSEL_TAG = "CAROUSEL_TAG"
    }

    protected abstract val requester: Requester<AbstractPaginatedResponse.FilmsResponse>

    /**
     * Non-null only while the carousel overlay is showing. The back callback uses it to choose
     * between closing the carousel and finishing.
     */
    private var filmsCarousel: FilmsCarouselFragment? = null

    protected var relationshipMemberId: String? = null
    protected var fadeWatchEnabled = false

    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
        val binding = ActivityFilmsBinding.inflate(inflater, parent, attachToRoot)
        _binding = binding
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar?.let { toolbar ->
            setSupportActionBar(toolbar)
            supportActionBar?.setTitle(R.string.review)
            toolbar.title = ""
        }

        // Both extras are read with !!, so the launching intent must carry an extras bundle or
        // this throws. Fade-watch defaults to true when its key is absent.
        fadeWatchEnabled = this.intent.extras!!.getBoolean(ARG_FADE_WATCH_ENABLED, true)
        relationshipMemberId = this.intent.extras!!.getString(ARG_RELATIONSHIP_MEMBER_ID)

        viewModel = ViewModelProvider(this).get(FilmGridPaginatingViewModel::class.java).also { vm ->
            vm.requester?.let {
                vm.setRequester(it)
            }
        }

        // Only ListLoaderError events are acted on, and an error without a message shows no
        // snackbar. Events are delivered on the main thread, and the subscription is disposed at
        // ON_DESTROY.
        viewModel.viewEvents
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { event ->

                if (event is ListLoaderError) {
                    Log.e(TAG, "event: " + event.error.message)
                    event.error.message?.let { message -> showErrorSnackBar(message) }
                }
            }

        loadContent()

        // Back closes the carousel if it is showing, otherwise the activity
        onBackPressedDispatcher.addCallback(this) {
            // Undoes showCarousel. It makes the content visible again, clears the translucent
            // status bar flag that showCarousel added, and scrolls the grid to the saved item 20
            // pixels below the top.
            if (filmsCarousel != null) {
                _binding?.contentContainer?.visibility = View.VISIBLE
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // The grid fragment must implement CaroselableContainer and use a
                // LinearLayoutManager or a subclass of it, or these casts throw.
                val fragment = supportFragmentManager.findFragmentByTag(FRAG_GRID) as CaroselableContainer
                val layoutManager = fragment.getRecyclerView().layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(viewModel.currentVisibleItem, 20)
                val ft = supportFragmentManager.beginTransaction()
                supportFragmentManager.findFragmentByTag(CAROUSEL_TAG)?.let { ft.remove(it) }
                // Committed allowing state loss, so the overlay can be removed even after the
                // activity state has been saved.
                ft.commitAllowingStateLoss()
                filmsCarousel = null
            } else {
                finish()
            }
        }
    }

    protected fun loadContent() {
        val binding = _binding ?: return

        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // Removing any existing grid first keeps a single FRAG_GRID fragment when loadContent is
        // called again.
        supportFragmentManager.findFragmentByTag(FRAG_GRID)?.let { fragmentTransaction.remove(it) }

        // Each load takes a fresh dataset id.
        datasetId = FilmsDatasetManager.instance.generateID()
        fragmentTransaction.add(binding.content.id, createFilmsFragment(), FRAG_GRID)
        fragmentTransaction.commit()

        // commit is asynchronous, so the new grid fragment may attach after this reload starts.
        viewModel.reload()
    }

    open fun createFilmsFragment(): Fragment {
        return FilmsFragment.newInstance(true, relationshipMemberId, fadeWatchEnabled, requester)
    }

    override fun filmLongClicked(film: FilmSummary) {
        FilmActionsFragment.newInstance(FilmContext.Film(film)).show(supportFragmentManager, null)
    }

    /**
     * Example with relationshipMemberId m1. If m1's relationship has 3 log entries, the member log
     * entries screen opens. With 1 entry and 2 reviews, the first review opens. With 1 entry and
     * no reviews, the loop continues and FilmActivity opens. The returns leave filmSelected
     * itself, because forEach is inline.
     */
    override fun filmSelected(film: FilmSummary) {

        // Open film to log entries if we have multiple entries, or to the log entry review
        if (relationshipMemberId != null) {

            film.relationships?.forEach { relationship ->

                if (relationship.member.id == relationshipMemberId) {

                    // We have relationship entries - open to them
                    if (relationship.relationship.logEntries.size > 1) {
                        openActivity(MemberLogEntriesActivity::class.java, false) { intent ->
                            intent.putExtra("ARG_MEMBER_ID", relationshipMemberId)
                            intent.putExtra("ARG_FILM_ID", film.id)
                            intent.putExtra("ARG_FILM_TITLE", film.name)
                            intent.putExtra("ARG_MEMBER_SHORT_NAME", relationship.member.shortName)
                        }
                        return
                    } else {

                        // Otherwise open the first review, if there is one
                        val entries = relationship.relationship.reviews
                        if (entries.isNotEmpty()) {
                            openActivity(ReviewActivity::class.java, false, entries[0])
                            return
                        }
                    }
                }
            }
        }

        // If we have no film relationship entries in context of our relationship
        // Open the film instead
        openActivity(FilmActivity::class.java, false, film.id)
    }

    fun showCarousel() {
        // Does nothing before the binding exists.
        val binding = _binding ?: return

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The same cast requirements apply as in the back callback.
        val fragment = supportFragmentManager.findFragmentByTag(FRAG_GRID) as CaroselableContainer

        val layoutManager = fragment.getRecyclerView().layoutManager as LinearLayoutManager
        // This is -1 (RecyclerView.NO_POSITION) when no item is completely visible, and the value
        // is stored unchanged.
        val currentVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()

        viewModel.currentVisibleItem = currentVisibleItem

        val ft = supportFragmentManager.beginTransaction()
        // Any leftover carousel is removed first, so at most one CAROUSEL_TAG fragment is
        // attached.
        supportFragmentManager.findFragmentByTag(CAROUSEL_TAG)?.let { ft.remove(it) }

        filmsCarousel = FilmsCarouselFragment()
        ft.add(binding.filmsRootContainer.id, filmsCarousel as Fragment, CAROUSEL_TAG)

        ft.commitAllowingStateLoss()
    }
}
