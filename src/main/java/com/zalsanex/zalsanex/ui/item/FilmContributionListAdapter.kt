/*
 * Shows a film's contributors in a RecyclerView, along with a fixed text row and an optional row
 * that reveals more entries. Each entry is one of the sealed Row types. getItemViewType maps each
 * row to a view-type constant, onCreateViewHolder inflates the matching binding into a holder, and
 * onBindViewHolder fills that holder in. Contributor rows load a role placeholder and an optional
 * avatar through Coil, navigate to the contributor on tap, and may carry the treasure hunt item
 * set on the adapter. The More row fades out before it calls the caller's onMoreClicked callback.
 */
package com.zalsanex.zalsanex.ui.item

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.zalsanex.api.model.ContributionType
import com.zalsanex.api.model.ContributorSummary
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.singular
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.databinding.ItemFilmContributionBinding
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.databinding.ViewMoreContentBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell
import com.zalsanex.zalsanex.util.attachTreasureHuntItem
import com.zalsanex.zalsanex.util.vpos

/**
 * Rows come from BasicListAdapter, whose getItem and itemCount supply the Row at each position.
 * onMoreClicked defaults to a no-op, so without a callback a More row only fades out.
 */
class FilmContributionListAdapter(
    private val onMoreClicked: () -> Unit = {}
) : BasicListAdapter<FilmContributionListAdapter.Row>() {
    companion object {
        /**
         * Log tag for the warning written when a contribution type has no placeholder drawable.
         */
        const val TAG = "FilmContributionRVA"
        /**
         * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the
         * two must stay in step, because an unmatched code throws IllegalArgumentException.
         */
        const val VIEW_CONTRIBUTOR = 0
        const val VIEW_HELLO_TO_JASON_ISAACS = 1
        const val VIEW_MORE_BUTTON = 2
    }

    // Plain properties with no custom setter, so a change only shows on Contributor rows bound
    // afterwards; both must be non-null for the item to be attached.
    var treasureHuntItem: TreasureHuntItem? = null
    var treasureHuntItemDrawable: Drawable? = null

    // Every row supplies a string identifier and a Long listIdentifier taken from that string's
    // hashCode.
    sealed class Row : FragCell {
        /**
         * The identifier joins the contributor id with the role's singular name, so one person
         * credited in two roles gets two different identifiers as long as the two singular names
         * differ.
         */
        data class Contributor(
            val contributor: ContributorSummary,
            val type: ContributionType,
            override val identifier: String = "${contributor.id} as ${type.singular}",
            override val listIdentifier: Long = identifier.hashCode().toLong(),
        ) : Row()

        /**
         * A single fixed row, so its identifier and listIdentifier are constants.
         */
        data object HelloToJasonIsaacs : Row() {
            override val identifier = "hello to jason isaacs"
            override val listIdentifier = identifier.hashCode().toLong()
        }

        /**
         * remaining is part of the identifier, e.g. 7 gives "Show 7 more", so a new count gives
         * the row a different identity.
         */
        data class More(
            val remaining: Int,
            override val identifier: String = "Show $remaining more",
            override val listIdentifier: Long = identifier.hashCode().toLong(),
        ) : Row()
    }

    // The when covers the sealed Row exhaustively, so adding a Row subtype fails compilation until
    // it is mapped here.
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Row.Contributor -> VIEW_CONTRIBUTOR
            is Row.HelloToJasonIsaacs -> VIEW_HELLO_TO_JASON_ISAACS
            is Row.More -> VIEW_MORE_BUTTON
        }
    }

    // Inflates without attaching to the parent, because RecyclerView attaches the view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_CONTRIBUTOR -> {
                val binding = ItemFilmContributionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ContributorViewHolder(binding)
            }

            VIEW_HELLO_TO_JASON_ISAACS -> {
                val binding = ItemTextRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                TextRowViewHolder(binding)
            }

            VIEW_MORE_BUTTON -> {
                val binding = ViewMoreContentBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                MoreButtonViewHolder(binding)
            }

            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    // The when over ContributionType is exhaustive, so a new type must be added here to compile;
    // CoDirector reuses the director drawable, and Studio or Unknown return null, which makes the
    // binder log a warning and clear the placeholder.
    @DrawableRes
    private fun getPlaceholderResId(type: ContributionType): Int? {
        return when (type) {
            ContributionType.Actor -> R.drawable.crew_actor
            ContributionType.AdditionalDirecting -> R.drawable.crew_additional_directing
            ContributionType.AdditionalPhotography -> R.drawable.crew_additional_photography
            ContributionType.ArtDirection -> R.drawable.crew_art_director
            ContributionType.AssistantDirector -> R.drawable.crew_assistant_director
            ContributionType.CameraOperator -> R.drawable.crew_camera_operator
            ContributionType.Casting -> R.drawable.crew_casting
            ContributionType.Choreography -> R.drawable.crew_choreography
            ContributionType.Cinematography -> R.drawable.crew_cinematographer
            ContributionType.CoDirector -> R.drawable.crew_director
            ContributionType.Composer -> R.drawable.crew_composer
            ContributionType.Costumes -> R.drawable.crew_costume_design
            ContributionType.Creator -> R.drawable.crew_creator
            ContributionType.Director -> R.drawable.crew_director
            ContributionType.Editor -> R.drawable.crew_editor
            ContributionType.ExecutiveProducer -> R.drawable.crew_executive_producer
            ContributionType.Hairstyling -> R.drawable.crew_hairstyling
            ContributionType.Lighting -> R.drawable.crew_lighting
            ContributionType.MakeUp -> R.drawable.crew_makeup
            ContributionType.OriginalWriter -> R.drawable.crew_original_writer
            ContributionType.Producer -> R.drawable.crew_producer
            ContributionType.ProductionDesign -> R.drawable.crew_production_designer
            ContributionType.SetDecoration -> R.drawable.crew_set_decorator
            ContributionType.Songs -> R.drawable.crew_songs
            ContributionType.Sound -> R.drawable.crew_sound
            ContributionType.SpecialEffects -> R.drawable.crew_special_effects
            ContributionType.Story -> R.drawable.crew_writer_story
            ContributionType.Stunts -> R.drawable.crew_stunts
            ContributionType.TitleDesign -> R.drawable.crew_title_design
            ContributionType.VisualEffects -> R.drawable.crew_visual_effects
            ContributionType.Writer -> R.drawable.crew_writer

            ContributionType.Studio -> null
            is ContributionType.Unknown -> null
        }
    }

    // Holders are recycled, so each branch resets the views it may have changed on an earlier row:
    // visibility, text, alpha and click listener.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is Row.Contributor -> {
                // The cast holds because getItemViewType sent Contributor rows to the
                // VIEW_CONTRIBUTOR branch, which creates a ContributorViewHolder.
                val holder = holder as ContributorViewHolder

                // The role placeholder goes into avatarPlaceholder, a view separate from avatar,
                // and is requested on every bind.
                val placeholderResId = getPlaceholderResId(item.type)
                if (placeholderResId == null ||
                    Coil.imageLoader(holder.binding.avatarPlaceholder.context).enqueue(
                        ImageRequest.Builder(holder.binding.avatarPlaceholder.context)
                            .data(placeholderResId)
                            .target(holder.binding.avatarPlaceholder)
                            .build()
                    ) == null
                ) {
                    Log.w(
                        TAG,
                        "No placeholder for contribution type: ${item.type}"
                    )
                    // Clearing the drawable stops a recycled holder from showing the icon of the
                    // row it was last bound to.
                    holder.binding.avatarPlaceholder.setImageDrawable(null)
                }


                // Picks the poster image at least as wide as the avatar's width at bind time, with
                // fallback allowed, and sets the avatar VISIBLE before loading, since a recycled
                // holder may still be GONE; a missing poster, image or URL hides the avatar.
                item.contributor.customPoster?.let { poster ->
                    poster.imageWithMinimumWidth(
                        holder.binding.avatar.width,
                        allowFallback = true
                    )?.let { image ->
                        image.url?.let { url ->
                            holder.avatarView.visibility = View.VISIBLE
                            if (Coil.imageLoader(holder.avatarView.context).enqueue(
                                    ImageRequest.Builder(holder.avatarView.context)
                                        .data(url.toString())
                                        .target(holder.avatarView)
                                        .build()
                                ) == null
                            ) {
                                holder.avatarView.visibility = View.GONE
                            }
                        } ?: run { holder.avatarView.visibility = View.GONE }
                    } ?: run { holder.avatarView.visibility = View.GONE }
                } ?: run { holder.avatarView.visibility = View.GONE }

                holder.nameTextView.text = item.contributor.name
                // Actors show their character name; every other role shows the role's singular
                // name.
                if (item.type == ContributionType.Actor) {
                    holder.roleTextView.text = item.contributor.characterName
                } else {
                    holder.roleTextView.text = item.type.singular
                }

                // Attaches the treasure hunt item only when the drawable and item are both set and
                // this position equals TreasureHuntHelper.percentageIndexOf for the item's vpos
                // and the current itemCount, so the chosen position can change with the list
                // length.
                treasureHuntItemDrawable?.let { hunt ->
                    if (treasureHuntItem?.let { th ->
                            position == TreasureHuntHelper.percentageIndexOf(
                                th.vpos,
                                itemCount
                            )
                        } == true) holder.binding.root.attachTreasureHuntItem(
                        treasureHuntItem!!,
                        hunt
                    )
                }

                // Navigates to the contributor with this row's role type, applying slideAnimations
                // to the navigation options.
                holder.binding.root.setOnClickListener {
                    it.findNavController().navigate(
                        Route.Contributor(item.contributor.id, item.type)
                    ) {
                        slideAnimations()
                    }
                }
            }

            is Row.HelloToJasonIsaacs -> {
                // The cast holds because VIEW_HELLO_TO_JASON_ISAACS creates a TextRowViewHolder;
                // as a statement it smart-casts holder for the lines below.
                holder as TextRowViewHolder
                // Sets the left label's text and appearance on each bind, and hides the right
                // label and chevron so only the left label shows.
                holder.binding.leftLabel.text =
                    holder.binding.root.context.getString(R.string.hello_to_jason_isaacs)
                holder.binding.leftLabel.setTextAppearance(R.style.TextAppearance_Zalsanex_LabelMedium)
                holder.binding.rightLabel.visibility = View.GONE
                holder.binding.rightChevron.visibility = View.GONE
            }

            is Row.More -> {
                holder as MoreButtonViewHolder
                // Alpha goes back to 1 because an earlier click on this holder faded the view to
                // 0, and recycled holders keep that alpha.
                holder.binding.root.alpha = 1f
                holder.binding.allReviewsButton.text = holder.binding.root.context.resources.getString(
                    R.string.show_more,
                    item.remaining
                )
                // Fades the row to transparent over 250 ms and calls onMoreClicked only when the
                // animation ends, so the caller's update follows the fade.
                holder.binding.root.setOnClickListener {
                    val anim = ObjectAnimator.ofFloat(holder.binding.root, View.ALPHA, 0f)
                    anim.duration = 250
                    anim.interpolator = AccelerateDecelerateInterpolator()
                    anim.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            onMoreClicked()
                        }
                    })
                    anim.start()
                }
            }
        }
    }

    // Keeps the three views the binder sets most often; binding stays public for avatarPlaceholder
    // and root.
    class ContributorViewHolder(val binding: ItemFilmContributionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val nameTextView: TextView = binding.name
        val roleTextView: TextView = binding.role
        val avatarView: ImageView = binding.avatar
    }

    // Holds only the binding; the binder reaches the labels and chevron through it.
    class TextRowViewHolder(val binding: ItemTextRowBinding) : RecyclerView.ViewHolder(binding.root)

    class MoreButtonViewHolder(val binding: ViewMoreContentBinding) :
        RecyclerView.ViewHolder(binding.root)
}
