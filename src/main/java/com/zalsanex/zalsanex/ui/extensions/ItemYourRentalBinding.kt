/*
 * Binds one video store rental to a widget row. It loads the backdrop and poster images, opens the
 * product's details screen on tap, and hosts a Compose close button that reports dismissal with
 * the rental's expiry. It also fills the shared summary view and sizes the root width from the
 * screen width.
 */
package com.zalsanex.zalsanex.ui.extensions

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.navigation.findNavController
import coil.imageLoader
import coil.request.ImageRequest
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.databinding.ItemVideoStoreWidgetBinding
import com.zalsanex.zalsanex.extensions.expiryMs
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.ui.composables.components.CloseButton
import com.zalsanex.zalsanex.ui.composables.components.CloseButtonStyle
import com.zalsanex.zalsanex.ui.item.DismissRentalListener
import com.zalsanex.zalsanex.ui.item.WatchFilmListener
import com.zalsanex.zalsanex.ui.navigation.Route

fun ItemVideoStoreWidgetBinding.setup(
    isSingleItem: Boolean,
    rental: VideoStoreRental,
    watchFilmListener: WatchFilmListener,
    dismissRentalListener: DismissRentalListener
) {
    val id = rental.product.id
    val backdropUrl = rental.product.thumbnail
        ?.imageWithMinimumWidth(backdrop.width, true)
        ?.url

    backdrop.context.imageLoader.enqueue(
        ImageRequest.Builder(backdrop.context)
            .data(backdropUrl?.toString())
            .target(backdrop)
            .build()
    )

    root.setOnClickListener {
        root.findNavController().navigate(Route.VideoStoreDetails(id)) {
            anim { slide() }
        }
    }

    dismissButton.apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

        setContent {
            // The callback is keyed on rental, listener and id, so a rebound row gets a new
            // callback instead of one that dismisses the previous rental.
            val onClick: () -> Unit = remember(rental, dismissRentalListener, id) {
                {
                    // If a rental has no expiry time, the tap does nothing.
                    rental.expiryMs?.let { expiryMs ->
                        dismissRentalListener.dismiss(id, expiryMs)
                    }
                }
            }

            CloseButton(
                onDismiss = onClick,
                style = CloseButtonStyle.VideoStoreRentalItem,
            )
        }
    }

    summaryView.setupProduct(
        product = rental.product,
        relationship = rental.productRelationship,
        watchFilmListener = watchFilmListener,
        itemRelationship = rental.itemRelationship
    )

    poster.setImageURL(
        rental.product.poster
            ?.imageWithMinimumWidth(poster.width, true)
            ?.url
    )

    // With a valid layout the poster check runs now; otherwise it waits for the next layout pass.
    if (root.isLaidOut && !root.isLayoutRequested) {
        poster.isVisible = root.context.resources.configuration.fontScale < 1.6f
    } else {
        root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing itself first makes this listener run only once per setup call.
                view.removeOnLayoutChangeListener(this)
                // The poster is hidden at font scale 1.6 or above: 1.5 shows it, 1.6 hides it.
                poster.isVisible = root.context.resources.configuration.fontScale < 1.6f
            }
        })
    }

    summaryView.binding.title.setTextAppearance(R.style.Theme_Zalsanex_Text_VideoStore_RentalCarouselTitle)
    summaryView.binding.watchButtonCompose.apply {
        // Weight 3 takes effect only when the button sits in a LinearLayout.
        layoutParams = (layoutParams as? LinearLayout.LayoutParams)?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            weight = 3f
        }
    }

    root.updateLayoutParams {
        // The single-item case subtracts 37dp and the multi-item case 25dp plus 25dp below. For
        // example, a 400dp screen gives 363dp or 350dp.
        var adjustedWidth = root.context.resources.displayMetrics.widthPixels - UIUtils.convertDpToPixels(
            if (isSingleItem) {
                37
            } else {
                25
            }
        )

        if (!isSingleItem) {
            adjustedWidth -= UIUtils.convertDpToPixels(25)
        }

        width = adjustedWidth
    }
}
