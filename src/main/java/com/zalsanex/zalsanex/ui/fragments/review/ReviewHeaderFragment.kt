/*
 * Shows the header of a single review: the film poster, an optional backdrop, the linked title and
 * year, the reviewer's name, avatar and status, the rating, a privacy icon and a date line. The
 * view is inflated into a nullable binding that exists only between onCreateView and
 * onDestroyView, and it starts hidden. onViewCreated starts two collectors on the view lifecycle.
 * One watches the view model's review results and, for each non-null log entry, shows the root and
 * rebuilds the subviews through configureViewsForLogEntry. The other asks the view model to reload
 * when a backdrop change targets the same log entry.
 */
package com.zalsanex.zalsanex.ui.fragments.review

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.zalsanex.api.model.FilmLogEntry
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.showLogEntryActionSheet
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.api.extensions.canICustomiseBackdrop
import com.zalsanex.zalsanex.api.extensions.configuredIcon
import com.zalsanex.zalsanex.api.extensions.inheritedIcon
import com.zalsanex.zalsanex.api.extensions.otherUserIcon
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.extensions.isMe
import com.zalsanex.zalsanex.api.extensions.isMine
import com.zalsanex.zalsanex.databinding.FragmentReviewHeaderBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.LBXDTypefaceSpan
import com.zalsanex.zalsanex.helpers.LogEntryHelper
import com.zalsanex.zalsanex.helpers.displayWidthPixelsCompat
import com.zalsanex.zalsanex.helpers.canSeePrivateViewings
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.model.RatedLogEntry
import com.zalsanex.zalsanex.model.ReleaseDate
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.services.BackdropChangeRepository
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.destinationViewModels

import kotlin.math.roundToInt

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Expects a ReviewViewModel scoped to its navigation destination; the host activity may also
 * implement MemberSelectionListener.
 */
class ReviewHeaderFragment : Fragment() {

    /**
     * Non-null only while the view exists; methods that touch views copy it into a local and
     * return early when it is null.
     */
    private var binding: FragmentReviewHeaderBinding? = null

    private val viewModel: ReviewViewModel by destinationViewModels()

    // Member selection listener
    private var memberSelectionListener: MemberSelectionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Get the listener from the host context
        if (context is MemberSelectionListener) {
            // The listener is optional: if the host does not implement MemberSelectionListener it
            // stays null, and taps on another member's name then do nothing.
            memberSelectionListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to a host it is no longer attached to.
        memberSelectionListener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentReviewHeaderBinding.inflate(inflater, container, false)

        // The non-null assertion holds because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return

        // Stay hidden until a log entry is observed
        binding.root.visibility = View.GONE

        // Listen for backdrop change notifications
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected while the view lifecycle is at least CREATED, not the default STARTED, so
            // changes that arrive while this view is stopped are still seen. A change triggers
            // reloadReview only when its film context matches the current log entry; before any
            // log entry has loaded, events are ignored.
            BackdropChangeRepository.backdropChangedFilmContext
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.CREATED)
                .collect { filmContext ->
                    val logEntry = viewModel.logEntry.value
                    if (logEntry != null && FilmContext.LogEntry(logEntry).isSameFilmContext(filmContext)) {
                        // Reload review to get updated log entry
                        viewModel.reloadReview()
                    }
                }
        }

        // Observe review results from ViewModel
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected only while STARTED, the flowWithLifecycle default. Each emission is
            // reduced to its log entry. A null result, or a result without a log entry, hides the
            // whole header; otherwise the header is shown and reconfigured, replacing its texts
            // and listeners.
            viewModel.reviewResults
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .map { results -> results?.logEntry }
                .collect { logEntry ->
                    Log.d(TAG, "😮 Log entry observed from response")
                    if (logEntry == null) {
                        binding.root.visibility = View.GONE
                    } else {
                        binding.root.visibility = View.VISIBLE
                        configureViewsForLogEntry(logEntry)
                    }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the fragment holds no views after they are destroyed.
        binding = null
    }

    /**
     * Can run again for each new emission, so each section sets its own texts, listeners and
     * margins. It needs the fragment to be attached, because it calls requireActivity and
     * requireContext.
     */
    private fun configureViewsForLogEntry(logEntry: FilmLogEntry) {
        val binding = this.binding ?: return

        val film = logEntry.film

        binding.posterImageView.setFilmContext(
            FilmContext.LogEntry(logEntry),
            300,
            logEntry.owner.id
        )
        // Navigate to clicked film
        binding.posterImageView.setOnClickListener {
            findNavController().navigate(Route.Film(id = film.id)) { slideAnimations() }
        }
        // Returning true consumes the long press, so the poster's click listener does not also
        // fire.
        binding.posterImageView.setOnLongClickListener {
            showLogEntryActionSheet(logEntry)
            true
        }

        val windowManager = requireActivity().windowManager
        val minWidth = windowManager.displayWidthPixelsCompat()
        // The backdrop URL is picked for the display width; any null along this chain sends the
        // code down the no-backdrop branch.
        val backdrop = logEntry.backdrop?.imageWithMinimumWidth(minWidth, true)?.url?.toString()
        if (backdrop != null) {
            // 16:9 height for the backdrop
            val height = (minWidth * 0.5625).roundToInt()

            // Size the backdrop image
            val reviewBackdropContainer = binding.reviewBackdropContainer
            // Height is 9/16 of the display width, rounded. A 1080 px wide display gives 1080 ×
            // 0.5625 = 607.5, so 608 px. Setting both the minimum and the maximum height pins the
            // image to that height.
            binding.reviewBackdropImageview.minimumHeight = height
            binding.reviewBackdropImageview.maxHeight = height

            // Load the image with Glide
            Glide.with(binding.reviewBackdropImageview)
                .load(backdrop)
                .into(binding.reviewBackdropImageview)

            // Adjust margins of the review header fragment
            val reviewHeader = binding.reviewHeaderFragment
            val layoutParams = reviewHeader.layoutParams as RelativeLayout.LayoutParams
            // Pulls the header up so it overlaps the bottom of the backdrop by
            // list_backdrop_top_margin. The cast requires the header's parent to be a
            // RelativeLayout.
            layoutParams.topMargin = height - resources.getDimension(R.dimen.list_backdrop_top_margin).toInt()
            // Reassigning the params makes the view lay out again with the new margin.
            reviewHeader.layoutParams = layoutParams

            // Show the container
            reviewBackdropContainer.visibility = View.VISIBLE

            // Configure backdrop customization when allowed and the log entry is mine
            if (film.canICustomiseBackdrop && logEntry.isMine() == true) {
                // Only the entry's owner can change the backdrop, and only when the film allows
                // it. isMine() is compared with true, so a null answer counts as not mine.
                reviewBackdropContainer.setOnLongClickListener {
                    viewModel.changeBackdrop()
                    true
                }
            }
        } else {
            // No backdrop - hide container
            binding.reviewBackdropContainer.visibility = View.GONE

            // Reset margins
            val reviewHeader = binding.reviewHeaderFragment
            val layoutParams = reviewHeader.layoutParams as RelativeLayout.LayoutParams
            // A fixed top margin is used when there is no backdrop. This overwrites any margin set
            // by an earlier emission that had one.
            layoutParams.topMargin = resources.getDimension(R.dimen.list_no_backdrop_top_margin).toInt()
            reviewHeader.layoutParams = layoutParams
        }


        // Title/Year
        val filmNameClickSpan = object : ClickableSpan() {
            // Tapping the name opens the film page, the same as tapping the poster.
            override fun onClick(widget: View) {
                findNavController().navigate(Route.Film(id = film.id)) { slideAnimations() }
            }

            // Draws the link in the primary text color with no underline, replacing
            // ClickableSpan's default link look.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(requireContext(), R.color.textColorPrimary)
                ds.isUnderlineText = false
            }
        }

        val filmYearClickSpan = object : ClickableSpan() {
            // This span is attached only when the film has a release year, so releaseYear is
            // non-null whenever this runs.
            override fun onClick(widget: View) {
                // Route to films for year
                val year = film.releaseYear
                val filmsRequestBuilder = FilmsRequestBuilder()
                // Narrows a films listing to that one year. The period filter is disabled on that
                // screen because the year is already fixed.
                filmsRequestBuilder.filmYear = ReleaseDate(year.toString(), year)
                val route = Route.Films(
                    requestBuilder = filmsRequestBuilder,
                    title = film.releaseYear.toString(),
                    disabledFilters = listOf(FilterType.FilmPeriod)
                )
                findNavController().navigate(route) { slideAnimations() }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(requireContext(), R.color.textColorSecondary)
                ds.isUnderlineText = false
            }
        }

        if (film.name.isNotBlank()) {
            val nameAndYearText = SpannableStringBuilder()
            nameAndYearText.append(film.name)
            if (film.releaseYear != null) {
                // These three spans start with zero length at the end of the name and use
                // SPAN_INCLUSIVE_INCLUSIVE, so they grow over all text appended after them. The
                // year part becomes 77% size, secondary color and regular weight, while the name
                // keeps the TextView's own style. For "Alien" and 1979 the spans start at 5 and
                // end up covering " 1979 ", from 5 to 11.
                nameAndYearText.setSpan(
                    RelativeSizeSpan(0.77f),
                    nameAndYearText.length,
                    nameAndYearText.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                val color = ContextCompat.getColor(requireContext(), R.color.textColorSecondary)
                nameAndYearText.setSpan(
                    ForegroundColorSpan(color),
                    nameAndYearText.length,
                    nameAndYearText.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                nameAndYearText.setSpan(
                    LBXDTypefaceSpan(requireContext(), Fonts.Style.REGULAR),
                    nameAndYearText.length,
                    nameAndYearText.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                nameAndYearText.append(" ")
                nameAndYearText.append(film.releaseYear.toString())
                nameAndYearText.append(" ")

                // Limit each clickable span to its own text range
                val filmNameLength = film.name.length
                // The clickable ranges are set explicitly. With "Alien" (length 5) the text is
                // "Alien 1979 " (length 11). The name span covers 0 to 5 and the year span covers
                // 6 to 10, so neither space is clickable.
                nameAndYearText.setSpan(
                    filmNameClickSpan,
                    0,
                    filmNameLength,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                nameAndYearText.setSpan(
                    filmYearClickSpan,
                    filmNameLength + 1,
                    nameAndYearText.length - 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }

            val nameAndYearSpannedString = SpannedString(nameAndYearText)

            // LinkMovementMethod sends taps to the ClickableSpans; without it the spans would draw
            // but never get clicks.
            binding.titleView.movementMethod = LinkMovementMethod.getInstance()
            binding.titleView.text = nameAndYearSpannedString

            // Swallow the release of a long press
            @SuppressLint("ClickableViewAccessibility")
            binding.titleView.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Tag the current time
                    v.tag = System.currentTimeMillis()
                }

                if (event.action == MotionEvent.ACTION_UP) {
                    // ACTION_DOWN stores the press time in the view's tag, and ACTION_UP compares
                    // the current time with it. If the press lasted over 400 ms the release is
                    // consumed, so lifting the finger after the long-press menu does not also fire
                    // a span. If the tag holds no Long, the start counts as 0 and the release is
                    // consumed. Returning false leaves every other event to the TextView.
                    val timeWhenTouched = (v.tag as? Long) ?: 0L
                    val touchDuration = System.currentTimeMillis() - timeWhenTouched

                    if (touchDuration > 400) {
                        // Long press - consume the event so the link click doesn't fire
                        return@setOnTouchListener true
                    }
                }

                // Let the TextView handle other touch events
                false
            }

            // Opens a text actions menu. Pending input events are cancelled and the click listener
            // is replaced with an empty one before the menu appears. The title-with-year text is
            // read from the view when the menu opens, so it includes the trailing space.
            binding.titleView.setOnLongClickListener { view ->
                val popupMenu = PopupMenu(view.context, view)
                val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val titleWithYear = binding.titleView.text.toString()

                popupMenu.menuInflater.inflate(R.menu.text_actions_menu, popupMenu.menu)

                // Cancel press events before performing long click action
                view.cancelPendingInputEvents()

                // Replace the click listener with a no-op
                view.setOnClickListener {
                    // Intentionally empty
                }

                popupMenu.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.action_copy_title -> {
                            // The plain-title action copies only film.name, not the styled text.
                            val clip = ClipData.newPlainText("label", film.name)
                            clipboard.setPrimaryClip(clip)
                            true
                        }

                        R.id.action_copy_title_and_year -> {
                            val clip = ClipData.newPlainText("label", titleWithYear)
                            clipboard.setPrimaryClip(clip)
                            true
                        }

                        // Opens browse with the film name as the initial search term.
                        R.id.action_search -> {
                            // Navigate to browse with search query
                            val browseRoute = Route.Browse(defaultSearchTerm = film.name)
                            findNavController().navigate(browseRoute) { slideAnimations() }
                            true
                        }

                        else -> false
                    }
                }

                popupMenu.show()

                // Returning true marks the long press as handled.
                true
            }
        }

        // Display name
        binding.userName.text = logEntry.owner.displayName
        binding.userName.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorSecondary))
        binding.userName.setOnClickListener {
            // Tapping your own name does nothing. Another member is passed to the host listener,
            // if one is attached.
            if (logEntry.owner.isMe()) return@setOnClickListener
            memberSelectionListener?.memberSelected(logEntry.owner)
        }

        // User status
        binding.userStatus.setMemberStatus(logEntry.owner.memberStatus, logEntry.owner.accountStatus)

        // Rating
        if (logEntry.rating != null || logEntry.like) {
            // The rating view is used when there is a rating or a like, so a liked but unrated
            // entry still shows it.
            binding.ratingView.setRated(RatedLogEntry(logEntry))
        } else {
            binding.ratingView.visibility = View.GONE
        }

        // Privacy policy icon
        val privacyImageResource =
            if (logEntry.owner.isMe()) {
                // For your own entries, the icon of an explicitly configured policy is used first.
                // If no policy is configured, or that policy has no icon, the inherited policy's
                // icon is used. Other members' entries use otherUserIcon.
                val configuredPrivacyPolicy = logEntry.configuredPrivacyPolicy
                if (configuredPrivacyPolicy != null) {
                    configuredPrivacyPolicy.configuredIcon
                        ?: logEntry.privacyPolicy.inheritedIcon
                } else {
                    logEntry.privacyPolicy.inheritedIcon
                }
            } else {
                logEntry.privacyPolicy.otherUserIcon
            }

        if (privacyImageResource != null) {
            // The icon is shown only when one was resolved and the current member can see private
            // viewings; in every other case it is hidden.
            if (CurrentMemberManager.canSeePrivateViewings) {
                binding.privacy.setImageResource(privacyImageResource)
                binding.privacy.visibility = View.VISIBLE
            } else {
                binding.privacy.visibility = View.GONE
            }
        } else {
            binding.privacy.visibility = View.GONE
        }

        // Member avatar
        binding.memberAvatar.setImage(logEntry.owner.avatar)
        binding.memberAvatar.setOnClickListener {
            // Unlike the name, the avatar opens the member page even for your own entries.
            findNavController().navigate(Route.Member(logEntry.owner.id)) { slideAnimations() }
        }
        binding.memberAvatar.setOnLongClickListener {
            showMemberActionSheet(logEntry.owner)
            true
        }

        // Date text
        val dateActionText = LogEntryHelper.getDateActionString(logEntry)

        // LogEntryHelper may return no text for an entry; the metadata line is then hidden.
        if (dateActionText != null) {
            binding.metadataView.text = dateActionText
        } else {
            binding.metadataView.visibility = View.GONE
        }

        Log.d(TAG, "👍 View configured with log entry")
    }

    companion object {
        /**
         * Log tag used by this fragment's debug messages.
         */
        private const val TAG = "ReviewHeaderFragment"
    }
}
