package com.zalsanex.zalsanex.ui.fragments.videostore

import androidx.core.view.isVisible
import androidx.navigation.findNavController
import androidx.recyclerview.widget.PagerSnapHelper
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.databinding.ItemVideoStoreShelfBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.ui.extensions.allowHorizontalNestedScrolling
import com.zalsanex.zalsanex.ui.extensions.setShelfSpacing
import com.zalsanex.zalsanex.ui.item.DismissRentalListener
import com.zalsanex.zalsanex.ui.item.VideoStoreProductListAdapter
import com.zalsanex.zalsanex.ui.item.WatchFilmListener
import com.zalsanex.zalsanex.ui.item.YourRentalsListAdapter
import com.zalsanex.zalsanex.ui.navigation.Route

/**
 * Sets up a shelf row as the rentals library once, when its holder is created; per-bind data goes
 * through configure.
 */
internal fun setupYourLibrary(
    binding: ItemVideoStoreShelfBinding,
    watchFilmListener: WatchFilmListener,
    dismissRentalListener: DismissRentalListener,
) {
    binding.apply {
        title.text = root.context.getString(R.string.video_store_your_rentals)
        description.isVisible = false

        // Tapping the header opens the full library, whatever the row is showing.
        header.setOnClickListener { view ->
            view.findNavController().navigate(Route.VideoStoreLibrary) {
                anim { slide() }
            }
        }

        itemsList.adapter = YourRentalsListAdapter(watchFilmListener, dismissRentalListener)
        itemsList.setShelfSpacing()
        itemsList.allowHorizontalNestedScrolling()
        itemsList.setHasFixedSize(true)
        // Snaps rentals one page at a time; collection shelves in setupShelf scroll freely.
        PagerSnapHelper().attachToRecyclerView(itemsList)
    }
}

/**
 * Does nothing if the row was not set up by setupYourLibrary, because the safe cast yields null.
 */
internal fun configure(
    binding: ItemVideoStoreShelfBinding,
    rentals: List<VideoStoreRental>,
) {
    (binding.itemsList.adapter as? YourRentalsListAdapter)
        ?.submitList(rentals.map { YourRentalsListAdapter.Item(it) })
}

internal fun setupShelf(binding: ItemVideoStoreShelfBinding) {
    binding.apply {
        itemsList.adapter = VideoStoreProductListAdapter()
        itemsList.setShelfSpacing()
        itemsList.allowHorizontalNestedScrolling()
        itemsList.setHasFixedSize(true)
    }
}

/**
 * Rebinds a recycled row for a collection, so every view it touches is reset, including hiding the
 * description.
 */
internal fun configure(
    binding: ItemVideoStoreShelfBinding,
    shelf: VideoStoreLandingViewModel.CollectionWithProducts,
) {
    binding.title.text = shelf.collection.name

    // The description is reduced to plain text and only shown when it has non-blank content, so
    // empty or whitespace-only HTML hides the view.
    val text = TextViewHelper.processString(
        TextViewHelper.createSpannableStringFromHTML(shelf.collection.description)
    ).toString()
    if (text.isNotBlank()) {
        binding.description.text = text
        binding.description.isVisible = true
    } else {
        binding.description.isVisible = false
    }

    // The listener is replaced on every bind so that a recycled row navigates to its current
    // collection.
    binding.header.setOnClickListener { view ->
        view.findNavController().navigate(Route.VideoStoreCollection(shelf.collection.id)) {
            anim { slide() }
        }
    }
    (binding.itemsList.adapter as? VideoStoreProductListAdapter)?.submitList(shelf.products.map { VideoStoreProductListAdapter.Item(it) })
}
