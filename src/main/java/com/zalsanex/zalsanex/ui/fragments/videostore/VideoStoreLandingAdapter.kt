/*
 * Fills the video store landing list from sealed Item rows: a header, a rentals row and one row
 * per collection, each mapped to its own view type. getItemViewType picks HEADER, LIBRARY or SHELF
 * for each item, and onCreateViewHolder inflates the matching layout. For the rentals and shelf
 * rows it also wires the inner horizontal list once, through setupYourLibrary or setupShelf.
 * onBindViewHolder then pushes each item's data into that prepared binding through the configure
 * overloads. Because rentals and shelf rows share one layout and ViewHolder, the view type alone
 * decides which inner adapter a holder carries.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.VideoStoreHomeResponse
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.databinding.ItemVideoStoreHomeHeaderBinding
import com.zalsanex.zalsanex.databinding.ItemVideoStoreShelfBinding
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.ui.composables.components.VideoStoreHomeHeader
import com.zalsanex.zalsanex.ui.item.DismissRentalListener
import com.zalsanex.zalsanex.ui.item.WatchFilmListener
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

/**
 * Both listeners reach only the rentals row's inner adapter, and they are passed in when that
 * row's holder is created.
 */
class VideoStoreLandingAdapter(
    private val watchFilmListener: WatchFilmListener,
    private val dismissRentalListener: DismissRentalListener,
) : BasicListAdapter<VideoStoreLandingAdapter.Item>() {

    /**
     * These values are both returned by getItemViewType and matched in onCreateViewHolder, so the
     * two places must agree on them.
     */
    companion object {
        private const val HEADER = 0
        private const val LIBRARY = 1
        private const val SHELF = 2
    }

    /**
     * The header and rentals rows use fixed identifiers, while a shelf uses its collection id, so
     * two shelves stay distinct only while their collection ids differ.
     */
    sealed class Item : FragCell {
        data class HomeHeader(val data: VideoStoreHomeResponse) : Item() {
            override val identifier = "home_header"
        }
        data class YourLibrary(val rentals: List<VideoStoreRental>) : Item() {
            override val identifier = "your_library"
        }
        data class Shelf(val shelf: VideoStoreLandingViewModel.CollectionWithProducts) : Item() {
            override val identifier = shelf.collection.id
        }
    }

    /**
     * Shared by the rentals and shelf rows, since both inflate the shelf layout.
     */
    data class ViewHolder(val binding: ItemVideoStoreShelfBinding) : RecyclerView.ViewHolder(binding.root)

    data class HomeHeaderViewHolder(val binding: ItemVideoStoreHomeHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Item.HomeHeader -> HEADER
            is Item.YourLibrary -> LIBRARY
            is Item.Shelf -> SHELF
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEADER -> {
                val binding = ItemVideoStoreHomeHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                HomeHeaderViewHolder(binding)
            }
            LIBRARY -> {
                val binding = ItemVideoStoreShelfBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                // The inner adapter is installed here once per holder; binding only submits lists,
                // and configure's safe cast finds a YourRentalsListAdapter only on holders built
                // by this branch.
                setupYourLibrary(binding, watchFilmListener, dismissRentalListener)
                ViewHolder(binding)
            }
            SHELF -> {
                val binding = ItemVideoStoreShelfBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                setupShelf(binding)
                ViewHolder(binding)
            }
            else -> {
                // Reached only when a view type other than the three constants arrives.
                throw IllegalArgumentException("$viewType is Unknown")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is Item.HomeHeader -> {
                val viewHolder = holder as HomeHeaderViewHolder
                val composeView = viewHolder.binding.homeHeader

                // The composition is kept while the recycled view detaches and reattaches, and it
                // is disposed only when the view tree's lifecycle is destroyed.
                composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                // The HTML is converted outside setContent, so it runs once per bind and not on
                // every recomposition; a null description stays null.
                val heroDescription = item.data.heroDescription?.let {
                    TextViewHelper.processString(TextViewHelper.createSpannableStringFromHTML(it))
                }
                composeView.setContent {
                    // A missing URL stays null, so the header hides its button instead of
                    // linking to the text "null".
                    val aboutUrlRaw = item.data.aboutUrl?.toString()
                    val supportUrlRaw = item.data.supportUrl?.toString()

                    // Keyed on composeView, the same click lambda survives recompositions of this
                    // header.
                    val onUrlClick = remember(composeView) {
                        { url: String ->
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(url)
                            }
                            // Each button hands its URL to whatever activity answers ACTION_VIEW,
                            // launched from the ComposeView's context.
                            composeView.context.startActivity(intent)
                        }
                    }

                    VideoStoreHomeHeader(
                        text = heroDescription,
                        aboutUrl = aboutUrlRaw,
                        supportUrl = supportUrlRaw,
                        onButtonClick = onUrlClick
                    )
                }
            }
            is Item.YourLibrary -> {
                // This cast holds because LIBRARY holders are always created as ViewHolder.
                val viewHolder = holder as ViewHolder
                val shelfBinding = viewHolder.binding
                configure(shelfBinding, item.rentals)
            }
            is Item.Shelf -> {
                val viewHolder = holder as ViewHolder
                val shelfBinding = viewHolder.binding
                configure(shelfBinding, item.shelf)
            }
        }
    }
}
