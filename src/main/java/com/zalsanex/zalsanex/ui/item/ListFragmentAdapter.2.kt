package com.zalsanex.zalsanex.ui.item

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import coil.load
import com.zalsanex.api.model.FilmRelationship
import com.zalsanex.api.model.Image
import com.zalsanex.api.model.ImageSize
import com.zalsanex.api.model.List
import com.zalsanex.api.model.ListEntry
import com.zalsanex.api.model.ListIdentifier
import com.zalsanex.api.model.MemberSummary
import com.zalsanex.api.model.Tag
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.extensions.isMine
import com.zalsanex.zalsanex.databinding.ItemListHeaderBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.FilmHelper
import com.zalsanex.zalsanex.helpers.Fonts
import com.zalsanex.zalsanex.helpers.LBXDTypefaceSpan
import com.zalsanex.zalsanex.helpers.LinkMovementMethodOverride
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.color
import com.zalsanex.zalsanex.helpers.displayWidthPixelsCompat
import com.zalsanex.zalsanex.helpers.sized
import com.zalsanex.zalsanex.model.FilmContext
import com.zalsanex.zalsanex.model.RatedFilmRelationship
import com.zalsanex.zalsanex.services.CurrentMemberManager
import com.zalsanex.zalsanex.showFilmActionSheet
import com.zalsanex.zalsanex.ui.composables.components.ListCollaboratorsView
import com.zalsanex.zalsanex.ui.fragments.shared.TagsAdapter
import com.zalsanex.zalsanex.ui.interaction.ChangeBackdropListener
import com.zalsanex.zalsanex.ui.interaction.LikeInteractionListener
import com.zalsanex.zalsanex.ui.interaction.ListSelectionListener
import com.zalsanex.zalsanex.ui.interaction.MemberSelectionListener
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.theme.ZalsanexTheme
import com.zalsanex.zalsanex.ui.views.AvatarView
import java.util.Locale
import kotlin.math.roundToInt

private fun bind(binding: ItemListHeaderBinding, list: List, canCustomiseBackdrop: Boolean, posterMode: Boolean, expanded: Boolean, listSelectionListener: ListSelectionListener?, changeBackdropListener: ChangeBackdropListener?, memberSelectionListener: MemberSelectionListener?, onExpandDescription: () -> Unit, onToggleLayout: () -> Unit) {
    configureBackdrop(binding, list.backdrop, canCustomiseBackdrop, list.isMine(), changeBackdropListener)

    val composeView = ComposeView(binding.root.context).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            ZalsanexTheme {
                ListCollaboratorsView(
                    owner = list.owner,
                    collaborators = list.collaborators,
                    onMemberSelected = { memberSelectionListener?.memberSelected(it) },
                )
            }
        }
    }
    binding.collaboratorsView.removeAllViews()
    binding.collaboratorsView.addView(composeView)

    list.clonedFrom?.let { clonedFrom: ListIdentifier ->
        binding.clonedButton.visibility = VISIBLE
        binding.clonedButton.setOnClickListener {
            listSelectionListener?.listSelected(clonedFrom.id)
        }
    } ?: run {
        binding.clonedButton.visibility = GONE
    }

    binding.layoutButton.setLayoutButtonIcon(posterMode)
    binding.layoutButton.setOnClickListener { onToggleLayout() }
    binding.hasNotesIcon.visibility = if (list.hasEntriesWithNotes) VISIBLE else GONE

    binding.titleView.text = list.name
    val descriptionHtml: String? = list.description
    descriptionHtml?.let {
        configureListDescription(binding.descriptionView, descriptionHtml)
    }

    binding.descriptionLayout.visibility = if (list.description != null) VISIBLE else GONE
    binding.descriptionLayout.layoutTransition.setAnimateParentHierarchy(false)
    binding.descriptionLayout.setOnClickListener {
        onExpandDescription()
    }
    binding.setDescriptionExpandedState(expanded)
}

internal fun ImageView.setLayoutButtonIcon(posterMode: Boolean) {
    setImageResource(if (posterMode) R.drawable.list_list else R.drawable.list_grid)
}

private fun AvatarView.configure(owner: MemberSummary, listener: MemberSelectionListener?) {
    setImage(owner.avatar)
    setOnClickListener {
        listener?.memberSelected(owner)
    }
    setOnLongClickListener {
        listener?.let {
            it.memberLongClicked(owner)
            return@setOnLongClickListener true
        }
        false
    }
}

internal fun ItemListHeaderBinding.setDescriptionExpandedState(expanded: Boolean) {
    if (expanded) {
        descriptionView.maxLines = Int.MAX_VALUE
        moreContentView.visibility = GONE
    } else {
        descriptionView.maxLines = 3
        moreContentView.visibility = VISIBLE
    }
}

private fun configureBackdrop(binding: ItemListHeaderBinding, backdrop: Image?, canCustomiseBackdrop: Boolean, isMine: Boolean, changeBackdropListener: ChangeBackdropListener?) {
    val width: Int = binding.root.context.resources.displayMetrics.widthPixels
    val backdropImage: ImageSize? = backdrop?.imageWithMinimumWidth(width, true)
    val margin: Int
    if (backdropImage != null) {
        margin = (0.5625 * width).roundToInt()

        binding.listBackdropImageview.minimumHeight = margin
        binding.listBackdropImageview.maxHeight = margin
        binding.listBackdropImageview.load(backdropImage.url.toString()) {
            crossfade(true)
        }

        (binding.contentsContainer.layoutParams as RelativeLayout.LayoutParams).also {
            it.topMargin = margin - binding.root.context.resources.getDimension(R.dimen.list_backdrop_top_margin).toInt()
        }.also {
            binding.contentsContainer.layoutParams = it
        }
        binding.listBackdropContainer.visibility = VISIBLE
        if (canCustomiseBackdrop && isMine) {
            binding.listBackdropContainer.setOnLongClickListener {
                changeBackdropListener?.onChangeBackdrop()
                true
            }
        }
    } else {
        (binding.contentsContainer.layoutParams as RelativeLayout.LayoutParams).also {
            it.topMargin = binding.root.context.resources.getDimension(R.dimen.list_no_backdrop_top_margin).toInt()
        }.also {
            binding.contentsContainer.layoutParams = it
        }
        binding.listBackdropContainer.visibility = GONE
    }
}

private fun configureListDescription(textView: TextView, descriptionHtml: String) {
    val spannableString = TextViewHelper.createSpannableStringFromHTML(descriptionHtml)
    textView.text = TextViewHelper.processString(spannableString)
    textView.setOnTouchListener(LinkMovementMethodOverride())
}

private fun LikesViewHolder.bind(owner: Boolean, liked: Boolean, likesCount: Int, showPercentage: Boolean, percentWatched: Int, totalWatched: Int, totalFilmCount: Int, onPercentWatchedClick: () -> Unit, likeInteractionListener: LikeInteractionListener?) {
    likeButton.setOnClickListener {
        // Cannot like your own lists
        if (!owner) {
            likeInteractionListener?.likeTapped(liked)
        }
    }

    likedLabel.visibility = if (owner) GONE else VISIBLE
    likeButton.isEnabled = !owner

    likesIconView.setLikesIcon(liked)
    likedLabel.setLikedText(liked)
    likeCountView.setLikesCount(likesCount)
    likeCountView.setOnClickListener {
        likeInteractionListener?.viewLikesTapped()
    }

    updatePercentageLayout(showPercentage, percentWatched, totalWatched, totalFilmCount, onPercentWatchedClick)
}

internal fun ImageView.setLikesIcon(liked: Boolean) {
    background = ContextCompat.getDrawable(context, if (liked) R.drawable.review_likes_on else R.drawable.review_likes_off)
}

internal fun TextView.setLikedText(liked: Boolean) {
    text = if (liked) "LIKED" else "LIKE?"
}

internal fun TextView.setLikesCount(likesCount: Int) {
    text = when (likesCount) {
        0 -> "No likes yet"
        1 -> "1 like"
        else -> "${String.format(Locale.US, "%,d", likesCount)} likes"
    }
}

private fun LikesViewHolder.updatePercentageLayout(showPercentage: Boolean, percentWatched: Int, totalWatched: Int, totalFilmCount: Int, onPercentWatchedClick: () -> Unit) {
    if (CurrentMemberManager.memberId != null) {
        percentTextView.visibility = VISIBLE
        watchedIcon.visibility = VISIBLE
        percentWatchedContainer.visibility = VISIBLE

        percentTextView.setWatched(showPercentage, percentWatched, totalWatched, totalFilmCount)
        percentWatchedContainer.setOnClickListener {
            onPercentWatchedClick()
        }
    } else {
        percentTextView.visibility = GONE
        watchedIcon.visibility = GONE
        percentWatchedContainer.visibility = GONE
    }
}

internal fun TextView.setWatched(showPercentage: Boolean, percentWatched: Int, totalWatched: Int, totalFilmCount: Int) {
    text = if (showPercentage) "$percentWatched%" else "${UIUtils.numberFormatter().format(totalWatched)} of ${UIUtils.numberFormatter().format(totalFilmCount)}"
}

internal fun ListTagsViewHolder.bind(tags: kotlin.collections.List<Tag>) {
    this.tagsAdapter.submitList(tags.map { TagsAdapter.Item(tag = it) })
}

internal fun PosterViewHolder.bind(list: List, item: ListEntry, faded: Boolean) {
    val posterWidth: Int = itemView.context.resources.displayMetrics.widthPixels / 4
    itemView.setOnClickListener {
        it.findNavController().navigate(Route.Film(item.film.id)) {
            anim { slide(this) }
        }
    }

    item.rank?.let { rank ->
        rankingView.text = rank.toString()
        rankingView.visibility = VISIBLE
    } ?: run {
        rankingView.visibility = GONE
    }

    val relationship = FilmHelper.memberRelationship(item.film, list.owner.id)
    posterView.setOnLongClickListener {
        val fragment = posterView.findFragment<Fragment>()
        fragment.showFilmActionSheet(FilmContext.ListEntry(item, list), list.owner, relationship)
        true
    }
    posterView.setOnClickListener {
        it.findNavController().navigate(Route.Film(item.film.id)) {
            anim { slide(this) }
        }
    }

    itemContent.setFaded(faded)
    posterView.setFilmContext(FilmContext.ListEntry(item, list), posterWidth)
}

internal fun View.setFaded(faded: Boolean) {
    alpha = if (faded) 0.2f else 1.0f
}

internal fun EntryViewHolder.bind(list: List, item: ListEntry, faded: Boolean, showSpoilersOverlay: Boolean, onRevealSpoiler: () -> Unit) {
    val wm = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val posterWidth: Int = (wm.displayWidthPixelsCompat() / 4)
    itemView.setOnClickListener {
        it.findNavController().navigate(Route.Film(item.film.id)) {
            anim { slide(this) }
        }
    }

    val filmContext = FilmContext.ListEntry(item, list)
    val ownerId = list.owner.id
    val memberRelationship = item.film.relationships?.find {
        it.member.id == ownerId
    }?.relationship
    posterView.setFilmContext(filmContext, posterWidth)
    posterView.setOnLongClickListener {
        val fragment = posterView.findFragment<Fragment>()
        fragment.showFilmActionSheet(FilmContext.ListEntry(item, list), list.owner, memberRelationship)
        true
    }
    posterView.setOnClickListener {
        it.findNavController().navigate(Route.Film(item.film.id)) {
            anim { slide(this) }
        }
    }
    item.rank?.let { rank ->
        rankingView.text = rank.toString()
        rankingView.visibility = VISIBLE
    } ?: run {
        rankingView.visibility = GONE
    }

    itemContent?.setFaded(faded)

    titleView.text = item.film.name.takeIf { it.isNotBlank() }?.let { name ->
        SpannedString(SpannableStringBuilder().apply {
            append(name)
            item.film.releaseYear?.let {
                sized(UIUtils.getSp(12)) {
                    color(ContextCompat.getColor(this@bind.itemView.context, R.color.textColorSecondary)) {
                        val span = LBXDTypefaceSpan(this@bind.itemView.context, Fonts.Style.REGULAR)
                        val start = length
                        append(" ")
                        append(item.film.releaseYear.toString())
                        setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        })
    } ?: run { "" }
    memberRelationship?.let { memberRelationship ->
        ratingView.visibility = VISIBLE
        ratingView.setRated(RatedFilmRelationship(memberRelationship))
        ratingView.setOnClickListener {
            listEntryRatingClicked(it, item, list, memberRelationship)
        }
    } ?: run {
        ratingView.visibility = GONE
    }
    configureReviewNotes(item.notes, showSpoilersOverlay, onRevealSpoiler)
}

internal fun EntryViewHolder.configureReviewNotes(notes: String?, showSpoilersOverlay: Boolean, onRevealSpoiler: () -> Unit) {
    when {
        (notes != null && showSpoilersOverlay) -> {
            descriptionView.visibility = GONE
            spoilerView.visibility = VISIBLE

            spoilerView.setOnClickListener {
                onRevealSpoiler()
            }
        }
        (notes != null) -> {
            val spannableString = TextViewHelper.createSpannableStringFromHTML(notes)
            descriptionView.text = TextViewHelper.processString(spannableString)

            descriptionView.visibility = VISIBLE
            descriptionView.setOnTouchListener(LinkMovementMethodOverride())
            spoilerView.visibility = GONE
        }
        else -> {
            descriptionView.visibility = GONE
            spoilerView.visibility = GONE
        }
    }
}

private fun listEntryRatingClicked(view: View, listEntry: ListEntry, list: List, relationship: FilmRelationship) {
    if (relationship.reviews.isEmpty()) {
        view.findNavController().navigate(Route.Film(listEntry.film.id)) {
            anim { slide(this) }
        }
    } else if (relationship.reviews.size == 1) {
        view.findNavController().navigate(Route.LogEntry(relationship.reviews[0])) {
            anim { slide(this) }
        }
    } else {
        view.findNavController().navigate(Route.MemberLogEntries(list.owner.id, list.owner.displayName, listEntry.film.id, listEntry.film.name, true)) {
            anim { slide(this) }
        }
    }
}
