/*
 * Lists the member's rentals as rows inflated from the video store widget layout. Each bind hands
 * the rental, both listeners and a single-item flag to the binding's setup extension.
 */
package com.zalsanex.zalsanex.ui.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.databinding.ItemVideoStoreWidgetBinding
import com.zalsanex.zalsanex.ui.extensions.setup
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell

/**
 * The member's current rentals, one widget each, with watch and dismiss buttons.
 */
class YourRentalsListAdapter(
    private val watchFilmListener: WatchFilmListener,
    private val dismissRentalListener: DismissRentalListener,
) : BasicListAdapter<YourRentalsListAdapter.Item>() {

    data class Item(val rental: VideoStoreRental) : FragCell {
        /**
         * Items are keyed by the rented item's id rather than by the rental itself.
         */
        override val identifier: String = rental.item.id
    }

    class ViewHolder(val binding: ItemVideoStoreWidgetBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(ItemVideoStoreWidgetBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * isSingleItem is computed from itemCount at bind time, so rows already bound change only when
     * they are bound again.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).binding.setup(
            isSingleItem = itemCount == 1,
            rental = getItem(position).rental,
            watchFilmListener = watchFilmListener,
            dismissRentalListener = dismissRentalListener,
        )
    }
}
