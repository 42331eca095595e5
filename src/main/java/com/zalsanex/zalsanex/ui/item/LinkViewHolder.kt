/*
 * Binds one story activity row: the activity text and age, an optional story image, a title, a
 * body, and a tap on the card that opens the story's link in Chrome. Every optional part sets its
 * visibility in both branches. The holder is reused for other stories and must not keep the
 * previous story's views or image.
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
import com.zalsanex.zalsanex.databinding.ItemMemberActivityLinkBinding
import com.zalsanex.zalsanex.helpers.ActivityHelper
import com.zalsanex.zalsanex.helpers.ActivityStreamStringBuilder
import com.zalsanex.zalsanex.helpers.SharingHelper
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.ui.activities.shared.AbstractZalsanexActivity
import com.zalsanex.zalsanex.openUrlInChrome
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory as PosterCrossFadeFactory
import com.xk72.lang.StringUtils

class LinkViewHolder(val binding: ItemMemberActivityLinkBinding) : RecyclerView.ViewHolder(binding.root) {
    private val timeLabel = binding.timeLabel
    private val textLabel = binding.textLabel
    private val storyCardView = binding.storyCardView
    private val imageContainer = binding.storyImageContainer
    private val imageView = binding.storyImageView
    private val storyTitleView = binding.storyTitle
    private val storyBodyView = binding.storyBody

    /**
     * Called on every bind; it fills each field itself and keeps no state between calls.
     */
    fun configureWithActivity(activity: com.zalsanex.api.model.StoryActivity) {
        val story = activity.story
        val context = binding.root.context
        textLabel.text = ActivityStreamStringBuilder.stringForActivity(activity)
        timeLabel.text = ActivityHelper.timeSinceActivity(activity)

        // The image is requested at 30% of the screen width; on a 1080-pixel-wide screen that is a
        // minimum width of 324 pixels.
        val imageWidth = (context.resources.displayMetrics.widthPixels * 0.3).toInt()
        storyCardView.clipToOutline = true
        val image = story.image?.imageWithMinimumWidth(imageWidth, true)?.url
        if (image != null) {
            // The new image fades in over 200 ms; with cross-fading off, the previous drawable is
            // not faded out underneath it.
            val crossFadeFactory = PosterCrossFadeFactory.Builder(200)
                .setCrossFadeEnabled(false)
                .build()
            Glide.with(context)
                .load(image)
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
            // Clearing the request keeps a slow load started for an earlier story from landing in
            // this reused view.
            Glide.with(context).clear(imageView)
            imageView.setImageDrawable(null)
            imageContainer.visibility = View.GONE
        }
        // The URL is built from the story id at tap time, not at bind time.
        storyCardView.setOnClickListener {
            val url = SharingHelper.boxdItURLFromLid(story.id)
            // The tap does nothing unless the view's context is an AbstractZalsanexActivity.
            if (context is AbstractZalsanexActivity) {
                context.openUrlInChrome(url)
            }
        }
        // A blank or missing name hides the title rather than showing an empty line.
        if (StringUtils.isNotBlank(story.name)) {
            storyTitleView.text = story.name
            storyTitleView.visibility = View.VISIBLE
        } else {
            storyTitleView.visibility = View.GONE
        }

        // The HTML body is used when present. Without it, the story's source is shown, and with
        // neither the body is hidden. The parsed HTML text is trimmed so blank space at either end
        // of the markup does not show.
        val bodyHtml = story.bodyHtml
        if (!bodyHtml.isNullOrBlank()) {
            val bodyText = TextViewHelper.createSpannableStringFromHTML(bodyHtml)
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
