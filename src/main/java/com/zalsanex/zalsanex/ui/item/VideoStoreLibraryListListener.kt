package com.zalsanex.zalsanex.ui.item

import android.view.View
import com.zalsanex.api.model.IVideoStoreProductSummary

/**
 * Taps in the video store library: a current rental, a past one, or its watch button.
 */
interface VideoStoreLibraryListListener : WatchFilmListener {
    /**
     * Current rentals and past ones report separately. Playback goes through watch from
     * WatchFilmListener.
     */
    fun rentalItemDidClick(rentalItem: IVideoStoreProductSummary, sender: View)
    fun historyItemDidClick(historyItem: IVideoStoreProductSummary, sender: View)
}
