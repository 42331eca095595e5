/*
 * Binds one story activity into a member activity row: its sentence and elapsed time, then a card
 * with an optional image, title and body, and a tap that opens StoryActivity.
 * configureWithActivity sets or hides each view in both branches, so a recycled holder keeps
 * nothing from its previous story. The image is loaded through Glide at a variant sized for 90% of
 * the screen width. The body comes from stripped HTML, else from the story's source text.
 */
package com.zalsanex.zalsanex.ui.item

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.extensions.sourceDisplayValue
import com.zalsanex.zalsanex.databinding.ItemMemberActivityStoryBinding
import com.zalsanex.zalsanex.helpers.ActivityHelper
import com.zalsanex.zalsanex.helpers.ActivityStreamStringBuilder
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.ui.activities.story.StoryActivity
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory as PosterCrossFadeFactory
import com.xk72.lang.StringUtils

class StoryViewHolder(val binding: ItemMemberActivityStoryBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * Views taken from the binding once per holder, so repeated binds reuse them.
     */
    private val timeLabel = binding.timeLabel
    private val textLabel = binding.textLabel
    private val storyCardView = binding.storyCardView
    private val imageContainer = binding.storyImageContainer
    private val imageView = binding.storyImageView
    private val storyTitleView = binding.storyTitle
    private val storyBodyView = binding.storyBody

    fun configureWithActivity(activity: com.zalsanex.api.model.StoryActivity) {
        val story = activity.story
        val context = binding.root.context

        textLabel.text = ActivityStreamStringBuilder.stringForActivity(activity)
        timeLabel.text = ActivityHelper.timeSinceActivity(activity)

        // Example: a 1080-pixel-wide screen gives 972, the minimum width asked of the image
        // variant.
        val imageWidth = (context.resources.displayMetrics.widthPixels * 0.9).toInt()

        // Clips the card's contents, image included, to the card's outline shape.
        storyCardView.clipToOutline = true
        val image = story.image
        if (image != null) {
            val url = image.imageWithMinimumWidth(imageWidth, true)?.url
            // Fades the new image in over 200 ms without fading out whatever drawable was showing.
            val crossFadeFactory = PosterCrossFadeFactory.Builder(200)
                .setCrossFadeEnabled(false)
                .build()
            // Caches both source and transformed images on disk and center-crops into the view.
            Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory))
                .listener(object : RequestListener<Drawable> {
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
            imageContainer.visibility = View.VISIBLE
        } else {
            // Clearing cancels any load started for a previous story before the view is emptied
            // and hidden.
            Glide.with(context).clear(imageView)
            imageView.setImageDrawable(null)
            imageContainer.visibility = View.GONE
        }

        storyCardView.setOnClickListener {
            // Built at tap time and passed to StoryActivity as the ARG_URL extra, alongside the
            // story id.
            val url = SharingHelper.boxdItURLFromLid(story.id)
            // Opens only when the holder's context is an AbstractZalsanexActivity; in any other
            // context the tap does nothing.
            if (context is AbstractZalsanexActivity) {
                context.openActivity(StoryActivity::class.java, false, story.id) { intent ->
                    intent.putExtra(
                        "ARG_URL",
                        url
                    )
                }
            }
        }

        if (StringUtils.isNotBlank(story.name)) {
            storyTitleView.text = story.name
            storyTitleView.visibility = View.VISIBLE
        } else {
            storyTitleView.visibility = View.GONE
        }

        val bodyHtml = story.bodyHtml
        if (!bodyHtml.isNullOrBlank()) {
            // Tags other than italics are stripped, the rest becomes a spannable, and surrounding
            // whitespace is trimmed. Without HTML the source text is used, and with neither the
            // body is hidden.
            val body = TextViewHelper.stripHTMLTagsExceptItalics(bodyHtml)
            val bodyText = TextViewHelper.createSpannableStringFromHTML(body)
            storyBodyView.setText(bodyText.trim(), TextView.BufferType.NORMAL)
            storyBodyView.visibility = View.VISIBLE
        } else {
            val body = story.sourceDisplayValue()
            if (body != null) {
                storyBodyView.text = body
                storyBodyView.visibility = View.VISIBLE
            } else {
                storyBodyView.visibility = View.GONE
            }
        }
    }
}
