/*
 * Shows NewsItem rows through BasicListAdapter with a single view type, using the
 * ItemNewsBinding.bind shared with NewsSummaryRecyclerViewAdapter. Each card opens its story URL
 * with an ACTION_VIEW intent.
 */
package com.zalsanex.zalsanex.ui.item

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import com.zalsanex.api.model.NewsItem
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.databinding.ItemNewsBinding
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

/**
 * News stories as cards; a tap opens the story's page in the browser.
 */
class NewsSummariesAdapter : BasicListAdapter<NewsSummariesAdapter.Row>() {

    data class Row(val news: NewsItem) : FragCell {
        /**
         * Two stories with the same URL get the same identifier.
         */
        override val identifier: String = news.url.toString()
    }

    class ViewHolder(val binding: ItemNewsBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(ItemNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).binding.bind(getItem(position).news)
    }
}

/**
 * Shows title, short description and image (hidden when there is none) of news.
 */
internal fun ItemNewsBinding.bind(news: NewsItem) {
    newsTitle.text = news.title
    // Parsed as legacy-mode HTML; a null description leaves the text null.
    newsShortDescription.text = news.shortDescription?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
    // The image is asked for at the full screen width.
    val url = news.image?.imageWithMinimumWidth(root.resources.displayMetrics.widthPixels, true)?.url
    if (url == null) {
        // Cancelling the Coil request keeps an earlier item's image from loading into a reused
        // card.
        newsImageView.dispose()
        newsImageView.setImageDrawable(null)
        storyImageContainer.visibility = View.GONE
    } else {
        storyImageContainer.visibility = View.VISIBLE
        newsImageView.load(url.toString())
    }
    newsCardView.clipToOutline = true
    root.setOnClickListener {
        it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(news.url.toString())))
    }
}
