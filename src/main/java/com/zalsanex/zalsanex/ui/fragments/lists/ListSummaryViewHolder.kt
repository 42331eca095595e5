/*
 * Binds one list summary into a row: the title, either the owner's name and avatar or a film
 * count, an HTML description, a horizontal strip of poster previews and a share-policy icon.
 * Tapping the row or the strip opens the list, through a caller-supplied callback if one is given,
 * and long presses open action sheets. The nested Adapter turns the preview entries into Start,
 * Middle, End or Alone cells, so that the first and last posters use their own edge layouts. Each
 * cell loads its poster asynchronously with Coil. One poster adapter is created per holder and
 * reused on every bindItem call.
 */
package com.zalsanex.zalsanex.ui.fragments.lists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.zalsanex.api.model.ListEntrySummary
import com.zalsanex.api.model.ListSummary
import com.zalsanex.api.model.SharePolicy
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.databinding.ItemListSummaryBinding
import com.zalsanex.zalsanex.databinding.ItemListSummaryPosterAloneBinding
import com.zalsanex.zalsanex.databinding.ItemListSummaryPosterBinding
import com.zalsanex.zalsanex.databinding.ItemListSummaryPosterEndBinding
import com.zalsanex.zalsanex.databinding.ItemListSummaryPosterStartBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.ensureBidiCorrectness
import com.zalsanex.zalsanex.showListActionSheet
import com.zalsanex.zalsanex.showMemberActionSheet
import com.zalsanex.zalsanex.ui.extensions.allowHorizontalNestedScrolling
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

class ListSummaryViewHolder(val binding: ItemListSummaryBinding) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        ItemListSummaryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Created once with the holder; each bindItem replaces its contents through submitList instead
     * of building a new adapter.
     */
    private val listAdapter = Adapter()

    init {
        val previewsLayoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        binding.listPreviewsView.layoutManager = previewsLayoutManager
        binding.listPreviewsView.adapter = listAdapter
        binding.listPreviewsView.allowHorizontalNestedScrolling()
        // Tells the RecyclerView that adapter content changes do not change the strip's own size,
        // so it can skip relayout of its parent on updates.
        binding.listPreviewsView.setHasFixedSize(true)
    }

    /**
     * Holds the last bound summary; reading it before the first bindItem throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var item: ListSummary

    /**
     * showMembers chooses between owner details and the film count; when navigateToList is
     * non-null, it replaces the default navigation to the list screen.
     */
    fun bindItem(
        item: ListSummary,
        showMembers: Boolean,
        navigateToList: ((String) -> Unit)? = null
    ) {
        this.item = item

        binding.titleView.text =
            item.name.ensureBidiCorrectness()

        // Load members

        val avatarAndUsernameVisibility = if (showMembers) View.VISIBLE else View.GONE
        binding.username.visibility = avatarAndUsernameVisibility
        binding.memberAvatar.visibility = avatarAndUsernameVisibility
        // The count is shown exactly when the owner views are hidden, so the row displays one or
        // the other, never both.
        val countVisibility = if (showMembers) View.GONE else View.VISIBLE
        binding.numberOfFilms.visibility = countVisibility

        if (showMembers) {
            binding.username.text = StringTransformations.enforceLeftToRight(item.owner.shortName)
            binding.memberAvatar.setImage(item.owner.avatar)

            // Opens the owner's member screen with slide animations.
            val onClick = { it: View ->
                it.findNavController().navigate(Route.Member(item.owner.id)) {
                    slideAnimations()
                }
            }
            // Returning true consumes the long press, so the click listener does not also fire.
            val onLongClick = { it: View ->
                it.findFragment<Fragment>().showMemberActionSheet(item.owner)
                true
            }
            // Both the name and the avatar get the same listeners, so either target behaves
            // identically.
            listOf(binding.username, binding.memberAvatar).forEach {
                it.setOnClickListener(onClick)
                it.setOnLongClickListener(onLongClick)
            }
        } else {
            // Only computed when owner details are hidden, since the count view is gone otherwise.
            binding.numberOfFilms.text =
                UIUtils.stringForNounWithCount("film", item.filmCount)
        }

        // Update description

        item.description?.let {
            // The description is parsed from HTML into a spannable and then post-processed before
            // display.
            val string = TextViewHelper.createSpannableStringFromHTML(it)
            binding.listDescriptionTextView.text =
                TextViewHelper.processString(string)
            binding.listDescriptionTextView.visibility = View.VISIBLE
        }
            ?: run {
                // Hiding the view on a null description matters because holders are recycled;
                // otherwise a previous list's text would remain visible.
                binding.listDescriptionTextView.visibility = View.GONE
            }

        // Load poster previews

        val entries = item.previewEntries.filter { it.film.poster != null }

        // Entries without a poster are dropped first, so the count is taken after filtering. For
        // example, 4 posters give Start(e0), Middle(e1), Middle(e2), End(e3); 2 give Start and
        // End; 1 gives Alone; 0 gives nothing.
        val listItems: List<Adapter.Item> = when (val size = entries.size) {
            0 -> emptyList()
            1 -> listOf(Adapter.Item.Alone(entries[0]))
            2 -> listOf(Adapter.Item.Start(entries[0]), Adapter.Item.End(entries[1]))
            else -> {
                // Excludes the first and last entries; with size 3 this yields exactly one middle
                // entry.
                val middleEntries = entries.subList(1, size - 1)

                listOf(Adapter.Item.Start(entries.first())) +
                        middleEntries.map { Adapter.Item.Middle(it) } +
                        listOf(Adapter.Item.End(entries.last()))
            }
        }

        val isListPreviewsVisible = listItems.isNotEmpty()
        // With no posters, submitList is skipped and the strip is only hidden, so the adapter
        // keeps the previous contents offscreen.
        if (isListPreviewsVisible)
            (binding.listPreviewsView.adapter as Adapter).submitList(listItems)
        binding.listPreviewsView.visibility =
            if (isListPreviewsVisible) View.VISIBLE else View.GONE

        // Shared by the strip and the row root so both open the same list.
        val onListPressed = { it: View ->
            if (navigateToList != null) navigateToList(item.id)
            else it.findNavController().navigate(Route.List(item.id)) {
                slideAnimations()
            }
        }

        // Set on the strip itself so that a tap on the strip, rather than on the row around it,
        // still opens the list.
        binding.listPreviewsView.setOnClickListener(onListPressed)

        // Update visibility of lock icon

        if (showMembers || item.published) {
            binding.privateIcon.visibility = View.GONE
        } else {
            // The icon only appears for unpublished lists when the owner is not shown; an Unknown
            // policy leaves the icon's image and visibility untouched.
            when (item.sharePolicy) {
                SharePolicy.Friends -> {
                    binding.privateIcon.setImageResource(R.drawable.ic_share_friends_small)
                    binding.privateIcon.visibility = View.VISIBLE
                }

                SharePolicy.Anyone -> {
                    binding.privateIcon.setImageResource(R.drawable.ic_share_link_small)
                    binding.privateIcon.visibility = View.VISIBLE
                }

                SharePolicy.You -> {
                    binding.privateIcon.setImageResource(R.drawable.ic_share_private_small)
                    binding.privateIcon.visibility = View.VISIBLE
                }

                is SharePolicy.Unknown -> {
                }
            }
        }

        // Assign click listeners

        binding.root.setOnClickListener(onListPressed)
        // A long press anywhere on the row opens the list's action sheet and consumes the event.
        binding.root.setOnLongClickListener {
            it.findFragment<Fragment>().showListActionSheet(item)
            true
        }
    }

    /**
     * Feeds the poster strip, with one view type per position role so that the edges can use
     * different layouts.
     */
    class Adapter :
        BasicListAdapter<Adapter.Item>() {
        companion object {
            /**
             * View type codes that are only matched between getItemViewType and
             * onCreateViewHolder; any distinct values work.
             */
            private const val VIEW_TYPE_ALONE = 1
            private const val VIEW_TYPE_START = 2
            private const val VIEW_TYPE_END = 3
            private const val VIEW_TYPE_MIDDLE = 4
        }

        sealed interface Item : FragCell {
            val summary: ListEntrySummary

            /**
             * The role prefix keeps identifiers distinct when the same film shows up in different
             * roles, for example as Start in one bind and Middle in another.
             */
            override val identifier: String
                get() = when (this) {
                    is Alone -> "alone_${summary.film.id}"
                    is End -> "trailing_edge_${summary.film.id}"
                    is Middle -> "middle_${summary.film.id}"
                    is Start -> "leading_edge_${summary.film.id}"
                }

            data class Start(override val summary: ListEntrySummary) : Item
            data class End(override val summary: ListEntrySummary) : Item
            data class Middle(override val summary: ListEntrySummary) : Item
            data class Alone(override val summary: ListEntrySummary) : Item
        }

        /**
         * The when covers every Item subtype, so it needs no else branch.
         */
        override fun getItemViewType(position: Int): Int =
            when (getItem(position)) {
                is Item.Alone -> VIEW_TYPE_ALONE
                is Item.Start -> VIEW_TYPE_START
                is Item.Middle -> VIEW_TYPE_MIDDLE
                is Item.End -> VIEW_TYPE_END
            }

        /**
         * Maps each view type code back to its matching binding and holder; any other code throws
         * IllegalArgumentException.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder =
            when (viewType) {
                VIEW_TYPE_ALONE -> {
                    val binding =
                        ItemListSummaryPosterAloneBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    AloneViewHolder(binding)
                }

                VIEW_TYPE_START -> {
                    val binding =
                        ItemListSummaryPosterStartBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    StartViewHolder(binding)
                }

                VIEW_TYPE_END -> {
                    val binding =
                        ItemListSummaryPosterEndBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    EndViewHolder(binding)
                }

                VIEW_TYPE_MIDDLE -> {
                    val binding =
                        ItemListSummaryPosterBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    MiddleViewHolder(binding)
                }

                else -> throw IllegalArgumentException("Unknown view type: $viewType")
            }

        /**
         * The cast succeeds because all four holder classes implement ListSummaryPosterViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)

            val viewHolder = holder as ListSummaryPosterViewHolder

            // Clears the old drawable first, so a recycled cell does not show the previous poster
            // while the new one loads.
            viewHolder.imageView.setImageDrawable(null)

            // Asks for a poster variant at least as wide as the list_preview_poster_width
            // dimension, converted to whole pixels; a null poster leaves imageSize null.
            val imageSize = item.summary.film.poster?.let {
                it.imageWithMinimumWidth(
                    viewHolder.root.context.resources.getDimension(R.dimen.list_preview_poster_width)
                        .toInt(),
                    true
                )
            }
            viewHolder.imageView.let {
                // Enqueues an asynchronous request that writes into the image view; with a null
                // URL, Coil gets null data instead of a URL.
                Coil.imageLoader(it.context).enqueue(
                    ImageRequest.Builder(it.context)
                        .data(imageSize?.url?.toString())
                        .target(it)
                        .build()
                )
            }
        }

        /**
         * Lets onBindViewHolder handle all four layouts the same way, through their image view and
         * root view.
         */
        private interface ListSummaryPosterViewHolder {
            val imageView: ImageView
            val root: View
        }

        /**
         * Start, End, Middle and Alone holders differ only in the binding they wrap; each exposes
         * that binding's imageView and root.
         */
        private class StartViewHolder(binding: ItemListSummaryPosterStartBinding) :
            RecyclerView.ViewHolder(binding.root), ListSummaryPosterViewHolder {
            override val imageView: ImageView = binding.imageView
            override val root: View = binding.root
        }

        private class EndViewHolder(binding: ItemListSummaryPosterEndBinding) :
            RecyclerView.ViewHolder(binding.root), ListSummaryPosterViewHolder {
            override val imageView: ImageView = binding.imageView
            override val root: View = binding.root
        }

        private class MiddleViewHolder(binding: ItemListSummaryPosterBinding) :
            RecyclerView.ViewHolder(binding.root), ListSummaryPosterViewHolder {
            override val imageView: ImageView = binding.imageView
            override val root: View = binding.root
        }

        private class AloneViewHolder(binding: ItemListSummaryPosterAloneBinding) :
            RecyclerView.ViewHolder(binding.root), ListSummaryPosterViewHolder {
            override val imageView: ImageView = binding.imageView
            override val root: View = binding.root
        }
    }
}
