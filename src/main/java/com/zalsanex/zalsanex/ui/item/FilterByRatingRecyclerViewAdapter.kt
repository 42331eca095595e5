/*
 * Shows a list of text option rows followed by two star-rating rows, and records the user's rating
 * filter choice in a shared RatedOptionData. Clicking a text row picks an option, shows or hides
 * the rating rows through bindings kept from view creation, and reports the click to the listener.
 * Touches on the star rows go to StarRatingTouchListener instances whose delegate is this adapter.
 * ratingDone keeps the minimum no greater than the maximum and repaints both rows. The star rows
 * can only be repainted or toggled once their views have been created, because their bindings are
 * captured in onCreateViewHolder.
 */
package com.zalsanex.zalsanex.ui.item

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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

class FilterByRatingRecyclerViewAdapter(
    val ratedOptionData: RatedOptionData, private val context: Context
) : AbstractRecyclerViewAdapter<RecyclerView.ViewHolder>(), StarRatingChangeListener {

    companion object {
        /**
         * View types returned by getItemViewType and dispatched on in onCreateViewHolder and
         * onBindViewHolder.
         */
        const val TEXT_ROW = 0
        const val RATING_ROW = 1
        const val RATING_IN_RANGE_ROW = 2
    }

    /**
     * Only the text rows; the two rating rows always follow it and are not part of this list.
     */
    var data: List<StaticDataRow> = ArrayList()

    /**
     * Reports items even when data is empty, since getItemCount is never below 2.
     */
    override fun hasItems() = true

    /**
     * Working bounds, starting at the full range 0 to 5. They are used for painting when
     * ratedOptionData leaves a bound null, and they are kept across option changes.
     */
    private var currentMinRating: Double = 0.0
    private var currentMaxRating: Double = 5.0

    /**
     * Set in onCreateViewHolder, and only the most recently created binding is kept. Until then
     * the null-safe calls below do nothing.
     */
    private var ratingRowBinding: ItemRatedRowBinding? = null
    private var ratedInRangeRowBinding: ItemRatedInRangeRowBinding? = null

    enum class RatingType {
        Min,
        Max
    }

    /**
     * The RatingType given here comes back as the context argument of the delegate callbacks,
     * which route on it.
     */
    private val touchMinRatingListener = StarRatingTouchListener(RatingType.Min)
    private val touchMaxRatingListener = StarRatingTouchListener(RatingType.Max)

    enum class RatedOption {
        All,
        NotRated,
        Rated,
        RatedInRange
    }

    /**
     * A null field means no option chosen or no bound set.
     */
    class RatedOptionData {
        var ratedOption: RatedOption? = null
        var minRating: Double? = null
        var maxRating: Double? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TEXT_ROW -> {
                val binding = ItemCheckRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TextViewHolder(binding)
            }
            RATING_ROW -> {
                val binding = ItemRatedRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ratingRowBinding = binding
                RatingViewHolder(binding)
            }
            RATING_IN_RANGE_ROW -> {
                val binding = ItemRatedInRangeRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ratedInRangeRowBinding = binding
                RatingInRangeViewHolder(binding)
            }
            else -> throw IllegalArgumentException("$viewType is Unknown")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType) {
            TEXT_ROW -> {
                val textViewHolder = holder as TextViewHolder
                textViewHolder.leftLabel.text = data[position].leftText
                if (data[position].isSelected) textViewHolder.checkmarkImage.visibility = View.VISIBLE
                else textViewHolder.checkmarkImage.visibility = View.GONE
                // The handler reads the position captured at bind time. It matches the "Rated" and
                // "Rated in range" rows by their label text, and any other row by its item value.
                textViewHolder.binding.root.setOnClickListener { view ->
                    if (data[position].leftText == "Rated") {
                        ratingRowBinding?.root?.visibility = View.VISIBLE
                        ratedInRangeRowBinding?.root?.visibility = View.GONE
                        ratingRowBinding?.leftLabel?.text = "Rating"
                        ratedOptionData.ratedOption = RatedOption.Rated
                        // A single rating sets only a minimum bound. The maximum is reset to 5 and
                        // cleared, while the minimum is kept.
                        currentMaxRating = 5.0
                        ratedOptionData.maxRating = null
                    } else if (data[position].leftText == "Rated in range") {
                        ratingRowBinding?.root?.visibility = View.VISIBLE
                        ratingRowBinding?.leftLabel?.text = "Minimum rating"
                        ratedInRangeRowBinding?.root?.visibility = View.VISIBLE
                        ratedOptionData.ratedOption = RatedOption.RatedInRange
                        // The maximum bound is always stored here, even if the max stars were
                        // never touched. With the defaults it would be 5.0.
                        ratedOptionData.maxRating = currentMaxRating
                    } else {
                        // Both NotRated and All clear both bounds. The working bounds are not
                        // reset, so they reappear if a rating option is chosen again.
                        if (data[position].item == RequestLogEntryWhereRated.Rated.No) {
                            ratedOptionData.ratedOption = RatedOption.NotRated
                        } else ratedOptionData.ratedOption = RatedOption.All
                        ratingRowBinding?.root?.visibility = View.GONE
                        ratedInRangeRowBinding?.root?.visibility = View.GONE
                        ratedOptionData.maxRating = null
                        ratedOptionData.minRating = null
                    }
                    // A listener must be set before any text row is clicked, since the non-null
                    // assertion throws otherwise.
                    listener!!.onItemClick(view!!, position)
                }
            }
            RATING_ROW -> {
                val ratingViewHolder = holder as RatingViewHolder
                touchMinRatingListener.delegate = this
                ratingViewHolder.rateWrapper.setOnTouchListener(touchMinRatingListener)
                // A stored minimum overrides the working value; without one, the last working
                // value is painted.
                ratedOptionData.minRating?.let {
                    currentMinRating = it
                    updateDisplayedStarRating(currentMinRating, RatingType.Min)
                } ?: run {
                    updateDisplayedStarRating(currentMinRating, RatingType.Min)
                }
                ratingViewHolder.leftLabel.text = if (ratedOptionData.ratedOption == RatedOption.Rated) "Rating" else "Minimum rating"
                // The row is visible only for Rated and RatedInRange, which matches what the click
                // handler sets.
                ratingViewHolder.binding.root.visibility = if (ratedOptionData.ratedOption == RatedOption.Rated || ratedOptionData.ratedOption == RatedOption.RatedInRange) View.VISIBLE else View.GONE
            }
            RATING_IN_RANGE_ROW -> {
                val ratingInRangeViewHolder = holder as RatingInRangeViewHolder
                touchMaxRatingListener.delegate = this
                ratingInRangeViewHolder.rateWrapper.setOnTouchListener(touchMaxRatingListener)
                // Same as the minimum row: a stored maximum replaces the working value before
                // painting.
                ratedOptionData.maxRating?.let {
                    currentMaxRating = it
                    updateDisplayedStarRating(currentMaxRating, RatingType.Max)
                } ?: run {
                    updateDisplayedStarRating(currentMaxRating, RatingType.Max)
                }
                ratingInRangeViewHolder.leftLabel.text = "Maximum rating"
                ratingInRangeViewHolder.binding.root.visibility = if (ratedOptionData.ratedOption == RatedOption.RatedInRange) View.VISIBLE else View.GONE
            }
        }
    }

    // Text rows, followed by the rating row and the rating-in-range row
    override fun getItemCount(): Int {
        return data.size + 2
    }

    /**
     * For example, with three text rows, positions 0 to 2 are text rows, position 3 is the rating
     * row and position 4 is the range row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position < data.size -> TEXT_ROW
            position == data.size -> RATING_ROW
            else -> RATING_IN_RANGE_ROW
        }
    }

    /**
     * Dragging needs no handling here; only the updates and the final value matter.
     */
    override fun ratingDragBegan(context: Any?) {
    }

    override fun ratingDragEnded(context: Any?) {
    }

    /**
     * Each of the ten images tagged rateStar1 to rateStar10 stands for half a star. A rating of
     * 3.5 gives 7 half steps, so images 1 to 7 get the accent colour and 8 to 10 the dark colour.
     * toLong truncates, so 3.7 also gives 7.
     */
    override fun updateDisplayedStarRating(rating: Double, context: Any?) {
        val newValueInHalfSteps = (rating * 2).toLong()
        // The context argument picks which row to paint. Any value other than Min or Max paints
        // nothing.
        if (context == RatingType.Min) {
            for (i in 1..10) {
                ratingRowBinding?.starRatingBinding?.rateWrapper?.findViewWithTag<View>("rateStar$i")
                    ?.let {
                        (it as? ImageView)?.setColorFilter(
                            ContextCompat.getColor(
                                this.context, if (newValueInHalfSteps >= i) R.color.colorAccent else R.color.colorPrimaryDark
                            ), PorterDuff.Mode.SRC_IN
                        )
                    }
            }
            // Forces the wrapper to redraw after the colour filters change.
            ratingRowBinding?.starRatingBinding?.rateWrapper?.invalidate()
        } else if (context == RatingType.Max) {
            for (i in 1..10) {
                ratedInRangeRowBinding?.starRatingBinding?.rateWrapper?.findViewWithTag<View>("rateStar$i")
                    ?.let {
                        (it as? ImageView)?.setColorFilter(
                            ContextCompat.getColor(
                                this.context, if (newValueInHalfSteps >= i) R.color.colorAccent else R.color.colorPrimaryDark
                            ), PorterDuff.Mode.SRC_IN
                        )
                    }
            }
            ratedInRangeRowBinding?.starRatingBinding?.rateWrapper?.invalidate()
        }
    }

    /**
     * The final value is stored, and the other bound is pushed along when it would cross. For
     * example, with a max of 3, a new min of 4 raises the max to 4; with a min of 4, a new max of
     * 2 lowers the min to 2.
     */
    override fun ratingDone(rating: Double, context: Any?) {
        if (context == RatingType.Min) {
            if (rating != currentMinRating) {
                currentMinRating = rating
                ratedOptionData.minRating = currentMinRating
                if (currentMinRating > currentMaxRating) {
                    currentMaxRating = currentMinRating
                    ratedOptionData.maxRating = currentMaxRating
                }
            }
        }
        else if (context == RatingType.Max) {
            if (rating != currentMaxRating) {
                currentMaxRating = rating
                ratedOptionData.maxRating = currentMaxRating
                if (currentMaxRating < currentMinRating) {
                    currentMinRating = currentMaxRating
                    ratedOptionData.minRating = currentMinRating
                }
            }
        }
        // Both rows are repainted, because a change to either bound can move the other.
        updateDisplayedStarRating(currentMaxRating, RatingType.Max)
        updateDisplayedStarRating(currentMinRating, RatingType.Min)
    }

    /**
     * Nothing to reset; data and ratedOptionData are left as they are.
     */
    override fun clear() {
    }

    /**
     * Receives each text row click after ratedOptionData has been updated.
     */
    var listener: RowSelectionListener? = null

    /**
     * Holders expose the views that onBindViewHolder sets. rateWrapper is the container that
     * receives the star touch listener.
     */
    inner class TextViewHolder(val binding: ItemCheckRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val leftLabel: TextView = binding.leftLabel
        val checkmarkImage: ImageView = binding.checkmark
    }

    inner class RatingViewHolder(val binding: ItemRatedRowBinding) : RecyclerView.ViewHolder(binding.root)  {
        val leftLabel: TextView = binding.leftLabel
        val rateWrapper: LinearLayout = binding.starRatingBinding.rateWrapper
    }

    inner class RatingInRangeViewHolder(val binding: ItemRatedInRangeRowBinding) : RecyclerView.ViewHolder(binding.root)  {
        val leftLabel: TextView = binding.leftLabel
        val rateWrapper: LinearLayout = binding.starRatingBinding.rateWrapper
    }

}
