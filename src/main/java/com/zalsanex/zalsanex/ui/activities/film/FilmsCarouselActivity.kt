/*
 * A full-screen carousel pages through films from a paginated source and shows the film in view
 * over a blurred backdrop, with a buttons area below it. onCreate reads a request builder, a start
 * position and a dataset id from the intent extras, and the concrete subclass turns the builder
 * into a requester. It then adds a poster fragment built from that requester and a buttons
 * fragment, and scrolls to the start position. The poster fragment reports scrolls through
 * carouselScrolledTo, which swaps the backdrop between two image layers, sets the title and year,
 * and rebuilds the buttons area. Closing returns the first fully visible position to the caller.
 */
package com.zalsanex.zalsanex.ui.activities.film

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest.FilmContributionsRequest
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest.FilmsRequest
import com.zalsanex.zalsanex.api.models.AbstractPaginatedRequest.ListEntriesRequest
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse.FilmContributionsResponse
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse.FilmsResponse
import com.zalsanex.zalsanex.api.models.AbstractPaginatedResponse.ListEntriesResponse
import com.zalsanex.zalsanex.api.requester.ContributionsRequester
import com.zalsanex.zalsanex.api.requester.FilmsRequester
import com.zalsanex.zalsanex.api.requester.ListEntriesRequester
import com.zalsanex.zalsanex.api.requester.Requester
import com.zalsanex.zalsanex.databinding.FragmentFilmsCarouselBinding
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.doOnApplyWindowInsets
import com.zalsanex.zalsanex.model.filter.builder.FilmContributionsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.ListEntriesRequestBuilder
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.activities.shared.AbstractFullscreenZalsanexActivity
import com.zalsanex.zalsanex.ui.fragments.film.FilmCarouselButtonsSectionFragment
import com.zalsanex.zalsanex.ui.fragments.film.FilmCarouselPosterFragment
import com.zalsanex.zalsanex.ui.fragments.film.FilmCarouselRateWrapperFragment
import com.zalsanex.zalsanex.ui.interaction.CarouselRateButtonTappedListener
import com.zalsanex.zalsanex.ui.interaction.CarouselScrolledToPositionListener
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * T is the paginated response type and REQ the request type. Each nested subclass fixes both and
 * supplies the two factory methods below, which onCreate and addFragments call.
 */
abstract class FilmsCarouselActivity<T : AbstractPaginatedResponse<*>, REQ : AbstractPaginatedRequest> : AbstractFullscreenZalsanexActivity(),
    FilmSelectionListener,
    CarouselScrolledToPositionListener,
    CarouselRateButtonTappedListener {

    /**
     * Called from addFragments with the requester built in onCreate; the returned fragment becomes
     * posterFragment and receives this activity as its listener.
     */
    protected abstract fun createPosterFragment(requester: Requester<T>): FilmCarouselPosterFragment<T>?
    protected abstract fun createRequester(builder: RequestBuilder<REQ>): Requester<T>
    /**
     * Assigned in setupViewBinding; the nullable getter lets every view access here skip its work
     * instead of crashing when no binding exists.
     */
    private var _binding: FragmentFilmsCarouselBinding? = null
    private val binding: FragmentFilmsCarouselBinding?
        get() = _binding

    /**
     * Taken from the ARG_FILMS_DATASET_ID extra; when it is null, each subclass generates a new id
     * through FilmsDatasetManager.
     */
    protected var datasetID: String? = null
    private var posterFragment: FilmCarouselPosterFragment<T>? = null
    private var buttonsFragment: FilmCarouselButtonsSectionFragment? = null
    private var rateFragment: FilmCarouselRateWrapperFragment? = null
    /**
     * Remembers the mode of the last updateRelationship call, so carouselScrolledTo rebuilds the
     * buttons area in the same mode after each scroll.
     */
    private var showRating = false
    var position = 0
    /**
     * Assigned in onCreate only when the intent carries a request builder.
     */
    lateinit var requester: Requester<T>
    private var relationshipMemberId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        this.trackingScreenName = "Films carousel"
        super.onCreate(savedInstanceState)

        // Keeps the carousel clear of the system bar by adding the bottom inset to the padding the
        // view started with, e.g. initial bottom 16 plus inset 48 gives 64.
        binding?.carouselView?.doOnApplyWindowInsets { view, windowInsets, initialPadding ->
            view.setPadding(
                initialPadding.left,
                initialPadding.top,
                initialPadding.right,
                initialPadding.bottom + windowInsets.systemWindowInsetBottom
            )
        }

        // Hands the first completely visible poster index back under ARG_VISIBLE_ITEM_POSITION
        // with RESULT_OK, so the opener can return to that item.
        binding?.closeButton?.setOnClickListener { v: View? ->
            val intent = Intent()
            intent.putExtra(
                "ARG_VISIBLE_ITEM_POSITION",
                (posterFragment?.posterRecyclerView?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            )
            setResult(RESULT_OK, intent)
            finish()
        }
        // The safe cast yields null when the extra is absent or of another type; the generic
        // argument itself is unchecked at runtime.
        val builder: RequestBuilder<REQ>? = intent.extras?.getSerializable(ARG_FILMS_REQUEST_BUILDER) as? RequestBuilder<REQ>
        position = intent.extras!!.getInt("ARG_VISIBLE_POSITION")
        datasetID = intent.extras?.getString(ARG_FILMS_DATASET_ID)
        relationshipMemberId = CurrentMemberManager.memberId
        // createRequester runs here, after the subclasses' own onCreate has read the extras it
        // needs.
        if (builder != null) {
            requester = createRequester(builder)
        } else {
            this.finish()
        }
        addFragments()
        scrollToPosition(position)
    }

    /**
     * Both callbacks return false, which leaves Glide's default handling in place: the loaded
     * image is set on the target, or the failure is handled as usual.
     */
    private class BackgroundImageListener : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }
    }

    class Films : FilmsCarouselActivity<FilmsResponse, FilmsRequest>() {
        override fun createPosterFragment(requester: Requester<FilmsResponse>): FilmCarouselPosterFragment<FilmsResponse> {
            // The next-cursor extra passed below lets the poster fragment continue paging from
            // where the caller's list stopped.
            val datasetID: String = this.datasetID ?: FilmsDatasetManager.instance.generateID()
            return FilmCarouselPosterFragment.newFilmsInstance(requester, datasetID, intent.extras?.getString("ARG_NEXT_CURSOR")) as FilmCarouselPosterFragment<FilmsResponse>
        }

        override fun createRequester(builder: RequestBuilder<FilmsRequest>): Requester<FilmsResponse> {
            val requester = FilmsRequester()
            // The cast assumes the intent carried a FilmsRequestBuilder; a builder of another kind
            // would throw ClassCastException here.
            requester.builder = builder as FilmsRequestBuilder

            return requester
        }
    }

    class Contributions : FilmsCarouselActivity<FilmContributionsResponse, FilmContributionsRequest>() {
        lateinit var contributionType: ContributionType
        lateinit var contributorId: String

        /**
         * The contribution type and contributor id must be set before super.onCreate, because it
         * calls createRequester, which reads both fields.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            contributionType = intent.extras!!.getSerializable("ARG_CONTRIBUTION_TYPE") as ContributionType
            contributorId = intent.extras!!.getString("ARG_CONTRIBUTOR_ID")!!
            super.onCreate(savedInstanceState)
        }

        override fun createPosterFragment(requester: Requester<FilmContributionsResponse>): FilmCarouselPosterFragment<FilmContributionsResponse> {
            val datasetID: String = this.datasetID ?: FilmsDatasetManager.instance.generateID()

            return FilmCarouselPosterFragment.Companion
                .newContributionEntriesInstance(requester, datasetID, intent.extras?.getString("ARG_NEXT_CURSOR"))
        }

        override fun createRequester(builder: RequestBuilder<FilmContributionsRequest>): Requester<FilmContributionsResponse> {
            val requester = ContributionsRequester(contributorId, contributionType)
            requester.builder = builder as FilmContributionsRequestBuilder
            return requester
        }
    }

    class ListEntries : FilmsCarouselActivity<ListEntriesResponse, ListEntriesRequest>() {
        lateinit var listId: String

        /**
         * listId is read from the "objectId" extra before super.onCreate for the same reason:
         * createRequester needs it.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            listId = intent.extras!!.getString("objectId")!!
            super.onCreate(savedInstanceState)
        }

        override fun createPosterFragment(requester: Requester<ListEntriesResponse>): FilmCarouselPosterFragment<ListEntriesResponse> {
            val datasetID: String = this.datasetID ?: FilmsDatasetManager.instance.generateID()

            return FilmCarouselPosterFragment.Companion
                .newListEntriesInstance(requester, datasetID, intent.extras?.getString("ARG_NEXT_CURSOR"))
        }

        override fun createRequester(builder: RequestBuilder<ListEntriesRequest>): Requester<ListEntriesResponse> {
            val requester = ListEntriesRequester(listId)
            requester.builder = builder as ListEntriesRequestBuilder
            return requester
        }
    }


    /**
     * The carousel has no toolbar, toolbar wrapper or activity indicator, so these overrides
     * report none to the base class.
     */
    override val toolbarWrapper: LinearLayout? get() {
        return null
    }

    override val toolbar: Toolbar? get() {
        return null
    }

    override val activityIndicator: ZalsanexSpinner? get() {
        return null
    }

    override val coordinatorView: View? get() {
        return binding?.root
    }

    /**
     * The base class calls this to get the content view; storing the binding here is what makes
     * every later binding access non-null.
     */
    override fun setupViewBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): View {
            _binding = FragmentFilmsCarouselBinding.inflate(inflater, parent, attachToRoot)
            return binding!!.root
    }

    /**
     * Tapping a poster opens the film's detail screen for its id.
     */
    override fun filmSelected(film: FilmSummary) {
        openActivity(FilmActivity::class.java, false, film.id)
    }

    override fun filmLongClicked(film: FilmSummary) {}

    /**
     * The backdrop is touched only while the activity is alive. A film without a poster URL gets a
     * gray bg1 and a hidden bg2. The relationship refresh happens only when FilmHelper finds one
     * for the current member.
     */
    override fun carouselScrolledTo(filmSummary: FilmSummary, position: Int) {
         binding?.let { binding ->
             if (!isFinishing && !isDestroyed) {
                 // Asks for a poster rendition at least 200 wide.
                 filmSummary.poster?.imageWithMinimumWidth(200, true)?.url?.let { url ->
                     updateBackgroundImage(url.toString(), position)
                 } ?: run {
                     binding.bg1.setBackgroundColor(Color.GRAY)
                     binding.bg2.alpha = 0.0f
                 }
             }

             FilmHelper.getMyRelationship(filmSummary)?.let { filmRelationship ->
                 updateRelationship(filmRelationship, filmSummary, showRating)
             }

             binding.filmYear.text = filmSummary.releaseYear?.toString()
             binding.filmName.text = filmSummary.name
         }
    }

    private fun updateBackgroundImage(url: String, position: Int) {
        val binding = binding ?: return

        // Alternate between the two background layers so the new image fades in over the previous one
        if (position == 0 || position % 2 == 0) {
            loadBackgroundImage(binding.bg1, url)
            animateBackground(binding.bg2, binding.bg1)
        } else {
            loadBackgroundImage(binding.bg2, url)
            animateBackground(binding.bg1, binding.bg2)
        }
    }

    /**
     * This does nothing while the poster fragment or its recycler view is null.
     */
    private fun scrollToPosition(position: Int) {
        posterFragment?.posterRecyclerView?.scrollToPosition(position)
    }

    /**
     * The blur uses radius 25 with sampling 3. The image view is required to be non-null.
     */
    private fun loadBackgroundImage(backGround: ImageView?, url: String) {
        Glide.with(this)
            .load(url)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
            .listener(BackgroundImageListener())
            .into(backGround!!)
    }

    /**
     * Both fades run for 1000 ms and top out at 0.25 alpha, so the backdrop stays faint behind the
     * foreground.
     */
    private fun animateBackground(imageToFadeOut: ImageView, imageToFadeIn: ImageView) {
        imageToFadeOut.alpha = .25f
        imageToFadeOut.animate().alpha(0f).duration = 1000

        imageToFadeIn.alpha = 0f
        imageToFadeIn.animate().alpha(.25f).duration = 1000
    }

    /**
     * The buttons area is replaced with the rate wrapper when showRating is true, or otherwise
     * with the buttons section. Both use the same BUTTONS_FRAGMENT tag, so the old one is removed
     * first.
     */
    override fun updateRelationship(filmRelationship: FilmRelationship, filmSummary: FilmSummary, showRating: Boolean) {
        if (isDestroyed || isFinishing) {
            return
        }

        val binding = binding ?: return

        this.showRating = showRating

        val ft = supportFragmentManager.beginTransaction()
        if (showRating) {
            val fragment = supportFragmentManager.findFragmentByTag(BUTTONS_FRAGMENT)
            fragment?.let { ft.remove(it) }
            rateFragment = FilmCarouselRateWrapperFragment.Companion.newInstance()
            rateFragment?.filmSummary = filmSummary
            rateFragment?.filmRelationship = filmRelationship
            ft.add(binding.buttons.id, rateFragment!!, BUTTONS_FRAGMENT)
        } else {
            val fragment = supportFragmentManager.findFragmentByTag(BUTTONS_FRAGMENT)
            fragment?.let { ft.remove(it) }
            buttonsFragment = FilmCarouselButtonsSectionFragment.Companion.newInstance()
            buttonsFragment?.filmSummary = filmSummary
            buttonsFragment?.filmRelationship = filmRelationship

            ft.add(binding.buttons.id, buttonsFragment!!, BUTTONS_FRAGMENT)
        }
        // commitAllowingStateLoss lets this run even after the activity state was saved. A change
        // made then is not restored if the activity is recreated.
        ft.commitAllowingStateLoss()
    }


    /**
     * Any fragments already holding the two tags, for example ones restored after recreation, are
     * removed before fresh ones are added, so each container holds one fragment.
     */
    private fun addFragments() {
        if (isDestroyed || isFinishing) {
            return
        }
        val binding = binding ?: return
        val ft = supportFragmentManager.beginTransaction()
        var fragment = supportFragmentManager.findFragmentByTag(POSTERS_FRAGMENT)
        fragment?.let {
            ft.remove(it)
        }
        posterFragment = createPosterFragment(requester)
        posterFragment?.listener = this
        ft.add(binding.posters.id, posterFragment!!, POSTERS_FRAGMENT)
        fragment = supportFragmentManager.findFragmentByTag(BUTTONS_FRAGMENT)
        fragment?.let {
            ft.remove(it)
        }
        // This first buttons fragment gets no film or relationship; those are set when
        // updateRelationship rebuilds it after a scroll.
        buttonsFragment = FilmCarouselButtonsSectionFragment.Companion.newInstance()
        ft.add(binding.buttons.id, buttonsFragment!!, BUTTONS_FRAGMENT)
        ft.commitAllowingStateLoss()
    }

    /**
     * The two tags identify the fragments in their containers; the two public keys name the intent
     * extras callers set when starting the carousel.
     */
    companion object {
        private const val POSTERS_FRAGMENT = "POSTERS_FRAGMENT"
        private const val BUTTONS_FRAGMENT = "BUTTONS_FRAGMENT"
        const val ARG_FILMS_REQUEST_BUILDER = "ARG_FILMS_REQUEST_BUILDER"
        const val ARG_FILMS_DATASET_ID = "ARG_FILMS_DATASET_ID"
    }
}
