/*
 * Shows mixed search results (films, reviews, lists, members, contributors, stories, journal
 * articles and podcasts) in one RecyclerView. getItemViewType maps each AbstractSearchItem
 * subclass to a ViewType number, onCreateViewHolder turns that number back into the matching
 * holder, and onBindViewHolder fills the holder and wires taps. Every tap handler that opens an
 * item first calls searchSelectionListener.didSelectItem and only then forwards to the optional
 * selectionListener, cast per call to whichever listener interface it implements. Contributor rows
 * fetch a description in the background, and the result can be kept in cachedDescriptions, keyed
 * by contributor id.
 */
package com.zalsanex.zalsanex.ui.item

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.snackbar.Snackbar
import com.zalsanex.api.ContributorsApi
import com.zalsanex.api.model.AbstractSearchItem
import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.Contributor
import com.zalsanex.api.model.FilmContributionsResponse
import com.zalsanex.api.model.FilmSummary
import com.zalsanex.api.model.Image
import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.LogEntry
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.zalsanex.ZalsanexApplication
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.knownContributions
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.extensions.isLink
import com.zalsanex.zalsanex.api.extensions.sourceDisplayValue
import com.zalsanex.zalsanex.databinding.ItemJournalBinding
import com.zalsanex.zalsanex.databinding.ItemListSummaryBinding
import com.zalsanex.zalsanex.databinding.ItemPodcastBinding
import com.zalsanex.zalsanex.databinding.ItemSearchContributionBinding
import com.zalsanex.zalsanex.databinding.ItemStoryLinkSummaryVerticalBinding
import com.zalsanex.zalsanex.databinding.ItemStorySummaryVerticalBinding
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.story.StoryActivity
import com.zalsanex.zalsanex.ui.fragments.lists.ListSummaryViewHolder
import com.zalsanex.zalsanex.ui.fragments.logentries.LogEntrySummaryViewHolder
import com.zalsanex.zalsanex.ui.fragments.search.SearchSelectionListener
import com.zalsanex.zalsanex.ui.interaction.ContributorSelectionListener
import com.zalsanex.zalsanex.ui.interaction.FilmSelectionListener
import com.zalsanex.zalsanex.ui.interaction.ZalsanexListener
import com.zalsanex.zalsanex.ui.interaction.ListSelectionListener
import com.zalsanex.zalsanex.ui.interaction.LogEntrySelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.views.PosterView
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory as PosterCrossFadeFactory
import com.xk72.lang.StringUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.rx2.rxSingle

/**
 * The fragment supplies resources, its lifecycleScope for member rows, its activity for opening
 * stories, and the Glide request scope. selectionListener may be null or implement only some
 * listener interfaces, so each kind of row may have no outer handler.
 */
class SearchItemRecyclerViewAdapter(private val context: Fragment, private val selectionListener: ZalsanexListener?, private var allTypes: Boolean, internal val searchSelectionListener: SearchSelectionListener) : AbstractRecyclerViewAdapter<RecyclerView.ViewHolder>() {

	/**
	 * Backing list in display order; positions passed by RecyclerView index straight into it.
	 */
	private val searchItems = ArrayList<AbstractSearchItem>()

	/**
	 * Contributor descriptions keyed by contributor id. clear does not empty this map, so a
	 * description found once is shown at once whenever the same contributor appears again.
	 */
	@JvmField
	internal val cachedDescriptions = HashMap<String, SpannableStringBuilder>()

	/**
	 * A story whose isLink is null counts as a plain story, because only an exact true picks
	 * STORY_LINK. Any item type not listed falls back to the film layout.
	 */
	override fun getItemViewType(position: Int): Int {
		val item = searchItems[position]
		return when (item) {
			is AbstractSearchItem.FilmSearchItem -> ViewType.FILM.value
			is AbstractSearchItem.ReviewSearchItem -> ViewType.REVIEW.value
			is AbstractSearchItem.ListSearchItem -> ViewType.LIST.value
			is AbstractSearchItem.MemberSearchItem -> ViewType.MEMBER.value
			is AbstractSearchItem.ContributorSearchItem -> ViewType.CONTRIBUTOR.value
			is AbstractSearchItem.StorySearchItem -> if (item.value.story.isLink == true) ViewType.STORY_LINK.value else ViewType.STORY.value
			is AbstractSearchItem.ArticleSearchItem -> ViewType.JOURNAL.value
			is AbstractSearchItem.PodcastSearchItem -> ViewType.PODCAST.value
			else -> ViewType.FILM.value
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // ViewType.valueOf maps the number back to an enum constant; an unknown number such as 42
        // becomes FILM, so the else branch below is never reached for a known constant.
        return when (ViewType.valueOf(viewType)) {
			ViewType.FILM -> {
				val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_film, parent, false)
				FilmViewHolder(view)
			}
			ViewType.REVIEW -> {
				LogEntrySummaryViewHolder(parent)
			}
			ViewType.LIST -> {
				val binding = ItemListSummaryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				ListSummaryViewHolder(binding)
			}
			ViewType.MEMBER -> {
				val view = LayoutInflater.from(parent.context).inflate(R.layout.item_member_summary_large, parent, false)
				// Member rows get the fragment's lifecycleScope, so work they start there is tied
				// to the fragment's lifecycle.
				val lifecycleScope = this.context.lifecycleScope
				MemberSummaryRecyclerViewAdapter.ViewHolder(view, lifecycleScope)
			}
			ViewType.CONTRIBUTOR -> {
				val binding = ItemSearchContributionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				ContributorViewHolder(binding)
			}
			ViewType.STORY -> {
				val binding = ItemStorySummaryVerticalBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				StorySummaryViewHolder(binding)
			}
			ViewType.STORY_LINK -> {
				val binding = ItemStoryLinkSummaryVerticalBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				StoryLinkSummaryViewHolder(binding)
			}
			ViewType.PODCAST -> {
				val binding = ItemPodcastBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				PodcastViewHolder(binding)
			}
			ViewType.JOURNAL -> {
				val binding = ItemJournalBinding.inflate(LayoutInflater.from(parent.context), parent, false)
				JournalViewHolder(binding)
			}
			else -> {
				val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_film, parent, false)
				FilmViewHolder(view)
			}
		}
	}

	/**
	 * Each branch casts holder to the type that onCreateViewHolder made for the same item, so the
	 * branches rely on getItemViewType and onCreateViewHolder staying in step.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val item = searchItems[position]
		// Each cast gives null when selectionListener lacks that interface; every later call
		// through these uses ?. so a missing listener just means no outer action.
		val filmSelectionListener = selectionListener as? FilmSelectionListener
        val logEntrySelectionListener = selectionListener as? LogEntrySelectionListener
        val listSelectionListener = selectionListener as? ListSelectionListener
		val memberSelectionListener = selectionListener as? MemberSelectionListener
        val contributorSelectionListener = selectionListener as? ContributorSelectionListener

		if (item is AbstractSearchItem.FilmSearchItem) {
			val film = item.value.film
			(holder as FilmViewHolder)
                .bindItem(film, filmSelectionListener, this.searchSelectionListener)
		} else if (item is AbstractSearchItem.ReviewSearchItem) {
            val review = item.value.review
			(holder as LogEntrySummaryViewHolder).bind(review, true, true, memberSelectionListener, filmSelectionListener, object : LogEntrySelectionListener {
                override fun logEntrySelected(id: String) {
                    searchSelectionListener.didSelectItem()
                    logEntrySelectionListener?.logEntrySelected(id)
                }

                override fun logEntrySelected(logEntry: LogEntry) {
                    searchSelectionListener.didSelectItem()
                    logEntrySelectionListener?.logEntrySelected(logEntry)
                }

                override fun logEntryLongClicked(logEntry: LogEntry) {
                    logEntrySelectionListener?.logEntryLongClicked(logEntry)
                }
            })
		} else if (item is AbstractSearchItem.ListSearchItem) {
			val review = item.value.list
			(holder as ListSummaryViewHolder).bindItem(review, true, memberSelectionListener, object : ListSelectionListener {
                override fun listSelected(listId: String) {
                    searchSelectionListener.didSelectItem()
                    listSelectionListener?.listSelected(review.id)
                }

                override fun listLongClicked(list: ListSummary): Boolean {
                    // With no outer listener the long click is still reported as handled by
                    // returning true.
                    return listSelectionListener?.listLongClicked(list) ?: true
                }
            })
		} else if (item is AbstractSearchItem.MemberSearchItem) {
			val member = item.value.member
			(holder as MemberSummaryRecyclerViewAdapter.ViewHolder).bindItem(member, object : MemberSelectionListener {
                override fun memberSelected(memberSummary: MemberSummary) {
                    searchSelectionListener.didSelectItem()
                    memberSelectionListener?.memberSelected(memberSummary)
                }

                override fun memberLongClicked(memberSummary: MemberSummary) {
                    memberSelectionListener?.memberLongClicked(memberSummary)
                }
            }, allTypes, true)
		} else if (item is AbstractSearchItem.ContributorSearchItem) {
			val contributor = item.value.contributor
			(holder as ContributorViewHolder).bindItem(contributor, contributorSelectionListener, this.searchSelectionListener)
		} else if (item is AbstractSearchItem.PodcastSearchItem) {
            val vh = holder as PodcastViewHolder
            val binding = vh.binding
            val podcast = item.value.podcast
            // Built from the title plus, only when both season and episode are present, a suffix
            // such as " • Season 2, Episode 5"; the non-breaking spaces keep each label on the
            // same line as its number.
            val finalTitle = SpannableStringBuilder()
            finalTitle.append(podcast.title)
            val episode = podcast.episode
            val season = podcast.season
            if (episode != null && season != null) {
                val episodeStr = "${(episode).toInt()}"
                val seasonStr = "${(season).toInt()}"
                finalTitle.append(" • Season\u00A0${seasonStr}, Episode\u00A0${episodeStr}")
            }
            binding.newsTitle.setText(finalTitle.toString())

            // Bind body
            if (!podcast.shortDescription.isNullOrEmpty()) {
                // FROM_HTML_MODE_LEGACY parses the short description as HTML, so tags become
                // styling rather than literal text.
                binding.newsBody.text = SpannableString(Html.fromHtml(podcast.shortDescription, Html.FROM_HTML_MODE_LEGACY))
                binding.newsBody.visibility = View.VISIBLE
            } else {
                binding.newsBody.visibility = View.GONE
            }

            // Setup Image
            val context = ZalsanexApplication.getContext()!!
            val displayMetrics = context.resources.displayMetrics
            // A fraction of the screen width, 4 / 7.5 of it; on a 1080-pixel-wide screen this is
            // 576, and imageWithMinimumWidth is asked for an image at least that wide.
            val quarterWidth = displayMetrics.widthPixels * 4.0 / 7.5
            val image = podcast.image
            if (image != null) {
                binding.newsImageView.visibility = View.VISIBLE;
                val size = image.imageWithMinimumWidth(quarterWidth.toInt(), true)
                val url = size?.url
                Glide.with(binding.newsImageView)
                    .load(url)
                    .into(binding.newsImageView)
            } else {
                // Clearing the drawable stops a recycled row from showing the previous podcast's
                // image while hidden.
                binding.newsImageView.setImageDrawable(null)
                binding.newsImageView.visibility = View.GONE;
            }

            // Clip outline
            binding.cardView.clipToOutline = true

            // Link behavior
            val itemUrl = podcast.url
            // Opens the podcast URL in whatever app handles ACTION_VIEW; when none exists, an
            // error snackbar is shown only if the view's context is an AbstractZalsanexActivity,
            // otherwise the tap does nothing visible.
            binding.root.setOnClickListener { v ->
                searchSelectionListener.didSelectItem()
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(itemUrl.toString()))
                try {
                    v.context.startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    if (v.context is AbstractZalsanexActivity) {
                        (v.context as AbstractZalsanexActivity).showErrorSnackBar("No browser available to open the URL.", Snackbar.LENGTH_SHORT)
                    }
                }
            }
		} else if (item is AbstractSearchItem.StorySearchItem) {
			val story = item.value.story
			// The holder type, chosen earlier from isLink, decides whether a story is drawn as a
			// link card or as a full story card.
			when (holder) {
				is StoryLinkSummaryViewHolder -> {
					val binding = holder.binding
					// Link cards use a narrow image, 30% of the screen width; on a 1080-pixel
					// screen that asks for a 324-pixel image.
					val imageWidth = (this.context.resources.displayMetrics.widthPixels  * 0.3).toInt()
					binding.storyCardView.clipToOutline = true
					loadImageIntoImageView(story.image, imageWidth, binding.storyImageView, binding.storyImageContainer)
					binding.storyCardView.setOnClickListener {
						this.searchSelectionListener.didSelectItem()
						// The story id is turned into a URL and opened in Chrome through the
						// hosting activity, only when the view's context is an
						// AbstractZalsanexActivity.
						val url = SharingHelper.boxdItURLFromLid(story.id)
						if (it.context is AbstractZalsanexActivity) {
							(it.context as AbstractZalsanexActivity).openUrlInChrome(url)
						}
					}
					// Bind text field
					if (StringUtils.isNotBlank(story.name)) {
						binding.storyTitle.text = story.name
						binding.storyTitle.visibility = View.VISIBLE
					} else {
						binding.storyTitle.visibility = View.GONE
					}

					// Bind body
					if (story.bodyHtml != null && !story.bodyHtml.isNullOrBlank()) {
						val storyBody = TextViewHelper.createSpannableStringFromHTML(story.bodyHtml!!)
						binding.storyBody.setText(TextViewHelper.processString(storyBody), TextView.BufferType.NORMAL)
						binding.storyBody.visibility = View.VISIBLE
					} else {
						val sourceDisplayValue = story.sourceDisplayValue()
						if (sourceDisplayValue != null) {
							binding.storyBody.text = sourceDisplayValue
							binding.storyBody.visibility = View.VISIBLE
						} else {
							binding.storyBody.visibility = View.GONE
						}
					}
					// Bind owner
					val author = story.author
					binding.memberAvatar.setImage(author.avatar)
					// Taps on the author go straight to the outer member listener without
					// didSelectItem; the long click always reports handled.
					binding.memberContainer.setOnClickListener { memberSelectionListener?.memberSelected(author) }
					binding.memberContainer.setOnLongClickListener {
						memberSelectionListener?.memberLongClicked(author)
						true
					}
					binding.memberUsername.text = author.shortName
					binding.memberContainer.visibility = View.VISIBLE
				}
				is StorySummaryViewHolder -> {
					val binding = holder.binding
					// Full story cards ask for an image 90% of the screen width, 972 pixels on a
					// 1080-pixel screen.
					val imageWidth = (this.context.resources.displayMetrics.widthPixels  * 0.9).toInt()
					binding.storyCardView.clipToOutline = true
					loadImageIntoImageView(story.image, imageWidth, binding.storyImageView, binding.storyImageContainer)
					binding.storyCardView.setOnClickListener {
						this.searchSelectionListener.didSelectItem()
						// Unlike link cards, these open StoryActivity inside the app, passing the
						// story id and the URL under the ARG_URL extra; the fragment's activity is
						// used, so nothing opens once the fragment is detached.
						val url = SharingHelper.boxdItURLFromLid(story.id)
						(this.context.activity as? AbstractZalsanexActivity)?.openActivity(StoryActivity::class.java, false, story.id) { intent ->
							intent.putExtra("ARG_URL", url)
						}
					}
					// Bind text field
					if (StringUtils.isNotBlank(story.name)) {
						binding.storyTitle.text = story.name
						binding.storyTitle.visibility = View.VISIBLE
					} else {
						binding.storyTitle.visibility = View.GONE
					}

					// Bind body
					if (story.bodyHtml != null && !story.bodyHtml.isNullOrBlank()) {
						val storyBody = TextViewHelper.createSpannableStringFromHTML(story.bodyHtml!!)
						binding.storyBody.setText(TextViewHelper.processString(storyBody), TextView.BufferType.NORMAL)
						binding.storyBody.visibility = View.VISIBLE
					} else {
						val sourceDisplayValue = story.sourceDisplayValue()
						if (sourceDisplayValue != null) {
							binding.storyBody.text = sourceDisplayValue
							binding.storyBody.visibility = View.VISIBLE
						} else {
							binding.storyBody.visibility = View.GONE
						}
					}
					// Bind owner
                    val author = story.author
					// When there is no author the whole member row is hidden, so a recycled card
					// never keeps the previous author.
					if (author != null) {
						binding.memberAvatar.setImage(author.avatar)
						binding.memberContainer.setOnClickListener { memberSelectionListener?.memberSelected(author) }
						binding.memberContainer.setOnLongClickListener {
							memberSelectionListener?.memberLongClicked(author)
							true
						}
						binding.memberUsername.text = author.shortName
						binding.memberContainer.visibility = View.VISIBLE
					} else {
						binding.memberContainer.visibility = View.GONE
					}
				}
			}
		} else if (item is AbstractSearchItem.ArticleSearchItem) {
            val vh = holder as JournalViewHolder
            val binding = vh.binding
            val articleEntry = item.value.article
            binding.newsTitle.text = articleEntry.title

            // Bind body
            if (!articleEntry.shortDescription.isNullOrEmpty()) {
                // Journal rows are bound the same way as podcast rows, but the title is the
                // article title alone with no season or episode suffix.
                binding.newsBody.text = SpannableString(Html.fromHtml(articleEntry.shortDescription, Html.FROM_HTML_MODE_LEGACY))
                binding.newsBody.visibility = View.VISIBLE
            } else {
                binding.newsBody.visibility = View.GONE
            }

            // Setup Image
            val context = ZalsanexApplication.getContext()!!
            val displayMetrics = context.resources.displayMetrics
            // Same width fraction as the podcast branch: 4 / 7.5 of the screen width.
            val quarterWidth = displayMetrics.widthPixels * 4.0 / 7.5
            val image = articleEntry.image
            if (image != null) {
                binding.newsImageView.visibility = View.VISIBLE
                val size = image.imageWithMinimumWidth(quarterWidth.toInt(), true)
                val url = size?.url
                Glide.with(binding.newsImageView)
                    .load(url)
                    .into(binding.newsImageView)
            } else {
                binding.newsImageView.visibility = View.GONE
                binding.newsImageView.setImageDrawable(null)
            }

            // Clip outline
            binding.cardView.clipToOutline = true

            // Link behavior
            val itemUrl = articleEntry.url
            // Opens the article URL externally, with the same no-browser snackbar fallback as
            // podcasts.
            binding.root.setOnClickListener { v ->
                searchSelectionListener.didSelectItem()
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(itemUrl.toString()))
                try {
                    v.context.startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    if (v.context is AbstractZalsanexActivity) {
                        (v.context as AbstractZalsanexActivity).showErrorSnackBar("No browser available to open the URL.", Snackbar.LENGTH_SHORT)
                    }
                }
            }
        }
	}

	override fun hasItems(): Boolean {
		// True as soon as the list holds at least one item of any type.
		return searchItems.size > 0
	}

	override fun getItemCount(): Int {
		return searchItems.size
	}

	/**
	 * Appends after the existing items without calling any notify method, so the caller must
	 * notify the adapter before the new rows appear.
	 */
	fun addSearchItems(searchItems: List<AbstractSearchItem>) {
		this.searchItems.addAll(searchItems)
	}

	/**
	 * Empties the list and redraws everything; cachedDescriptions is kept.
	 */
	override fun clear() {
		searchItems.clear()
		notifyDataSetChanged()
	}

    /**
     * Shared by both story card types. With an image it loads the smallest size at least
     * imageWidth wide, center-cropped and fully disk-cached, and shows the container; without one
     * it cancels any Glide request on the view and hides the container.
     */
    private fun loadImageIntoImageView(image: Image?, imageWidth: Int, imageView: ImageView, container: View) {
        if (image != null) {
            val size = image.imageWithMinimumWidth(imageWidth, true)
            val url = size?.url
            // Cross-fade disabled means the old drawable is not faded out while the new one fades
            // in over 200 milliseconds.
            val crossFadeFactory = PosterCrossFadeFactory.Builder(200).setCrossFadeEnabled(false).build()
            // Scoping Glide to the fragment ties the request to the fragment's lifecycle.
            Glide.with(this.context)
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory))
                .listener(PosterRequestListener())
                .into(imageView)
            container.visibility = View.VISIBLE
        } else {
            // Clearing the request as well as the drawable stops an earlier load for a recycled
            // view from landing after the row is hidden.
            Glide.with(this.context)
                .clear(imageView)
            imageView.setImageDrawable(null)
            container.visibility = View.GONE
        }
    }

	/**
	 * The numbers are the values RecyclerView sees as view types; they must stay unique because
	 * valueOf picks the first match.
	 */
	private enum class ViewType(val value: Int) {
        FILM(1),
		REVIEW(2),
		LIST(3),
		MEMBER(4),
		CONTRIBUTOR(5),
		STORY(6),
		STORY_LINK(7),
		JOURNAL(8),
		PODCAST(9);

		companion object {
			/**
			 * Linear search over the constants; returns FILM for any number without a match, for
			 * example valueOf(6) gives STORY and valueOf(0) gives FILM.
			 */
			fun valueOf(value: Int): ViewType {
				for (type in values()) {
					if (type.value == value) return type
				}
                return FILM
			}
		}
	}

    /**
     * Nested, not inner, so it holds no adapter reference; all it needs arrives through bindItem.
     */
    class FilmViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        var imageView: PosterView? = null

        var titleView: TextView? = null
        var film: FilmSummary? = null

        init {
            imageView = view.findViewById(R.id.imageView)
            titleView = view.findViewById(R.id.titleView)
        }

        override fun toString(): String {
            return if (film == null) {
                "No search item"
            } else film.toString()
        }

        /**
         * Builds a title such as "Alien 1979, directed by Ridley Scott": the name in semibold,
         * then the year, original name and directors in secondary colour at 77% size. Tapping
         * reports didSelectItem then selects the film.
         */
        fun bindItem(item: FilmSummary, filmSelectionListener: FilmSelectionListener?, searchSelectionListener: SearchSelectionListener) {
            this.film = item

            // Bind title
            val fontSpan = SpannableStringBuilder()
            Fonts.appendSpan(fontSpan, film!!.name, Fonts.Style.SEMIBOLD)

            // Append year and orig title, if avail
            val context = ZalsanexApplication.getContext()!!
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorSecondary))
            // A zero-length span marked INCLUSIVE_INCLUSIVE at the end of the text grows as text
            // is appended there, so the colour and 0.77 size cover everything added after the
            // name.
            fontSpan.setSpan(colorSpan, fontSpan.length, fontSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            val relSpan = RelativeSizeSpan(0.77f)
            fontSpan.setSpan(relSpan, fontSpan.length, fontSpan.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            // Append year
            if (film!!.releaseYear != null) {
                // The name sits before every addition, so when it is non-empty each separator is
                // added even if earlier parts were skipped, for example "Alien, directed by Ridley
                // Scott" with no year.
                if (fontSpan.isNotEmpty()) {
                    fontSpan.append(" ")
                }
                fontSpan.append(film!!.releaseYear.toString())
            }

            // Append original name, if avail
            if (org.apache.commons.lang3.StringUtils.isNotBlank(film!!.originalName)) {
                if (fontSpan.isNotEmpty()) {
                    fontSpan.append(", ")
                }
                fontSpan.append(film!!.originalName)
            }
            // Append directed by
            val directorString = FilmHelper.getDirectorString(film!!, 2)
            if (org.apache.commons.lang3.StringUtils.isNotBlank(directorString)) {
                if (fontSpan.isNotEmpty()) {
                    fontSpan.append(", directed by ")
                }
                val directedBy = fontSpan.length
                fontSpan.append(directorString)
                // Only the director names themselves are made semibold, from their start offset to
                // the current end.
                fontSpan.setSpan(Fonts.getSpan(Fonts.Style.SEMIBOLD), directedBy, fontSpan.length, 33)
            }

            titleView!!.text = fontSpan

            // Bind image
            val poster = film!!.poster
            if (poster != null) {
                imageView!!.setImage(poster, 200)
            } else {
                imageView!!.clearImage()
            }
            view.setOnClickListener {
                searchSelectionListener.didSelectItem()
                filmSelectionListener?.filmSelected(film!!)
            }
            view.setOnLongClickListener {
                // Returning false without a listener leaves the long press unconsumed; with one,
                // the event is consumed.
                if (filmSelectionListener == null) {
                    false
                } else {
                    filmSelectionListener.filmLongClicked(film!!)
                    true
                }
            }
        }
    }

    inner class PodcastViewHolder(val binding: ItemPodcastBinding) : RecyclerView.ViewHolder(binding.root)
    inner class JournalViewHolder(val binding: ItemJournalBinding) : RecyclerView.ViewHolder(binding.root)
	inner class StorySummaryViewHolder(val binding: ItemStorySummaryVerticalBinding) : RecyclerView.ViewHolder(binding.root) {}
	inner class StoryLinkSummaryViewHolder(val binding: ItemStoryLinkSummaryVerticalBinding) : RecyclerView.ViewHolder(binding.root) {}

	/**
	 * Inner so it can read the adapter's cachedDescriptions and pass the adapter to the
	 * description observer.
	 */
	inner class ContributorViewHolder(val binding: ItemSearchContributionBinding) : RecyclerView.ViewHolder(binding.root) {

		var imageView: PosterView
		var titleView: TextView
		var descriptionView: TextView
		var contributor: Contributor? = null
		/**
		 * The background description request for the bound contributor, kept so a rebind can
		 * dispose of it.
		 */
		private var descriptionSubscription: DisposableObserver<FilmContributionsResponse>? = null

		init {
			imageView = binding.imageView
			titleView = binding.titleView
			descriptionView = binding.descriptionView
		}

		override fun toString(): String {
			return if (contributor == null) {
				"No search item"
			} else contributor.toString()
		}

		fun bindItem(item: Contributor, selectionListener: ContributorSelectionListener?, searchSelectionListener: SearchSelectionListener) {
			contributor = item

			// Cancel the pending description request
			if (this@ContributorViewHolder.descriptionSubscription != null) {
				this@ContributorViewHolder.descriptionSubscription!!.dispose()
				this@ContributorViewHolder.descriptionSubscription = null
			}

			// Bind title
			titleView.text = item.name
			// The name's initials are given to the poster view along with any custom poster.
			imageView.setText(StringTransformations.initials(item.name))

            val customPoster = item.customPoster
            if (customPoster != null) {
                // Bind image
                imageView.setImage(customPoster, UIUtils.convertDpToPixels(50))
            } else {
                imageView.setImage(null)
            }

			// Bind description
			if (cachedDescriptions.containsKey(item.id)) {
				descriptionView.text = cachedDescriptions[item.id]
				descriptionView.visibility = View.VISIBLE
			} else {
				descriptionView.visibility = View.GONE

				// Load the contributions for the first known contribution type
				val knownContributions = item.statistics.knownContributions
				// Only the first known contribution is used, and only when it has a type. An empty
				// or null list, or a null type, starts no request and leaves the description
				// hidden.
				if (knownContributions != null && !knownContributions.isEmpty()) {
					val contribution = knownContributions[0]
					val contributionType = contribution.type
					if (contributionType != null) {
                        val params = ContributorsApi.ContributionsQueryParams(item.id, type = contributionType)
                        // Runs the contributions query as a coroutine wrapped in an Rx Single, on
                        // the io scheduler, with results observed on the main thread. The observer
                        // receives the contributor, this row, the type, the contribution and the
                        // adapter.
                        descriptionSubscription = rxSingle { ContributionsQuery(params).execute() }
                            .toObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(ContributorDescriptionObserver(item, this, contributionType, contribution, this@SearchItemRecyclerViewAdapter))
					}
				}
			}

			// The row is clickable only when the first known contribution has a type, because
			// contributorSelected needs one. Otherwise the listener from any previous bind is
			// cleared, so tapping does nothing.
			binding.root.setOnClickListener(null)
			// Recomputed here from the same statistics as above, so the clickable condition
			// matches the one used for loading the description.
			val knownContributions = item.statistics.knownContributions
			if (knownContributions != null && !knownContributions.isEmpty()) {
				val contributionType: ContributionType? = knownContributions[0].type
				if (contributionType != null) {
					// Reports didSelectItem, then passes the contributor id and the first known
					// contribution type to the outer listener, if there is one.
					binding.root.setOnClickListener { v ->
						searchSelectionListener.didSelectItem()
						selectionListener?.contributorSelected(item.id, contributionType)
					}
				}
			}
		}
	}

	companion object {
		/**
		 * Tag string for this adapter.
		 */
		const val TAG = "SearchItemRVAdapter"
		private const val MAX_NAMED_FILMS = 3
	}
}
