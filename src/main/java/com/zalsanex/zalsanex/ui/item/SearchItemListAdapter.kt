/*
 * Adapts mixed search results into one RecyclerView list by wrapping each result kind in a Row
 * variant that carries its own view type constant and identifier. getItemViewType maps each Row to
 * its constant, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts the
 * holder back and binds the wrapped search item. Most taps on a row are reported through the
 * shared SearchSelectionListener. Story authors, long presses and members bound without a
 * selection callback navigate or open action sheets directly instead. Contributor descriptions are
 * fetched in the background and kept in cachedDescriptions, so a row rebound later shows them at
 * once. A change in a member's follow state can be applied as a partial update that reconfigures
 * only the follow button.
 */
package com.zalsanex.zalsanex.ui.item

import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalsanex.api.ContributorsApi
import com.zalsanex.zalsanex.api.ZalsanexAPIManager
import com.zalsanex.api.model.AccountStatus
import com.zalsanex.api.model.ArticleSearchItem
import com.zalsanex.api.model.Contributor
import com.zalsanex.api.model.ContributorSearchItem
import com.zalsanex.api.model.FilmContributionsResponse
import com.zalsanex.api.model.FilmSearchItem
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.Image
import com.zalsanex.api.model.ListSearchItem
import com.zalsanex.api.model.MemberSearchItem
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.api.model.PodcastSearchItem
import com.zalsanex.api.model.ProductionLogEntry
import com.zalsanex.api.model.ReviewSearchItem
import com.zalsanex.api.model.StorySearchItem
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.getBadge
import com.zalsanex.zalsanex.api.extensions.knownContributions
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.extensions.isMe
import com.zalsanex.zalsanex.api.extensions.sourceDisplayValue
import com.zalsanex.zalsanex.databinding.ItemJournalBinding
import com.zalsanex.zalsanex.databinding.ItemListSummaryBinding
import com.zalsanex.zalsanex.databinding.ItemMemberSummaryLargeBinding
import com.zalsanex.zalsanex.databinding.ItemPodcastBinding
import com.zalsanex.zalsanex.databinding.ItemSearchContributionBinding
import com.zalsanex.zalsanex.databinding.ItemStoryLinkSummaryVerticalBinding
import com.zalsanex.zalsanex.databinding.ItemStorySummaryVerticalBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.leftToRightEnforced
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummaryViewHolder
import com.zalsanex.zalsanex.ui.fragments.logentries.LogEntrySummaryViewHolder
import com.zalsanex.zalsanex.ui.fragments.search.SearchSelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.shared.LoadingViewHolder
import com.zalsanex.zalsanex.ui.views.CustomImageSpan
import com.zalsanex.zalsanex.ui.views.PosterView
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.DiffCallback
import com.zalsanex.zalsanex.util.FragCell
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory as PosterCrossFadeFactory
import com.zalsanex.zalsanex.util.TrailingElementCell
import com.zalsanex.zalsanex.showFilmActionSheet
import com.zalsanex.zalsanex.showMemberActionSheet

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.rx2.rxSingle

/**
 * allTypes is passed to each member row as its showDivider flag, so it only decides whether member
 * dividers show. toggleFollow is handed to each member's follow button; when it is null, tapping
 * the button consumes the touch and does nothing.
 */
class SearchItemListAdapter(
    private var allTypes: Boolean = false,
    private val searchSelectionListener: SearchSelectionListener,
    private val toggleFollow: ((MemberSummary, Boolean) -> Unit)? = null
) : BasicListAdapter<SearchItemListAdapter.Row>() {

    companion object {
        const val TAG = "SearchItemRVAdapter"
        /**
         * Caps how many film names are listed after the role in a contributor's description.
         */
        private const val MAX_NAMED_FILMS = 3
    }

    /**
     * Every variant exposes an identifier taken from the wrapped item's own id or URL. Each
     * variant's VIEW_TYPE must be distinct, because onCreateViewHolder picks the holder from that
     * number alone.
     */
    sealed interface Row: FragCell {
        data class Film(val item: FilmSearchItem): Row {
            companion object { const val VIEW_TYPE = 0 }
            override val identifier = item.film.id
        }

        data class Review(val item: ReviewSearchItem): Row {
            companion object { const val VIEW_TYPE = 1 }
            /**
             * A review search item wraps one of several log entry kinds, so the identifier is read
             * from whichever one is present. The Unknown kind has no id of its own and gets a
             * constant.
             */
            override val identifier = item.review.let { when (it) {
                is ProductionLogEntry.EpisodeLogEntry -> it.value.id
                is ProductionLogEntry.FilmLogEntry -> it.value.id
                is ProductionLogEntry.SeasonLogEntry -> it.value.id
                is ProductionLogEntry.ShowLogEntry -> it.value.id
                is ProductionLogEntry.Unknown -> ""
            }}
        }

        data class List(val item: ListSearchItem): Row {
            companion object { const val VIEW_TYPE = 2 }
            override val identifier = item.list.id
        }

        /**
         * following is null when the follow state is not known. The follow button is then
         * unchecked and disabled.
         */
        data class Member(val item: MemberSearchItem, val following: Boolean?): Row, TrailingElementCell {
            companion object { const val VIEW_TYPE = 3 }
            override val identifier = item.member.id
            /**
             * Gives "true", "false" or "null". When only this value changes for the same
             * identifier, the payload overload of onBindViewHolder can refresh the follow button
             * without rebinding the whole row.
             */
            override val trailingElement = following.toString()
        }

        data class Contributor(val item: ContributorSearchItem): Row {
            companion object { const val VIEW_TYPE = 4 }
            override val identifier = item.contributor.id
        }

        data class Story(val item: StorySearchItem): Row {
            companion object { const val VIEW_TYPE = 5 }
            override val identifier = item.story.id
        }

        /**
         * Wraps the same StorySearchItem type as Story and uses the same identifier, but it has
         * its own view type, so it is drawn by the narrower link layout.
         */
        data class Link(val item: StorySearchItem): Row {
            companion object { const val VIEW_TYPE = 6 }
            override val identifier = item.story.id
        }

        data class Journal(val item: ArticleSearchItem): Row {
            companion object { const val VIEW_TYPE = 7 }
            override val identifier = item.article.url.toString()
        }

        data class Podcast(val item: PodcastSearchItem): Row {
            companion object { const val VIEW_TYPE = 8 }
            override val identifier = item.podcast.url.toString()
        }

        /**
         * A single row appended while more results load. It has no item, so its bind branch does
         * nothing.
         */
        data object Loading: Row {
            const val VIEW_TYPE = 9
            override val identifier = "loading"
        }
    }

    /**
     * The when is exhaustive over the sealed Row, so adding a variant fails to compile until it
     * gets a branch here. It also needs a branch in onCreateViewHolder, whose else only fails at
     * runtime.
     */
    override fun getItemViewType(position: Int) =
        when (val item = getItem(position) as Row) {
            is Row.Film -> Row.Film.VIEW_TYPE
            is Row.Review -> Row.Review.VIEW_TYPE
            is Row.List -> Row.List.VIEW_TYPE
            is Row.Member -> Row.Member.VIEW_TYPE
            is Row.Contributor -> Row.Contributor.VIEW_TYPE
            is Row.Story -> Row.Story.VIEW_TYPE
            is Row.Link -> Row.Link.VIEW_TYPE
            is Row.Journal -> Row.Journal.VIEW_TYPE
            is Row.Podcast -> Row.Podcast.VIEW_TYPE
            is Row.Loading -> Row.Loading.VIEW_TYPE
        }

    /**
     * Each branch must create the holder type that onBindViewHolder later casts to for the same
     * Row. A mismatch surfaces as a ClassCastException at bind time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            Row.Film.VIEW_TYPE -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_film, parent, false)
                FilmViewHolder(itemView)
            }

            Row.Review.VIEW_TYPE -> LogEntrySummaryViewHolder(parent)

            Row.List.VIEW_TYPE -> ListSummaryViewHolder(
                ItemListSummaryBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
            )

            Row.Member.VIEW_TYPE -> MemberViewHolder(
                ItemMemberSummaryLargeBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
            )

            Row.Contributor.VIEW_TYPE -> ContributorViewHolder(
                ItemSearchContributionBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
            )

            Row.Story.VIEW_TYPE -> StorySummaryViewHolder(
                ItemStorySummaryVerticalBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
            )
            Row.Link.VIEW_TYPE -> StoryLinkSummaryViewHolder(
                ItemStoryLinkSummaryVerticalBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
            )
            Row.Journal.VIEW_TYPE -> JournalViewHolder(
                ItemJournalBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
            )

            Row.Podcast.VIEW_TYPE -> PodcastViewHolder(
                ItemPodcastBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
            )

            Row.Loading.VIEW_TYPE -> LoadingViewHolder(parent)
            else -> error("Unknown view type: $viewType")
        }
    }

    /**
     * The holder received for each position was created by onCreateViewHolder for that position's
     * view type. That is what makes each unchecked cast below hold.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (getItem(position) as Row).let { item ->
            when (item) {
                is Row.Film -> (holder as FilmViewHolder).bindItem(item.item, searchSelectionListener)
                is Row.Review -> (holder as LogEntrySummaryViewHolder).let {
                    // Only film log entries are bound. Other entry kinds hide the row, so a
                    // recycled holder does not show or open the review it held before.
                    val review = item.item.review
                    it.itemView.visibility = if (review is ProductionLogEntry.FilmLogEntry) View.VISIBLE else View.GONE
                    when (review) {
                        is ProductionLogEntry.EpisodeLogEntry,
                        is ProductionLogEntry.ShowLogEntry,
                        is ProductionLogEntry.SeasonLogEntry,
                        is ProductionLogEntry.Unknown -> {}

                        is ProductionLogEntry.FilmLogEntry -> it.bind(
                            review.value,
                            true,
                            true,
                            review.value.owner.isMe()
                        ) { searchSelectionListener.didSelectItem(item.item) }
                    }
                }

                is Row.List -> (holder as ListSummaryViewHolder)
                    .bindItem(item.item.list, true) { searchSelectionListener.didSelectItem(item.item) }

                is Row.Member -> (holder as MemberViewHolder).bindItem(
                    memberSummary = item.item.member,
                    allTypes,
                    item.following,
                    { searchSelectionListener.didSelectItem(item.item) },
                    toggleFollow
                )

                is Row.Contributor -> (holder as ContributorViewHolder).bindItem(item.item)

                is Row.Podcast -> (holder as PodcastViewHolder).bind(item.item, searchSelectionListener)

                is Row.Story -> when (holder) {
                    is StoryLinkSummaryViewHolder -> holder.bind(item.item)
                    is StorySummaryViewHolder -> holder.bind(item.item)
                    else -> {}
                }

                is Row.Journal -> (holder as JournalViewHolder).bind(item.item, searchSelectionListener)

                is Row.Link -> (holder as StoryLinkSummaryViewHolder).bind(item.item)

                // The loading row holds no data, so there is nothing to bind.
                Row.Loading -> {}
            }
        }
    }

    /**
     * Handles partial rebinds. Only the member follow state is updated in place; every other
     * payload is ignored here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        // With no payloads, a full rebind is needed. The superclass path is used, and in
        // RecyclerView's base adapter that calls the two-argument onBindViewHolder above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // The row is read again at this position so the follow button reflects the current
        // following value. Non-member rows or other payload kinds fall through without touching
        // the holder.
        val item = getItem(position) as Row
        payloads.forEach { payload ->
            if (payload is DiffCallback.PartialUpdate.TrailingElement && item is Row.Member) {
                (holder as MemberViewHolder).run { itemView.run { binding.followButton.configure(item.item.member, item.following, toggleFollow) } }
            }
        }
    }

    /**
     * Maps a contributor id to its built description and is shared by every ContributorViewHolder
     * of this adapter. It is filled only in onNext below and is read before any request is made.
     * For example, scrolling back to an already described contributor shows the text with no new
     * network call.
     */
    internal val cachedDescriptions = mutableMapOf<String, SpannableStringBuilder>()

    /**
     * This is an inner class because it needs cachedDescriptions and searchSelectionListener from
     * the adapter.
     */
    inner class ContributorViewHolder(val binding: ItemSearchContributionBinding) : RecyclerView.ViewHolder(binding.root) {
        var contributor: Contributor? = null
        // Holds the in-flight contributions request for the contributor currently bound, so a
        // rebind can dispose of it.
        private var descriptionSubscription: DisposableObserver<FilmContributionsResponse>? = null
        var imageView: PosterView = binding.imageView
        var titleView: TextView = binding.titleView
        var descriptionView: TextView = binding.descriptionView

        override fun toString(): String {
            return contributor?.toString() ?: "No search item"
        }

        // The order matters. The old click listener and request are cleared first, then the view
        // is filled from cache or a new request. The click listener is only set last, when a known
        // contribution exists.
        fun bindItem(item: ContributorSearchItem) {
            contributor = item.contributor
            // Cleared up front so a recycled holder cannot report the previous contributor's item.
            // If the method returns early below, the row stays without a click listener.
            binding.root.setOnClickListener(null)

            // Disposes of the previous contributor's request so its result is not delivered to
            // this holder.
            descriptionSubscription?.run {
                dispose()
                descriptionSubscription = null
            }

            titleView.text = item.contributor.name

            // The initials are set before the poster, so a contributor without a custom poster
            // still shows something. setImage(null) clears any poster left from an earlier bind.
            imageView.text = StringTransformations.initials(item.contributor.name)
            item.contributor.customPoster?.let {
                imageView.setImage(it, UIUtils.convertDpToPixels(50))
            } ?: imageView.setImage(null)

            // A cached description is shown immediately and no request is made.
            val cachedDescription = cachedDescriptions[item.contributor.id]
            if (cachedDescription != null) {
                descriptionView.text = cachedDescription
                descriptionView.visibility = View.VISIBLE
            } else {
                descriptionView.visibility = View.GONE

                // With no known contribution there is no role to query or describe. The
                // description stays hidden, and the early return also skips setting the click
                // listener.
                val contribution = item.contributor.statistics.knownContributions.firstOrNull() ?: return

                val contributionsQueryParams = ContributorsApi.ContributionsQueryParams(
                    item.contributor.id,
                    type = contribution.type
                )

                // The request runs on the io scheduler and results arrive on the main thread, so
                // onNext can touch views. The cast assumes a 200 status. Any other status or a
                // network error ends in onError, which does nothing, so nothing is cached and a
                // later bind tries again.
                descriptionSubscription = rxSingle {
                    ZalsanexAPIManager.shared().contributorsAPI.contributions(contributionsQueryParams).getOrThrow().let { (it as ContributorsApi.ContributionsResponseStatus._200).value }
                }.toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(
                        object : DisposableObserver<FilmContributionsResponse>() {
                            // Example: if the contribution type's string is "Director" and the
                            // response lists five films, only the first three names are used. That
                            // gives "Director of A, B, C", and a response with no films gives just
                            // "Director".
                            override fun onNext(response: FilmContributionsResponse) {
                                // Describe the contributor by their role and a few of their films
                                val description = SpannableStringBuilder()
                                description.append(contribution.type.toString())
                                val filmNames = response.items.take(MAX_NAMED_FILMS).map { it.film.name }
                                if (filmNames.isNotEmpty()) {
                                    description.append(" of ")
                                    description.append(filmNames.joinToString(", "))
                                }
                                // The description is cached before the view check, so it is kept
                                // even if this holder has moved on to another contributor.
                                cachedDescriptions[item.contributor.id] = description

                                // The holder may have been rebound to a different contributor
                                // while the request ran. The text is only shown if the same id is
                                // still bound.
                                if (this@ContributorViewHolder.contributor?.id == item.contributor.id) {
                                    descriptionView.text = description
                                    descriptionView.visibility = View.VISIBLE
                                }
                            }

                            // Failures are dropped silently, which leaves the description hidden.
                            override fun onError(e: Throwable) {}

                            override fun onComplete() {}
                        }
                    )
            }

            // Rows are only clickable when the contributor has at least one known contribution.
            // This is the same condition that decides whether a description is requested.
            item.contributor.statistics.knownContributions.firstOrNull()?.let { _ ->
                binding.root.setOnClickListener { searchSelectionListener.didSelectItem(item) }
            }
        }
    }

    /**
     * The views are looked up by id instead of through a binding, so the item_search_film layout
     * must contain imageView and titleView.
     */
    private class FilmViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var film: FilmSummary? = null
        var imageView: PosterView = view.findViewById(R.id.imageView)
        var titleView: TextView = view.findViewById(R.id.titleView)

        override fun toString(): String {
            return film?.toString() ?: "No search item"
        }

        /**
         * Builds one label: the name in semibold, then a smaller secondary-colored tail with the
         * year, original name and directors. The poster, short click and the row's own click all
         * report the same item to the listener.
         */
        fun bindItem(item: FilmSearchItem, searchSelectionListener: SearchSelectionListener) {
            film = item.film

            val releaseLabelSpannable = SpannableStringBuilder()
            Fonts.appendSpan(releaseLabelSpannable, item.film.name, Fonts.Style.SEMIBOLD)

            // This assumes the application context is available at bind time; the non-null
            // assertion throws otherwise.
            val color = ContextCompat.getColor(ZalsanexApplication.getContext()!!, R.color.textColorSecondary)
            // Both spans are zero-length and sit at the end of the name. Because they are
            // INCLUSIVE_INCLUSIVE, they grow over everything appended afterwards. For example,
            // after a name of length 4, " 1995" extends them to cover positions 4 to 9, so the
            // tail comes out secondary-colored and at 0.77 size.
            releaseLabelSpannable.setSpan(
                ForegroundColorSpan(color),
                releaseLabelSpannable.length,
                releaseLabelSpannable.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            releaseLabelSpannable.setSpan(
                RelativeSizeSpan(0.77f),
                releaseLabelSpannable.length,
                releaseLabelSpannable.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            // Each separator is only added when text already precedes it. For example, a name
            // "Heat", year 1995 and no original name gives "Heat 1995", and then ", directed by"
            // plus the directors.
            if (item.film.releaseYear != null) {
                if (releaseLabelSpannable.isNotEmpty()) releaseLabelSpannable.append(" ")
                releaseLabelSpannable.append(item.film.releaseYear.toString())
            }

            if (!item.film.originalName.isNullOrBlank()) {
                if (releaseLabelSpannable.isNotEmpty()) releaseLabelSpannable.append(", ")
                releaseLabelSpannable.append(item.film.originalName)
            }

            // The directors get their own semibold span over just their range. It sits on top of
            // the inherited color and size spans.
            val directors = FilmHelper.getDirectorString(item.film, 2)
            if (directors.isNotBlank()) {
                if (releaseLabelSpannable.isNotEmpty()) {
                    releaseLabelSpannable.append(", directed by ")
                }

                val start = releaseLabelSpannable.length
                releaseLabelSpannable.append(directors)
                releaseLabelSpannable.setSpan(
                    Fonts.getSpan(Fonts.Style.SEMIBOLD),
                    start,
                    releaseLabelSpannable.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            titleView.text = releaseLabelSpannable

            // The previous poster is cleared when the film has none, so a recycled row does not
            // keep another film's image.
            item.film.poster?.let {
                imageView.setImage(it, 200)
            } ?: imageView.clearImage()

            imageView.setOnClickListener {
                searchSelectionListener.didSelectItem(item)
            }

            // Returning true consumes the long press, so the click listener does not also fire.
            imageView.setOnLongClickListener {
                it.findFragment<Fragment>().showFilmActionSheet(item.film)
                true
            }

            view.setOnClickListener {
                searchSelectionListener.didSelectItem(item)
            }
        }
    }

    /**
     * Shows a full-width story card. The title, body and author block are each hidden or shown on
     * every bind, so nothing from a recycled story leaks through.
     */
    private inner class StorySummaryViewHolder(val binding: ItemStorySummaryVerticalBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: StorySearchItem) {
            val storySummary = item.story

            val context = binding.root.context
            val screenWidth = context.resources.displayMetrics.widthPixels

            // Example: a 1080 px wide screen asks for an image at least 972 px wide.
            val desiredWidth = (screenWidth * 0.9).toInt()

            binding.storyCardView.clipToOutline = true

            loadImageIntoImageView(storySummary.image, desiredWidth, binding.storyImageView, binding.storyImageContainer)

            binding.storyCardView.setOnClickListener {
                searchSelectionListener.didSelectItem(item)
            }

            if (storySummary.name.isNotBlank()) {
                binding.storyTitle.text = storySummary.name
                binding.storyTitle.visibility = View.VISIBLE
            } else {
                binding.storyTitle.visibility = View.GONE
            }

            // The body falls back in order: rendered HTML body, then the source display value,
            // then hidden. Each let block returns Unit rather than null, so the chain stops at the
            // first branch that applies.
            storySummary.bodyHtml.takeIf { !it.isNullOrBlank() }?.let { bodyHtml ->
                val spannableString = TextViewHelper.createSpannableStringFromHTML(bodyHtml)
                val processedText = TextViewHelper.processString(spannableString)
                binding.storyBody.setText(processedText, TextView.BufferType.NORMAL)
                binding.storyBody.visibility = View.VISIBLE
            } ?: storySummary.sourceDisplayValue()?.let {
                binding.storyBody.text = it
                binding.storyBody.visibility = View.VISIBLE
            } ?: run {
                binding.storyBody.visibility = View.GONE
            }

            // Setup author info
            val author = storySummary.author
            binding.memberAvatar.setImage(author.avatar)

            // Author taps navigate straight to the member route instead of going through the
            // selection listener.
            binding.memberContainer.setOnClickListener {
                it.findNavController().navigate(Route.Member(author.id)) {
                    slideAnimations()
                }
            }

            binding.memberContainer.setOnLongClickListener {
                it.findFragment<Fragment>().showMemberActionSheet(author)
                true
            }

            binding.memberUsername.text = author.shortName
            binding.memberContainer.visibility = View.VISIBLE
        }
    }

    /**
     * The same as StorySummaryViewHolder, except the image is requested at 30% of the screen width
     * to suit the link layout.
     */
    private inner class StoryLinkSummaryViewHolder(val binding: ItemStoryLinkSummaryVerticalBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: StorySearchItem) {
            val storySummary = item.story
            val context = binding.root.context
            val screenWidth = context.resources.displayMetrics.widthPixels
            // Example: a 1080 px screen gives a requested width of 324 px.
            val fraction = 0.3
            val desiredWidth = (screenWidth * fraction).toInt()

            binding.storyCardView.clipToOutline = true

            loadImageIntoImageView(storySummary.image, desiredWidth, binding.storyImageView, binding.storyImageContainer)

            binding.storyCardView.setOnClickListener {
                searchSelectionListener.didSelectItem(item)
            }

            if (storySummary.name.isNotBlank()) {
                binding.storyTitle.text = storySummary.name
                binding.storyTitle.visibility = View.VISIBLE
            } else {
                binding.storyTitle.visibility = View.GONE
            }

            storySummary.bodyHtml.takeIf { !it.isNullOrBlank() }?.let { bodyHtml ->
                val spannableString = TextViewHelper.createSpannableStringFromHTML(bodyHtml)
                val processedText = TextViewHelper.processString(spannableString)

                binding.storyBody.setText(processedText, TextView.BufferType.NORMAL)
                binding.storyBody.visibility = View.VISIBLE
            } ?: storySummary.sourceDisplayValue()?.let {
                binding.storyBody.text = it
                binding.storyBody.visibility = View.VISIBLE
            } ?: run {
                binding.storyBody.visibility = View.GONE
            }

            // Setup author info
            val author = storySummary.author
            binding.memberAvatar.setImage(author.avatar)

            binding.memberContainer.setOnClickListener {
                it.findNavController().navigate(Route.Member(author.id)) {
                    slideAnimations()
                }
            }

            binding.memberContainer.setOnLongClickListener {
                it.findFragment<Fragment>().showMemberActionSheet(author)
                true
            }

            binding.memberUsername.text = author.shortName
            binding.memberContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Loads the image size best suited to desiredWidth, or hides the container when there is no
     * image. Both story holders rely on this to reset a recycled image view.
     */
    private fun loadImageIntoImageView(image: Image?, desiredWidth: Int, imageView: ImageView, container: View) {
        // When an image exists but no size is returned, imageUrl is null. The load still runs and
        // the container is still shown.
        val imageSize = image?.imageWithMinimumWidth(desiredWidth, true)
        val imageUrl = imageSize?.url?.toString()

        // The loaded image fades in over 200 ms, with the cross-fade against the placeholder
        // turned off.
        val factory = PosterCrossFadeFactory.Builder(200)
            .setCrossFadeEnabled(false)
            .build()

        if (image != null) {
            Glide
                .with(container.context)
                .load(imageUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .listener(object : RequestListener<Drawable> {
                    // Both callbacks return false, so Glide continues with its default handling of
                    // the target on failure and on success.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean = false

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean = false
                })
                .into(imageView)

            container.visibility = View.VISIBLE
        } else {
            // Clearing the request first stops an earlier load from landing in this recycled view
            // after it is hidden.
            Glide.with(container.context).clear(imageView)
            imageView.setImageDrawable(null)
            container.visibility = View.GONE
        }
    }

    /**
     * Renders an article card: the title, an optional HTML short description, an optional image
     * and a click that reports the article to the listener.
     */
    private class JournalViewHolder(val binding: ItemJournalBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(searchItem: ArticleSearchItem, searchSelectionListener: SearchSelectionListener) {
            val item = searchItem.article
            // Set the title
            binding.newsTitle.text = item.title

            // Handle body
            item.shortDescription.takeIf { !it.isNullOrEmpty() }?.let {
                // The HTML is parsed with Html.fromHtml in legacy mode, so tags in the description
                // become spans, not visible markup.
                val spannableString = SpannableString(Html.fromHtml(item.shortDescription, Html.FROM_HTML_MODE_LEGACY))
                binding.newsBody.text = spannableString
                binding.newsBody.visibility = View.VISIBLE
            } ?: run {
                binding.newsBody.visibility = View.GONE
            }

            // Example: a 1080 px screen gives 1080 × 4 / 7.5 = 576. The image is then requested at
            // a minimum width of 576 px, after truncating to Int.
            val screenWidth = ZalsanexApplication.getContext()!!.resources.displayMetrics.widthPixels
            val imageWidth = screenWidth * 4.0 / 7.5
            // Handle image
            item.image?.let { image ->
                binding.newsImageView.visibility = View.VISIBLE

                // A null URL is possible if no size fits, and it is passed to Glide unchanged.
                val optimalImage = image.imageWithMinimumWidth(imageWidth.toInt(), true)?.url

                Glide.with(binding.newsImageView)
                    .load(optimalImage)
                    .into(binding.newsImageView)
            } ?: run {
                binding.newsImageView.visibility = View.GONE
                binding.newsImageView.setImageDrawable(null)
            }

            binding.cardView.clipToOutline = true

            binding.root.setOnClickListener {
                searchSelectionListener.didSelectItem(searchItem)
            }
        }
    }

    /**
     * Renders a podcast episode card in the same way as JournalViewHolder, except that the title
     * can also carry the season and episode.
     */
    private class PodcastViewHolder(val binding: ItemPodcastBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(searchItem: PodcastSearchItem, searchSelectionListener: SearchSelectionListener) {
            val item = searchItem.podcast

            // Build the formatted title
            val titleText = SpannableStringBuilder()
            titleText.append(item.title)

            // Add season and episode info if available
            if (item.episode != null && item.season != null) {
                // Season and episode are only appended when both are present, giving for example
                // "Title • Season 2, Episode 5". The non-breaking spaces stop a line break between
                // each word and its number.
                titleText.append(" • Season\u00A0${item.season}, Episode\u00A0${item.episode}")
            }

            // The builder holds no spans, so it is set as plain text.
            binding.newsTitle.text = titleText.toString()

            // Handle body
            item.shortDescription.takeIf { !it.isNullOrEmpty() }?.let {
                val spannableString = SpannableString(Html.fromHtml(item.shortDescription, Html.FROM_HTML_MODE_LEGACY))
                binding.newsBody.text = spannableString
                binding.newsBody.visibility = View.VISIBLE
            } ?: run {
                binding.newsBody.visibility = View.GONE
            }

            // Set up the image
            val screenWidth = ZalsanexApplication.getContext()!!.resources.displayMetrics.widthPixels
            val imageWidth = screenWidth * 4.0 / 7.5

            item.image?.let { image ->
                binding.newsImageView.visibility = View.VISIBLE

                val optimalImage = image.imageWithMinimumWidth(imageWidth.toInt(), true)?.url

                Glide.with(binding.newsImageView)
                    .load(optimalImage)
                    .into(binding.newsImageView)
            } ?: run {
                binding.newsImageView.setImageDrawable(null)
                binding.newsImageView.visibility = View.GONE
            }

            binding.cardView.clipToOutline = true

            binding.root.setOnClickListener {
                searchSelectionListener.didSelectItem(searchItem)
            }
        }
    }

    /**
     * Binds one member row: avatar, display name with an optional badge, username, follow
     * checkbox, divider, tap and long-press actions.
     */
    private class MemberViewHolder(val binding: ItemMemberSummaryLargeBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Read once when the holder is created. A login change later does not change follow-button
         * visibility for existing holders, though configure re-reads the login state for
         * isEnabled.
         */
        private val showsFollowActions = CurrentMemberManager.loggedIn()

        fun bindItem(
            memberSummary: MemberSummary,
            showDivider: Boolean,
            following: Boolean? = null,
            navigateToMember: ((String) -> Unit)? = null,
            toggleFollow: ((MemberSummary, Boolean) -> Unit)? = null,
            memberStatus: MemberStatus? = memberSummary.memberStatus,
            accountStatus: AccountStatus? = memberSummary.accountStatus
        ) {
            // The follow button is configured here on a full bind. The payload path in the adapter
            // calls the same configure, so both stay consistent.
            with(binding) {
                followButton.configure(memberSummary, following, toggleFollow)

                memberAvatar.setImage(memberSummary.avatar)

                // A memorialized account's badge takes precedence over any member-status badge.
                displayname.text = if (accountStatus == AccountStatus.Memorialized) {
                    getDisplayNameWithBadge(memberSummary, accountStatus.getBadge)
                } else {
                    getDisplayNameWithBadge(memberSummary, memberStatus?.getBadge)
                }

                username.text = memberSummary.username.leftToRightEnforced

                moreButton.setOnClickListener { it.findFragment<Fragment>().showMemberActionSheet(memberSummary) }

                // From search, navigateToMember is the adapter's lambda that ignores the id and
                // calls the selection listener. Without it, the row navigates to the member route
                // itself.
                root.setOnClickListener {
                    navigateToMember?.also { it(memberSummary.id) } ?: it.findNavController().navigate(Route.Member(memberSummary.id)) {
                        slideAnimations()
                    }
                }

                root.setOnLongClickListener {
                    it.findFragment<Fragment>().showMemberActionSheet(memberSummary)
                    true
                }

                memberDivider.root.visibility = if (showDivider) View.VISIBLE else View.GONE
            }
        }

        /**
         * The checkbox never toggles on its own touch. Its checked state only follows the
         * following value it is given, so a change shows after the adapter rebinds with a new
         * value.
         */
        fun CheckBox.configure(memberSummary: MemberSummary, following: Boolean?, toggleFollow: ((MemberSummary, Boolean) -> Unit)?) {
            val isMe = memberSummary.id == CurrentMemberManager.memberId
            val loggedIn = CurrentMemberManager.loggedIn()
            // Visibility depends on the login state captured when the holder was created, while
            // enablement below depends on the current one.
            visibility = if (showsFollowActions) View.VISIBLE else View.GONE
            // Enabled only when the member is not the current member, someone is logged in and the
            // follow state is known. For example, following = null always disables it.
            isEnabled = !(isMe || !loggedIn) && following != null
            isChecked = following ?: false
            // Consuming ACTION_UP stops the checkbox from flipping itself and passes the current
            // state to toggleFollow instead. Other events return false so the press feedback still
            // works. If following is null, the touch is consumed and nothing is called.
            setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    following?.also { toggleFollow?.invoke(memberSummary, it) }
                    true
                } else {
                    false
                }
            }
        }

        /**
         * Returns the left-to-right display name, with the badge drawable inline at its end when a
         * badge resource is given.
         */
        private fun getDisplayNameWithBadge(
            memberSummary: MemberSummary,
            badge: Int?
        ): SpannableStringBuilder {
            val username = memberSummary.displayName.leftToRightEnforced
            val spacing = SpannableStringBuilder(username)

            badge?.let {
                val inlineIcon = CustomImageSpan(itemView.context, it, 2.0f)
                // Two non-breaking spaces are appended and the image span replaces only the last
                // one, so the first leaves a gap. For example, the name "Anna" becomes length 6,
                // with the icon over positions 5 to 6.
                spacing.append("\u00A0\u00A0")
                spacing.setSpan(inlineIcon, spacing.length - 1, spacing.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spacing
        }
    }

}
