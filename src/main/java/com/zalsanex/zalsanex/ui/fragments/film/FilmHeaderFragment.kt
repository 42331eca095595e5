/*
 * Shows the header of a film screen (backdrop, poster, title and original title, release year,
 * directors, runtime, adult badge and trailer button), filled from the film held by the parent
 * fragment's FilmViewModel. onViewCreated hides the header, then collects the film flow and runs
 * the configure methods for every non-null film, holding back configureBackdrop until the view has
 * been laid out. Long-pressing the backdrop can open ChangeBackdropActivity. Its result goes to
 * BackdropChangeRepository, whose flow this fragment also collects to reload the film, so a change
 * comes back through the film flow and redraws the header. Taps on the year, the title menu and
 * director names navigate to other routes.
 */
package com.zalsanex.zalsanex.ui.fragments.film

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import coil.load
import com.bumptech.glide.Glide
import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.ContributorSummary
import com.zalsanex.api.model.Film
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.FilmTrailer
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.canICustomiseBackdrop
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.databinding.FragmentFilmHeaderBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.TrackEvent
import com.zalsanex.zalsanex.helpers.displayDensityCompat
import com.zalsanex.zalsanex.helpers.displayWidthPixelsCompat
import com.zalsanex.zalsanex.helpers.ensureBidiCorrectness
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.services.BackdropChangeRepository
import com.zalsanex.zalsanex.showFilmActionSheet
import com.zalsanex.zalsanex.ui.activities.web.ChangeBackdropActivity
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.navigation.Route
import com.stfalcon.imageviewer.StfalconImageViewer
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

class FilmHeaderFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Listeners and configure calls use the
     * non-null local copy taken in onViewCreated, not this field.
     */
    var binding: FragmentFilmHeaderBinding? = null
    /**
     * Scoped to the parent fragment, so the header and its parent share one FilmViewModel.
     * requireParentFragment throws if this fragment is not nested inside another fragment.
     */
    internal val viewModel: FilmViewModel by viewModels(ownerProducer = ::requireParentFragment)

    // Result code 1: poster changed, 2: backdrop changed
    private val backdropChangeResultHandler =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val film = viewModel.film.value ?: return@registerForActivityResult
            // Result codes 1 and 2 both produce the same FilmContext.Film for the current film.
            // Any other code, such as RESULT_OK (-1) or RESULT_CANCELED (0), yields null, so
            // nothing is notified.
            val filmContext = with(FilmHelper) { film.summarise() }.let { filmContext ->
                when (result.resultCode) {
                    1 -> {
                        Log.d(TAG, "Poster changed for a film (${filmContext.id})")
                        FilmContext.Film(filmContext)
                    }
                    2 -> {
                        Log.d(TAG, "Backdrop changed for a film (${filmContext.id})")
                        FilmContext.Film(filmContext)
                    }
                    else -> null
                }
            }
            // The notification is picked up by the collector in onViewCreated, which reloads the
            // film.
            if (filmContext != null) {
                viewLifecycleOwner.lifecycleScope.launch {
                    BackdropChangeRepository.notifyBackdropChange(filmContext)
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentFilmHeaderBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return

        // Stays hidden until the film flow emits a non-null film.
        binding.root.visibility = View.GONE

        // The year is read from the ViewModel when the label is tapped, not when the listener is
        // set up.
        binding.releaseYearLabel.setOnClickListener {
            viewModel.film.value?.releaseYear?.let {
                startFilmsFromYearActivity(it)
            }
        }

        binding.titleViewMain.setOnLongClickListener { longClickView ->
            val menu = PopupMenu(longClickView.context, longClickView)

            val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Title and year are snapshotted from the labels at long-press time, so the menu
            // actions copy what was on screen then.
            val titleText = binding.titleViewMain.text.toString()
            val releaseYearText = binding.releaseYearLabel.text.toString()
            menu.menuInflater.inflate(R.menu.text_actions_menu, menu.menu)
            menu.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_copy_title -> {
                        val clip = ClipData.newPlainText("label", titleText)
                        clipboard.setPrimaryClip(clip)
                        true
                    }

                    R.id.action_copy_title_and_year -> {
                        // For a title "Heat" with year label "1995" the clip is "Heat 1995".
                        val clip = ClipData.newPlainText("label", "$titleText $releaseYearText")
                        clipboard.setPrimaryClip(clip)
                        true
                    }

                    R.id.action_search -> {
                        // Uses the displayed title as the browse query.
                        findNavController().navigate(Route.Browse(titleText)) {
                            slideAnimations()
                        }
                        true
                    }

                    else -> false
                }
            }

            menu.show()

            true
        }

        // Every emission triggers a reload, whichever film context was emitted. Collection runs
        // while the view lifecycle is at least CREATED, so it continues while the fragment is
        // stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            BackdropChangeRepository.backdropChangedFilmContext
                .flowWithLifecycle(
                    viewLifecycleOwner.lifecycle,
                    Lifecycle.State.CREATED
                )
                .collect {
                    viewModel.reloadFilm()
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // With the default STARTED state, collection stops when the view drops below STARTED
            // and restarts on return, re-running all configure calls for the current film.
            viewModel.film.flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { film ->
                    if (film == null) {
                        binding.root.visibility = View.GONE
                        return@collect
                    } else {
                        binding.root.visibility = View.VISIBLE
                    }

                    // The backdrop is configured directly only when a finished layout exists.
                    // Otherwise it waits for the next layout pass, so sizes read in
                    // configureBackdrop, such as the toolbar's measured height, come from a
                    // completed measure.
                    if (view.isLaidOut && !view.isLayoutRequested) {
                        configureBackdrop(binding, film)
                    } else {
                        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                view: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                // Removed before configuring so it fires once. A film emitted
                                // before layout adds its own listener, which is bound to that
                                // film.
                                view.removeOnLayoutChangeListener(this)
                                configureBackdrop(binding, film)
                            }
                        })
                    }

                    configurePoster(film, binding)
                    configureName(film.name, film.originalName, binding)
                    binding.adultBadge.visibility = if (film.adult) View.VISIBLE else View.GONE
                    configureReleaseYear(binding, film.releaseYear)
                    // The plain director string is shown first, then replaced with clickable names
                    // when a non-empty list of directors exists.
                    val directorString = FilmHelper.getDirectorString(film)
                    val allDirectors = FilmHelper.getContributorsOfType(film, ContributionType.Director)
                    configureDirectors(directorString, allDirectors, binding)
                    configureRuntime(film.runTime, binding)
                    configureTrailer(film.trailer, film.id, binding)
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is not held past the view lifecycle.
        binding = null
    }

    @SuppressLint("SetTextI18n")
    internal fun configureReleaseYear(
        binding: FragmentFilmHeaderBinding,
        releaseYear: Int?
    ) {
        // A null year hides both the label and its separator.
        if (releaseYear != null) {
            binding.releaseYearLabel.text = releaseYear.toString()
        } else {
            binding.releaseYearLabel.visibility = View.GONE
            binding.releaseYearLabelSeparator.visibility = View.GONE
        }
    }

    internal fun configureTrailer(
        trailer: FilmTrailer?,
        filmId: String,
        binding: FragmentFilmHeaderBinding
    ) {
        // Without a trailer the button is hidden and no click listener is set.
        if (trailer == null) {
            binding.trailerButton.visibility = View.GONE
            return
        }
        binding.trailerButton.setOnClickListener {
            // Opens the trailer URL with whatever app handles ACTION_VIEW for it. The tracking
            // event is logged only after startActivity returns.
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(trailer.url.toString())
            )
            startActivity(intent)
            TrackEvent.Film.PlayTrailer(filmId).log()
        }
    }

    @Suppress("KotlinConstantConditions")
    internal fun configureRuntime(
        runTime: Int?,
        binding: FragmentFilmHeaderBinding
    ) {
        // Null, zero or negative runtimes hide the view. A value such as 95 is passed as the
        // format argument of film_runtime_suffix.
        if (runTime == null || runTime <= 0) {
            binding.runtimeView.visibility = View.GONE
            return
        }
        val stringWithRuntime =
            getString(R.string.film_runtime_suffix, runTime)
        @Suppress("KotlinConstantConditions")
        binding.runtimeView.text = stringWithRuntime.ensureBidiCorrectness()
    }

    private fun startFilmsFromYearActivity(year: Int) {
        // Filters films to a single year, e.g. 1999 becomes ReleaseDate("1999", 1999). The year
        // string is also passed as the route's title argument.
        val filmsRequestBuilder = FilmsRequestBuilder().apply {
            filmYear = ReleaseDate(year.toString(), year)
        }
        // FilterType.FilmPeriod is the only filter type passed with this route.
        findNavController().navigate(
            Route.Films(
                filmsRequestBuilder, year.toString(), null, false, true, false,
                listOf(FilterType.FilmPeriod)
            )
        ) {
            slideAnimations()
        }
    }

    internal fun configureDirectors(
        directorsString: String?,
        allDirectors: List<ContributorSummary>?,
        binding: FragmentFilmHeaderBinding
    ) {
        // Set before the empty check, so an empty director list leaves this string in the view
        // even though the view is hidden.
        binding.directorView.text = directorsString
        if (allDirectors == null || allDirectors.isEmpty()) {
            binding.directorView.visibility = View.GONE
            binding.directorLabel.visibility = View.GONE
            return
        }
        val spannableStringBuilder = SpannableStringBuilder()
        // Builds a comma-separated list with one clickable span per name. For directors "A" and
        // "B" the text is "A, B", with spans covering 0..1 and 3..4.
        allDirectors.forEach { director ->
            if (spannableStringBuilder.isNotEmpty()) {
                spannableStringBuilder.append(", ")
            }
            // The span starts after any separator, so the ", " is not clickable.
            val start = spannableStringBuilder.length
            spannableStringBuilder.append(director.name)
            spannableStringBuilder.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Navigates from the tapped TextView's own NavController to that
                        // director's contributor route.
                        widget.findNavController().navigate(
                            Route.Contributor(
                                director.id,
                                ContributionType.Director
                            )
                        ) {
                            slideAnimations()
                        }
                    }

                    // Left empty so the default link styling (colour and underline) is not applied
                    // and names keep the TextView's look.
                    override fun updateDrawState(ds: TextPaint) {}
                },
                start,
                spannableStringBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Makes an immutable copy of the built text before assigning it.
        val directors = SpannedString(spannableStringBuilder)

        binding.directorLabel.visibility = View.VISIBLE
        binding.directorView.visibility = View.VISIBLE
        binding.directorView.text = directors
        // Required for ClickableSpan taps to be delivered to onClick.
        binding.directorView.movementMethod = LinkMovementMethod.getInstance()
    }

    @SuppressLint("SetTextI18n")
    internal fun configureName(
        name: String,
        originalName: String?,
        binding: FragmentFilmHeaderBinding
    ) {
        binding.titleViewMain.text =
            name.ensureBidiCorrectness()
        // Blank or whitespace-only original names are treated as absent and hide the alternative
        // title.
        if (originalName.isNullOrBlank()) {
            binding.titleViewAlternative.visibility = View.GONE
        } else {
            binding.titleViewAlternative
                .text = originalName.ensureBidiCorrectness()
            binding.titleViewAlternative.visibility = View.VISIBLE
        }
    }

    private fun showPoster(film: FilmSummary) {
        val windowManager = requireActivity().windowManager
        // Requests a poster at least as wide as the display for the full-screen viewer, unlike the
        // 300-pixel request used in the header.
        val minWidth = windowManager.displayWidthPixelsCompat()
        val url = film.poster?.imageWithMinimumWidth(minWidth, true)?.url

        // Without a poster URL of that size, no viewer is opened.
        if (url == null) {
            return
        }

        // The viewer holds a single image, so the start position is always 0. Glide loads the URL
        // into each image view the viewer supplies.
        StfalconImageViewer.Builder(
            context,
            listOf(
                url
            )
        ) { imageView, imageUrl ->
            if (imageView != null) {
                Glide
                    .with(this)
                    .load(imageUrl.toString())
                    .into(imageView)
            }
        }
            .withStartPosition(0)
            .withBackgroundColorResource(R.color.windowBackgroundTranslucent)
            .withContainerPadding(R.dimen.activity_horizontal_margin)
            .show()
    }

    internal fun configurePoster(film: Film, binding: FragmentFilmHeaderBinding) {
        // The same minimum width is used both to check that a poster exists and to size the image
        // set on the poster view.
        val minWidth = 300
        val url = film.poster?.imageWithMinimumWidth(minWidth, true)?.url
        if (url != null) {
            binding.posterImageView.setFilmContext(
                FilmContext.Film(FilmHelper.getSummary(film)),
                minWidth
            )
        } else {
            // Hidden when no poster URL exists, although the click listeners below are still
            // attached.
            binding.posterImageView.visibility = View.GONE
        }
        binding.posterImageView.setOnClickListener {
            // Reads the summary back from the poster view, so a view whose film context was never
            // set ignores taps.
            val filmSummary = binding.posterImageView.filmContext?.filmSummary ?: return@setOnClickListener
            showPoster(filmSummary)
        }
        binding.posterImageView.setOnLongClickListener {
            // Returning false leaves the long press unconsumed when no summary exists.
            val filmSummary = binding.posterImageView.filmContext?.filmSummary ?: return@setOnLongClickListener false
            showFilmActionSheet(filmSummary)
            true
        }
    }

    internal fun configureBackdrop(
        binding: FragmentFilmHeaderBinding,
        film: Film
    ) {
        // The toolbar is only available when the parent is a FilmFragment. It is used for the
        // fallback height when there is no backdrop.
        val filmFragment = parentFragment as? FilmFragment
        val toolbar = filmFragment?.toolbar
        // Null when the fragment is not attached to an activity, which also makes the URL null.
        val minWidth = activity?.windowManager?.displayWidthPixelsCompat()
        val url = if (minWidth == null) null else {
            film.backdrop?.imageWithMinimumWidth(minWidth, true)?.url
        }
        if (url != null) {
            // 16:9 aspect ratio
            val height = (minWidth!! * 0.5625).roundToInt()

            binding.headerImageView.minimumHeight = height
            binding.headerImageView.maxHeight = height

            binding.headerImageView.load(
                url.toString()
            )
        } else if (toolbar != null) {
            // Falls back to a density of 0 without an activity, which makes the extra 48 units
            // contribute nothing.
            val density = activity?.windowManager?.displayDensityCompat() ?: 0f

            // Without a backdrop the header is as tall as the toolbar plus 48 dp. For example, a
            // 168-pixel toolbar at density 2.75 gives 168 + 132 = 300 pixels.
            binding.headerImageView.minimumHeight =
                toolbar.measuredHeight + (48 * density).toInt()
            binding.headerImageView.maxHeight =
                toolbar.measuredHeight + (48 * density).toInt()
        }

        // The long-press listener is only attached when the film allows customising its backdrop.
        if (film.canICustomiseBackdrop) {
            binding.headerImageView.setOnLongClickListener {
                // Without a picker URL the long press is not consumed.
                val url = film.backdropPickerUrl?.toString()
                    ?: return@setOnLongClickListener false

                val intent = Intent(context, ChangeBackdropActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("navigationDrawerActivity", false)

                // The result comes back through backdropChangeResultHandler, which notifies
                // BackdropChangeRepository.
                backdropChangeResultHandler.launch(intent)

                true
            }
        }
    }

    companion object {
        private const val TAG = "FilmHeaderFragment"
    }
}
