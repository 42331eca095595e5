/*
 * Shows a filter list made of check-marked text rows from data, followed by two fixed star-rating
 * rows: one for a single or minimum rating and one for a maximum rating. Tapping a text row sets
 * ratedOption in the shared RatedOptionData, shows or hides the rating rows through bindings kept
 * from onCreateViewHolder, and then notifies listener. Star touches come back through ratingDone
 * tagged Min or Max, which keeps the minimum at or below the maximum and writes both into
 * ratedOptionData. On bind, currentMinRating and currentMaxRating are reloaded from
 * ratedOptionData when it holds values.
 */
package com.zalsanex.zalsanex.ui.fragments.filters.rating

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.ItemCheckRowBinding
import com.zalsanex.zalsanex.databinding.ItemRatedInRangeRowBinding
import com.zalsanex.zalsanex.databinding.ItemRatedRowBinding
import com.zalsanex.zalsanex.model.StaticDataRow
import com.zalsanex.zalsanex.model.filter.RequestLogEntryWhereRated
import com.zalsanex.zalsanex.ui.interaction.RowSelectionListener
import com.zalsanex.zalsanex.ui.interaction.StarRatingChangeListener
import com.zalsanex.zalsanex.ui.interaction.StarRatingTouchListener
import com.zalsanex.zalsanex.ui.item.AbstractRecyclerViewAdapter

/**
 * ratedOptionData is changed in place, so the object passed in carries the chosen option and
 * bounds back to whoever created the adapter.
 */
class FilterByRatingRecyclerViewAdapter(val ratedOptionData: RatedOptionData, private val context: Context) : AbstractRecyclerViewAdapter<RecyclerView.ViewHolder>(),
    StarRatingChangeListener {
    /**
     * Dereferenced with !! when a text row is tapped, so it must be set before the list is used.
     */
    var listener: RowSelectionListener? = null
    /**
     * Fills positions 0 until data.size; a row whose leftText is "Rated" or "Rated in range"
     * selects that mode, and every other row falls through to NotRated or All.
     */
    var data: MutableList<StaticDataRow> = mutableListOf()

    /**
     * Kept from onCreateViewHolder so that click handlers and updateDisplayedStarRating can reach
     * the rating rows outside of binding; getItemCount adds one row of each type.
     */
    private var ratingRowBinding: ItemRatedRowBinding? = null
    private var ratedInRangeRowBinding: ItemRatedInRangeRowBinding? = null

    enum class RatedOption {
        All, NotRated, Rated, RatedInRange
    }

    enum class RatingType {
        Min, Max
    }

    /**
     * A null ratedOption hides both rating rows on bind, and a null minRating or maxRating means
     * no stored bound.
     */
    class RatedOptionData {
        var ratedOption: RatedOption? = null
        var minRating: Double? = null
        var maxRating: Double? = null
    }

    /**
     * Starts at the full 0 to 5 span; ratingDone keeps currentMinRating no higher than
     * currentMaxRating.
     */
    private var currentMinRating = 0.0
    private var currentMaxRating: Double = 5.0
    /**
     * The RatingType given to each touch listener is what reaches updateDisplayedStarRating and
     * ratingDone as from, telling the two rows apart.
     */
    private val touchMinRatingListener = StarRatingTouchListener(RatingType.Min)
    private val touchMaxRatingListener = StarRatingTouchListener(RatingType.Max)

    inner class TextViewHolder(val binding: ItemCheckRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val leftLabel = binding.leftLabel
        val checkmarkImage = binding.checkmark
    }
    inner class RatingViewHolder(val binding: ItemRatedRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val leftLabel = binding.leftLabel
        val rateWrapper = binding.starRatingBinding.rateWrapper
    }
    inner class RatingInRangeViewHolder(val binding: ItemRatedInRangeRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val leftLabel = binding.leftLabel
        val rateWrapper = binding.starRatingBinding.rateWrapper
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            TEXT_ROW -> {
                val binding = ItemCheckRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                holder = TextViewHolder(binding)
            }
            RATING_ROW -> {
                val binding = ItemRatedRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // Only the latest inflated rating row is remembered; that binding is what later
                // clicks and repaints act on.
                ratingRowBinding = binding
                holder = RatingViewHolder(binding)
            }
            RATING_IN_RANGE_ROW -> {
                val binding = ItemRatedInRangeRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ratedInRangeRowBinding = binding
                holder = RatingInRangeViewHolder(binding)
            }
            else -> throw IllegalArgumentException("$viewType is Unknown")
        }
        return holder
    }

    /**
     * Returns true even when data is empty, because the two rating rows are always counted.
     */
    override fun hasItems(): Boolean {
        return true
    }

    override fun updateDisplayedStarRating(rating: Double, from: Any?) {
        // Counts half stars, truncating: a rating of 3.7 gives 7, so the views tagged rateStar1 to
        // rateStar7 get colorAccent and rateStar8 to rateStar10 get colorPrimaryDark.
        val ratingHalves = (rating * 2).toLong()
        // Min repaints the first rating row and Max repaints the range row; any other from value
        // draws nothing.
        if (from == RatingType.Min) {
            for (i in 1..10) {
                (ratingRowBinding?.starRatingBinding?.rateWrapper?.findViewWithTag<View>("rateStar$i") as? ImageView)?.setColorFilter(ContextCompat.getColor(context, if (ratingHalves >= i) R.color.colorAccent else R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN)
            }
            // Invalidated after tinting so the wrapper redraws with the new colours.
            ratingRowBinding?.starRatingBinding?.rateWrapper?.invalidate()
        } else if (from == RatingType.Max) {
            for (i in 1..10) {
                (ratedInRangeRowBinding?.starRatingBinding?.rateWrapper?.findViewWithTag<View>("rateStar$i") as? ImageView)?.setColorFilter(ContextCompat.getColor(context, if (ratingHalves >= i) R.color.colorAccent else R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN)
            }
            ratedInRangeRowBinding?.starRatingBinding?.rateWrapper?.invalidate()
        }
    }

    override fun ratingDragBegan(from: Any?) {}

    /**
     * Example: with min 2 and max 3, setting min to 4 also raises max to 4; setting max to 1 would
     * instead lower min to 1.
     */
    override fun ratingDone(rating: Double, from: Any?) {
        if (from == RatingType.Min) {
            // A rating equal to the current one leaves ratedOptionData untouched, so a still-null
            // bound stays null.
            if (rating != currentMinRating) {
                currentMinRating = rating
                ratedOptionData.minRating = currentMinRating

                if (currentMinRating > currentMaxRating) {
                    currentMaxRating = currentMinRating
                    ratedOptionData.maxRating = currentMaxRating
                }
            }
        }
        else if (from == RatingType.Max) {
            if (rating != currentMaxRating) {
                currentMaxRating = rating
                ratedOptionData.maxRating = currentMaxRating

                if (currentMaxRating < currentMinRating) {
                    currentMinRating = currentMaxRating
                    ratedOptionData.minRating = currentMinRating
                }
            }
        }
        // Both rows are repainted because changing one bound may have pushed the other.
        updateDisplayedStarRating(currentMaxRating, from = RatingType.Max)
        updateDisplayedStarRating(currentMinRating, from = RatingType.Min)
    }

    override fun ratingDragEnded(from: Any?) {}

    override fun onBindViewHolder(@NonNull holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.getItemViewType()) {
            TEXT_ROW -> {
                val typedHolder = holder as TextViewHolder
                typedHolder.leftLabel.text = data[position].leftText
                if (data[position].isSelected) {
                    typedHolder.checkmarkImage.visibility = View.VISIBLE
                } else {
                    typedHolder.checkmarkImage.visibility = View.GONE
                }
                // user interactions
                typedHolder.binding.root.setOnClickListener { view ->
                    if (data[position].leftText == "Rated") {
                        // The "Rated" row shows only the first rating row, labelled Rating, and
                        // clears maxRating while resetting currentMaxRating to 5, so only a
                        // minimum value is kept.
                        ratingRowBinding?.root?.visibility = View.VISIBLE
                        ratedInRangeRowBinding?.root?.visibility = View.GONE
                        ratingRowBinding?.leftLabel?.text = "Rating"
                        ratedOptionData.ratedOption = RatedOption.Rated

                        currentMaxRating = 5.0
                        ratedOptionData.maxRating = null
                    }
                    else if (data[position].leftText == "Rated in range") {
                        // The "Rated in range" row shows both rows and stores currentMaxRating at
                        // once, so the range has an upper value (5.0 by default) even if the
                        // maximum stars are never touched.
                        ratingRowBinding?.root?.visibility = View.VISIBLE
                        ratingRowBinding?.leftLabel?.text = "Minimum rating"
                        ratedInRangeRowBinding?.root?.visibility = View.VISIBLE
                        ratedOptionData.ratedOption = RatedOption.RatedInRange
                        ratedOptionData.maxRating = currentMaxRating
                    }
                    else {
                        // Any other row maps item Rated.No to NotRated and anything else to All,
                        // hides both rating rows and clears both bounds.
                        if (data[position].item == RequestLogEntryWhereRated.Rated.No) {
                            ratedOptionData.ratedOption = RatedOption.NotRated
                        }
                        else {
                            ratedOptionData.ratedOption = RatedOption.All
                        }
                        ratingRowBinding?.root?.visibility = View.GONE
                        ratedInRangeRowBinding?.root?.visibility = View.GONE
                        ratedOptionData.maxRating = null
                        ratedOptionData.minRating = null
                    }
                    // Runs after ratedOptionData is updated, so the listener sees the new choice.
                    listener!!.onItemClick(view, position)
                }
            }
            RATING_ROW -> {
                val typedHolder = holder as RatingViewHolder
                // The delegate is set on every bind so star gestures report back to this adapter's
                // ratingDone.
                touchMinRatingListener.delegate = this
                typedHolder.rateWrapper.setOnTouchListener(touchMinRatingListener)

                // Restores the stored minimum after a rebind; when none is stored, the last
                // in-memory value is redrawn instead.
                if (ratedOptionData.minRating != null) {
                    currentMinRating = ratedOptionData.minRating!!
                    updateDisplayedStarRating(ratedOptionData.minRating!!, RatingType.Min)
                }
                else {
                    updateDisplayedStarRating(currentMinRating, RatingType.Min)
                }
                // The label and visibility repeat what the click handler sets, so a rebind shows
                // the same state as a click.
                typedHolder.leftLabel.text = if (ratedOptionData.ratedOption == RatedOption.Rated) "Rating" else "Minimum rating"

                typedHolder.binding.root.visibility = if (ratedOptionData.ratedOption == RatedOption.Rated || ratedOptionData.ratedOption == RatedOption.RatedInRange) View.VISIBLE else View.GONE
            }
            RATING_IN_RANGE_ROW -> {
                val typedHolder = holder as RatingInRangeViewHolder
                touchMaxRatingListener.delegate = this
                typedHolder.rateWrapper.setOnTouchListener(touchMaxRatingListener)

                // Same restore logic as the minimum row, for the upper bound.
                if (ratedOptionData.maxRating != null) {
                    currentMaxRating = ratedOptionData.maxRating!!
                    updateDisplayedStarRating(ratedOptionData.maxRating!!, RatingType.Max)
                }
                else {
                    updateDisplayedStarRating(currentMaxRating, RatingType.Max)
                }
                // The maximum row is visible only in RatedInRange mode.
                typedHolder.binding.root.visibility = if (ratedOptionData.ratedOption == RatedOption.RatedInRange) View.VISIBLE else View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        // The two extra rows are the rating rows: with three data rows there are five items, and
        // positions 3 and 4 are rating rows.
        return data.size + 2
    }

    /**
     * Leaves data and the ratings as they are.
     */
    override fun clear() {
        // nothing
    }

    override fun getItemViewType(position: Int): Int {
        // With data.size 3, positions 0 to 2 are text rows, 3 is RATING_ROW and 4 is
        // RATING_IN_RANGE_ROW.
        if (position < data.size) {
            return TEXT_ROW
        }
        else if (position == data.size) {
            return RATING_ROW
        }
        return RATING_IN_RANGE_ROW
    }

    companion object {
        /**
         * These view type values are what onCreateViewHolder and onBindViewHolder switch on; any
         * other value makes onCreateViewHolder throw.
         */
        const val TEXT_ROW = 0
        const val RATING_ROW = 1
        const val RATING_IN_RANGE_ROW = 2
    }
}
