/*
 * Backs a RecyclerView list for a video store library: section headers, current rentals, one
 * browse-all-films row, past rentals and loading placeholders. Each Row subclass maps to a view
 * type number. onCreateViewHolder uses that number to build a holder, and onBindViewHolder casts
 * the holder back and fills it from the row's data. Taps on rentals and history go to the listener
 * passed in, while the browse row navigates to the film list by itself. The listener must also
 * implement WatchFilmListener, because rental binding casts it to that type.
 */
package com.zalsanex.zalsanex.ui.item

import android.content.Context
import android.text.Spannable
import android.text.SpannedString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.view.isVisible
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.model.FilmsSort
import com.zalsanex.api.model.Service
import com.zalsanex.api.model.VideoStoreProductRelationshipPair
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.extensions.imageWithMinimumWidth
import com.zalsanex.zalsanex.api.models.PaginatedRequestSort
import com.zalsanex.zalsanex.api.utilities.ProductPair
import com.zalsanex.zalsanex.api.utilities.VideoStoreRental
import com.zalsanex.zalsanex.databinding.ItemTextRowBinding
import com.zalsanex.zalsanex.databinding.ItemVideoStoreHistoryBinding
import com.zalsanex.zalsanex.databinding.ItemVideoStoreRentalBinding
import com.zalsanex.zalsanex.extensions.slide
import com.zalsanex.zalsanex.extensions.space
import com.zalsanex.zalsanex.model.filter.builder.FilmsRequestBuilder
import com.zalsanex.zalsanex.ui.navigation.Route
import com.zalsanex.zalsanex.ui.shared.TitleViewHolder
import com.zalsanex.zalsanex.util.BasicListAdapter
import com.zalsanex.zalsanex.util.FragCell
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.Padding

class VideoStoreLibraryListAdapter(private val videoStoreLibraryListListener: VideoStoreLibraryListListener) :
    BasicListAdapter<VideoStoreLibraryListAdapter.Row>() {
    /**
     * Each identifier string starts with the row kind, so a rental and a history row for the same
     * product id stay distinct, for example "Rental-42" and "History-42".
     */
    sealed class Row(override val identifier: String) : FragCell {
        /**
         * Comes from the identifier string's hash, widened from Int to Long, so two rows with
         * equal identifiers always get equal values.
         */
        override val listIdentifier: Long = identifier.hashCode().toLong()
        data class Header(val section: Section) : Row("Header-${section.name}")
        data class Rental(
            val rental: VideoStoreRental,
            val isPlayButtonEnabled: Boolean = true
        ) : Row("Rental-${rental.product.id}")
        /**
         * The identifier is the same whatever the service, so two Browse rows would share an
         * identifier.
         */
        data class Browse(val service: Service) : Row("Browse-all-films")
        data class History(val rental: VideoStoreProductRelationshipPair) : Row("History-${rental.product.id}")
        /**
         * Interpolating the enum uses its name, so Section.History gives "Loading-History".
         */
        data class Loading(val section: Section) : Row("Loading-$section")
    }

    /**
     * The constant names appear on screen, because Header binding passes section.name as the title
     * text. They also form part of the header and loading identifiers, so renaming one changes
     * both.
     */
    enum class Section {
        Rentals,
        History,
    }

    data class RowViewHolder(val binding: ItemTextRowBinding) : RecyclerView.ViewHolder(binding.root)
    data class VideoStoreRentalViewHolder(val binding: ItemVideoStoreRentalBinding) : RecyclerView.ViewHolder(binding.root)
    data class VideoStoreHistoryViewHolder(val binding: ItemVideoStoreHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Must stay in step with onCreateViewHolder and onBindViewHolder, since binding casts the
     * holder to the class chosen for this number.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is Row.Header -> VIEW_HEADER
        is Row.Rental -> VIEW_RENTAL
        is Row.Browse -> VIEW_BROWSE
        is Row.History -> VIEW_HISTORY
        is Row.Loading -> VIEW_LOADING
    }
    /**
     * These numbers are only compared with each other, so any distinct values work as long as the
     * three dispatch blocks agree.
     */
    companion object {
        private const val VIEW_HEADER = 1
        private const val VIEW_RENTAL = 2
        private const val VIEW_BROWSE = 3
        private const val VIEW_HISTORY = 4
        private const val VIEW_LOADING = 5
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        VIEW_HEADER -> TitleViewHolder(parent)
        VIEW_RENTAL -> {
            val binding = ItemVideoStoreRentalBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            VideoStoreRentalViewHolder(binding)
        }
        VIEW_BROWSE -> {
            RowViewHolder(ItemTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
        VIEW_HISTORY -> {
            val binding = ItemVideoStoreHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            VideoStoreHistoryViewHolder(binding)
        }
        // Loading rows only need a placeholder view, and their binding branch does nothing.
        VIEW_LOADING -> com.zalsanex.zalsanex.ui.shared.LoadingViewHolder(parent)
        else -> throw NotImplementedError("VideoStoreLibraryListAdapter has not implemented holder for view type $viewType")
    }

    /**
     * Gives an unpadded day, the abbreviated English month, then a 12-hour time. For 3:07 PM the
     * hour prints as 3, the minute keeps two digits as 07, and the lowercase marker "pm" follows.
     */
    private val rentalDescriptionFormatter = LocalDateTime.Format {
        dayOfMonth(padding = Padding.NONE)
        space()
        monthName(MonthNames.ENGLISH_ABBREVIATED)
        chars(", ")
        amPmHour(Padding.NONE)
        chars(":")
        minute()
        amPmMarker("am", "pm")
    }
    /**
     * Gives the unpadded day, the abbreviated month and the year, so the 5th prints as 5, not 05.
     */
    private val rentalDateFormatter = LocalDateTime.Format {
        dayOfMonth(padding = Padding.NONE)
        space()
        monthName(MonthNames.ENGLISH_ABBREVIATED)
        space()
        year()
    }

    /**
     * The span runs from 0 to the whole appended length and is inclusive at the start, so text
     * inserted at the front would take the film title style but text appended after would not.
     */
    private fun productDescription(name: String, context: Context): SpannedString = buildSpannedString {
        append(name)
        setSpan(
            TextAppearanceSpan(context, R.style.Theme_Zalsanex_Text_VideoStore_FilmTitle),
            0,
            length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
        )
    }

    /**
     * Each cast here relies on getItemViewType and onCreateViewHolder pairing this row kind with
     * this holder class; a mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is Row.Header -> {
                val viewHolder = holder as TitleViewHolder
                viewHolder.bind(item.section.name)
            }
            is Row.Rental -> {
                val viewHolder = holder as VideoStoreRentalViewHolder
                val product = item.rental.product
                val summary = item.rental.productRelationship
                val relationship = item.rental.itemRelationship
                // Both the row and the poster report the same product, passing the tapped view so
                // the listener knows where the tap came from.
                viewHolder.binding.root.setOnClickListener {
                    videoStoreLibraryListListener.rentalItemDidClick(product, it)
                }
                viewHolder.binding.poster.setImageURL(product.poster?.imageWithMinimumWidth(100, true)?.url)
                viewHolder.binding.poster.setOnClickListener {
                    videoStoreLibraryListListener.rentalItemDidClick(product, it)
                }
                // Returning true marks the long press as handled, so it does not lead on to a
                // click.
                viewHolder.binding.poster.setOnLongClickListener {
                    true
                }
                // This cast throws if the listener does not also implement WatchFilmListener.
                viewHolder.binding.summaryView.setupProduct(
                    product,
                    summary,
                    watchFilmListener = videoStoreLibraryListListener as WatchFilmListener,
                    itemRelationship = relationship,
                )
                // Hides the divider only on the last item of the whole list. With 4 items, only
                // position 3 hides it, even if the next row in a section is a header.
                viewHolder.binding.separator.isVisible = position != itemCount - 1
            }
            is Row.Browse -> {
                val viewHolder = holder as RowViewHolder
                val context = viewHolder.binding.root.context
                viewHolder.binding.leftLabel.text = ContextCompat.getString(context, R.string.video_store_browse_all_films)
                // The requested sort is FilmPopularity and the title comes from the
                // video_store_browse string.
                viewHolder.binding.root.setOnClickListener {
                    // Opens the film list for this service, sorted by popularity, with a slide
                    // transition.
                    it.findNavController().navigate(
                        Route.Films(
                            requestBuilder = FilmsRequestBuilder(
                                service = item.service,
                                sort = PaginatedRequestSort.FilmsSort(FilmsSort.FilmPopularity),
                            ),
                            title = ContextCompat.getString(it.context, R.string.video_store_browse),
                        ),
                    ) {
                        // Navigation uses the shared slide transition.
                        anim { slide() }
                    }
                }
            }
            is Row.History -> {
                val viewHolder = holder as VideoStoreHistoryViewHolder
                val product = item.rental.product
                viewHolder.binding.root.setOnClickListener {
                    videoStoreLibraryListListener.historyItemDidClick(product, it)
                }
                viewHolder.binding.poster.setImageURL(product.poster?.imageWithMinimumWidth(100, true)?.url)
                viewHolder.binding.poster.setOnClickListener {
                    videoStoreLibraryListListener.historyItemDidClick(product, it)
                }
                viewHolder.binding.poster.setOnLongClickListener {
                    true
                }
                // Rebuilds a ProductPair from the relationship pair's product and relationship,
                // the form setupLibraryHistory takes.
                viewHolder.binding.summaryView.setupLibraryHistory(
                    ProductPair(item.rental.product, item.rental.relationship),
                )
                // Same last-item rule as the rental divider.
                viewHolder.binding.separator.isVisible = position != itemCount - 1
            }
            is Row.Loading -> Unit
        }
    }

    /**
     * Clears the summary views of rental and history holders so a reused holder does not keep the
     * previous product's content; other holders need no cleanup.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is VideoStoreRentalViewHolder -> {
                holder.binding.summaryView.clear()
            }
            is VideoStoreHistoryViewHolder -> {
                holder.binding.summaryView.clear()
            }
            else -> Unit
        }
        // The superclass runs after the summary view has been cleared.
        super.onViewRecycled(holder)
    }
}
