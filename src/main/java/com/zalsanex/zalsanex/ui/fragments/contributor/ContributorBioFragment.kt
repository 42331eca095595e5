/*
 * Shows a contributor's biography and poster image in a fragment. newInstance stores the
 * contributor as compressed JSON bytes in the arguments, and onViewCreated decodes them, hands the
 * contributor to the view model and builds the text. A missing bio becomes italic placeholder text
 * with an optional TMDB link, while a present bio is rendered as HTML. The poster is reloaded from
 * configureViewWith and whenever the view model's contributor flow emits while the fragment is
 * started. Image-change ids from ContributorFragment's shared flow make the view model reload the
 * image, and a long press offers to copy the bio.
 */
package com.zalsanex.zalsanex.ui.fragments.contributor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import coil.imageLoader
import coil.request.ImageRequest

import com.google.android.material.imageview.ShapeableImageView
import com.zalsanex.api.model.Contributor
import com.zalsanex.api.model.Link
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.utilities.compress
import com.zalsanex.zalsanex.api.utilities.decompress
import com.zalsanex.zalsanex.databinding.FragmentContributorBioBinding
import com.zalsanex.zalsanex.extensions.appendSpace
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.LBXDTypefaceSpan
import com.zalsanex.zalsanex.helpers.displayWidthPixelsCompat
import com.zalsanex.zalsanex.helpers.link
import com.stfalcon.imageviewer.StfalconImageViewer

import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class ContributorBioFragment : Fragment() {

    private val viewModel: ContributorBioViewModel by viewModels()

    private lateinit var bioTextView: TextView
    internal lateinit var imageView: ShapeableImageView

    /**
     * This property has no backing field: reads come from viewModel.contributor and writes go
     * through setContributor, so the view model owns the value.
     */
    internal var contributor: Contributor?
        get() {
            return viewModel.contributor.value
        }
        set(value) {
            viewModel.setContributor(value)
        }

    /**
     * This adapts ContributorFragment's flow to LiveData so that configureViewWith can observe it
     * with the view lifecycle owner.
     */
    private val imageIdChangeLiveData: LiveData<String> = ContributorFragment.imageChangeStateFlow.asLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // repeatOnLifecycle starts collecting each time the fragment reaches STARTED and cancels
        // when it stops, so every emission while visible reloads the poster.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.contributor.collect {
                    reloadPoster()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentContributorBioBinding.inflate(inflater, container, false)
        bioTextView = binding.textView
        imageView = binding.imageView
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (arguments?.getByteArray(ARG_CONTRIBUTOR)?.decompress()?.let { Json.decodeFromString<Contributor?>(it) })?.let {
            contributor = it
            configureViewWith(it)
        }
    }

    private fun configureViewWith(contributor: Contributor) {
        val bio = contributor.bio
        if (bio == null) {
            // Only the first link of type Tmdb is used. Without one, only the placeholder text is
            // shown.
            val tmdbUrl = contributor.links.firstOrNull { it.type == Link.Type.Tmdb }?.url

            // LinkMovementMethod is what makes the link spans in this text respond to taps.
            bioTextView.movementMethod = LinkMovementMethod.getInstance()

            val sb = SpannableStringBuilder()
            run {
                val typefaceSpan =
                    LBXDTypefaceSpan(bioTextView.context, Fonts.Style.REGULAR_ITALIC)
                // The span covers the placeholder and its trailing space. INCLUSIVE_EXCLUSIVE
                // keeps text appended later, such as the link, out of this span.
                val startIndex = sb.length
                sb.append(getString(R.string.contributor_bio_not_available)).appendSpace()
                sb.setSpan(typefaceSpan, startIndex, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            if (tmdbUrl != null) {

                // Link
                val typefaceSpan =
                    LBXDTypefaceSpan(bioTextView.context, Fonts.Style.REGULAR_ITALIC)
                // The link helper wraps whatever the block appends in a link to tmdbUrl. The
                // italic span set afterwards covers the same range from startIndex.
                val startIndex = sb.length
                sb.link(
                    bioTextView.context,
                    tmdbUrl.toString()
                ) {
                    append(getString(R.string.contributor_bio_add_in_tmdb))
                }
                sb.setSpan(typefaceSpan, startIndex, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            // SpannedString freezes the builder into an immutable copy before it is shown.
            bioTextView.setText(SpannedString(sb))
        } else {
            // Html.fromHtml treats raw newlines as whitespace, so they become <br> to keep the
            // line breaks: "A\nB" renders on two lines.
            val html = bio.replace("\n", "<br>")
            bioTextView.text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        }

        // Context menu
        bioTextView.setOnLongClickListener {
            val popup = PopupMenu(it.context, it)
            val clipboard =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The text is read at press time as a plain string, so spans and links are dropped
            // from the copy.
            val bioText = bioTextView.text.toString()
            popup.menuInflater.inflate(R.menu.contributor_bio_actions, popup.menu)
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Only the copy action is handled. Any other item returns false so the menu
                    // treats it as unhandled.
                    R.id.action_copyBio -> {
                        val clip = ClipData.newPlainText("label", bioText)
                        clipboard.setPrimaryClip(clip)
                    }
                    else -> return@setOnMenuItemClickListener false
                }
                true
            }
            popup.show()
            true
        }

        // Image change listener
        imageIdChangeLiveData.observe(viewLifecycleOwner) { id ->
            if (id == contributor.id) {
                viewModel.reloadContributorImage(id)
            }
        }

        reloadPoster()
    }

    private fun reloadPoster() {
        // The screen width in pixels is the minimum width asked of the poster image.
        val screenWidth = requireActivity().windowManager.displayWidthPixelsCompat()
        // If there is no custom poster or no suitable image, nothing is loaded and any earlier
        // click listener stays.
        contributor?.customPoster?.imageWithMinimumWidth(screenWidth, true)?.url?.let { imageUrl ->

            imageView.context.imageLoader.enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(imageUrl.toString())
                    .target(imageView)
                    .build()
            )

            // Each reload replaces the listener. The full-screen viewer gets a one-item list that
            // starts at position 0 and loads the image into its own view.
            imageView.setOnClickListener {
                StfalconImageViewer.Builder(
                    requireContext(),
                    listOf(imageUrl)
                ) { view, image ->
                    view.context.imageLoader.enqueue(
                        ImageRequest.Builder(view.context)
                            .data(image?.toString())
                            .target(view)
                            .build()
                    )
                }.withStartPosition(0)
                    .withBackgroundColorResource(R.color.windowBackgroundTranslucent)
                    .withContainerPadding(R.dimen.activity_horizontal_margin)
                    .show()
            }
        }
    }

    companion object {
        private const val ARG_CONTRIBUTOR = "ARG_CONTRIBUTOR"

        /**
         * The contributor is serialized to JSON and compressed into bytes, which onViewCreated
         * reverses.
         */
        fun newInstance(contributor: Contributor): ContributorBioFragment {
            val fragment = ContributorBioFragment()
            val args = Bundle().apply {
                putByteArray(
                    ARG_CONTRIBUTOR, Json.encodeToString(contributor).compress()
                )
            }
            fragment.arguments = args
            return fragment
        }
    }
}
