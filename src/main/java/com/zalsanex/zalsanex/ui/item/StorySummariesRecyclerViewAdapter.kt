/*
 * Binds story summaries into cards through the hooks of AbstractSummariesRecyclerViewAdapter:
 * layout id, holder creation and per-item binding. showAuthor picks between a vertical layout with
 * an author row and a plain layout, and bindViewHolderToItem binds with the matching generated
 * binding class. Both paths share showStory for title, body and image. Taps navigate through the
 * view's NavController with Route.Story or Route.Member.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.View
import androidx.core.text.HtmlCompat
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import com.zalsanex.api.model.StorySummary
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.extensions.sourceDisplayValue
import com.zalsanex.zalsanex.databinding.ItemStorySummaryBinding
import com.zalsanex.zalsanex.databinding.ItemStorySummaryVerticalBinding
import com.zalsanex.zalsanex.extensions.slideAnimations
import com.zalsanex.zalsanex.ui.fragments.member.ModelItem
import com.zalsanex.zalsanex.ui.navigation.Route

/**
 * Story cards; with showAuthor each card also names its author. A tap opens the story, a tap on the
 * author opens the member.
 */
class StorySummariesRecyclerViewAdapter(
    items: List<ModelItem<StorySummary>>,
    private val showAuthor: Boolean = false,
) : AbstractSummariesRecyclerViewAdapter<StorySummary, StorySummariesRecyclerViewAdapter.ViewHolder>(items.toMutableList()) {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * viewType is ignored, so every row of one adapter uses the same layout, and
     * bindViewHolderToItem must bind with the class matching showAuthor.
     */
    override fun viewId(viewType: Int): Int =
        if (showAuthor) R.layout.item_story_summary_vertical else R.layout.item_story_summary

    override fun createViewHolder(view: View, viewType: Int): ViewHolder = ViewHolder(view)

    override fun bindViewHolderToItem(holder: ViewHolder, item: StorySummary, position: Int) {
        val view = holder.view
        // Screen width in pixels; showStory asks for an image variant at least this wide.
        val width = view.resources.displayMetrics.widthPixels
        if (showAuthor) {
            val binding = ItemStorySummaryVerticalBinding.bind(view)
            showStory(item, width, binding.storyTitle, binding.storyBody, binding.storyImageView, binding.storyImageContainer)
            binding.memberAvatar.setImage(item.author.avatar)
            binding.memberUsername.text = item.author.shortName
            // Set again on each bind, so a recycled card always opens the current item's author.
            binding.memberContainer.setOnClickListener {
                it.findNavController().navigate(Route.Member(item.author.id)) { slideAnimations() }
            }
        } else {
            val binding = ItemStorySummaryBinding.bind(view)
            showStory(item, width, binding.storyTitle, binding.storyBody, binding.storyImageView, binding.storyImageContainer)
        }
        // Set after either branch, so the whole card opens the story with its id and url in both
        // layouts.
        view.setOnClickListener {
            it.findNavController().navigate(Route.Story(item.id, item.url)) { slideAnimations() }
        }
    }

    private fun showStory(
        story: StorySummary,
        width: Int,
        title: android.widget.TextView,
        body: android.widget.TextView,
        image: android.widget.ImageView,
        imageContainer: View,
    ) {
        title.text = story.name
        // A blank name hides the title so it takes no space.
        title.visibility = if (story.name.isBlank()) View.GONE else View.VISIBLE
        // A non-blank HTML body is rendered in legacy mode. Otherwise the text falls back to
        // sourceDisplayValue, and the view is hidden when that is null or blank too.
        val bodyText = story.bodyHtml?.takeIf { it.isNotBlank() }
            ?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
            ?: story.sourceDisplayValue()
        body.text = bodyText
        body.visibility = if (bodyText.isNullOrBlank()) View.GONE else View.VISIBLE
        val url = story.image?.imageWithMinimumWidth(width, true)?.url
        // Without a URL, the pending Coil request is cancelled and the drawable cleared, so a
        // recycled card does not keep the previous story's image.
        if (url == null) {
            image.dispose()
            image.setImageDrawable(null)
            imageContainer.visibility = View.GONE
        } else {
            imageContainer.visibility = View.VISIBLE
            image.load(url.toString())
        }
    }
}
