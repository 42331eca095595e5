/*
 * Shows a horizontal row for a Rated item: up to five star icons, then like, rewatch and review
 * icons. XML attributes read once in init decide which parts are used. The constructor builds
 * every child view up front and hides it. setRated stores the item and calls updateView.
 * updateView hides everything, clears start margins, then shows and sizes the icons in a fixed
 * order: stars, like, rewatch, review. A running anyViewVisible flag links the steps, so each
 * element gets elementSpacing as its start margin only when something before it is shown.
 */
package com.zalsanex.zalsanex.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.helpers.UIUtils.dp
import com.zalsanex.zalsanex.model.Rated
import kotlin.math.floor

class RatingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * When false, the like icon appears only for items whose rating is null, and the like
     * placeholder is never used.
     */
    private var showLikeAndRating: Boolean = true

    @get:DrawableRes
    private var starIconResId: Int = R.drawable.rating_star

    @get:DrawableRes
    private var starHalfIconResId: Int = R.drawable.rating_half

    @get:DrawableRes
    private var likeIconResId: Int = R.drawable.rating_like

    @get:DrawableRes
    private var rewatchIconResId: Int = R.drawable.poster_rewatch

    @get:DrawableRes
    private var reviewIconResId: Int = R.drawable.poster_review

    @get:ColorRes
    private var starColor: Int = R.color.textColorSecondary

    @get:ColorRes
    private var reviewColor: Int = R.color.textColorSecondary

    @get:ColorRes
    private var likeColor: Int = R.color.textColorSecondary

    @get:ColorRes
    private var rewatchColor: Int = R.color.textColorSecondary

    // Containers and views
    private val starContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
    }
    /**
     * setupViewHierarchy creates exactly five star views, and both updateView and the edit-mode
     * preview rely on indices 0 to 4.
     */
    private val starViews = mutableListOf<ImageView>()
    /**
     * The icon and placeholder views below are assigned in setupViewHierarchy, which init calls,
     * so they are set before setRated or onConfigurationChanged can run.
     */
    private lateinit var likeIconView: ImageView
    private lateinit var placeholderLike: Space
    private lateinit var rewatchIconView: ImageView
    private lateinit var placeholderRewatch: Space
    private lateinit var reviewIconView: ImageView
    private lateinit var placeholderReview: Space

    // Rated data
    private var rated: Rated? = null

    // Visibility flags
    private var showStars: Boolean = false
    private var showLike: Boolean = false
    private var showRewatch: Boolean = false
    private var showReview: Boolean = false
    /**
     * When true, absent elements still take space, as invisible stars or sized Space placeholders,
     * so several rows line up column by column.
     */
    private var shouldAlign: Boolean = false
    @get:Px
    private var elementSpacing: Int = 0

    init {
        orientation = HORIZONTAL

        // Obtain XML attributes
        context.theme.obtainStyledAttributes(attrs, R.styleable.RatingView, 0, 0).apply {
            try {
                showStars = getBoolean(R.styleable.RatingView_showStars, false)
                showLike = getBoolean(R.styleable.RatingView_showLike, false)
                showRewatch = getBoolean(R.styleable.RatingView_showRewatch, false)
                showReview = getBoolean(R.styleable.RatingView_showReview, false)
                shouldAlign = getBoolean(R.styleable.RatingView_shouldAlign, false)
                showLikeAndRating = getBoolean(R.styleable.RatingView_showLikeAndRating, true)

                starColor = getResourceId(R.styleable.RatingView_starColor, R.color.textColorSecondary)
                likeColor = getResourceId(R.styleable.RatingView_likeColor, R.color.textColorSecondary)
                rewatchColor = getResourceId(R.styleable.RatingView_rewatchColor, R.color.textColorSecondary)
                reviewColor = getResourceId(R.styleable.RatingView_reviewColor, R.color.textColorSecondary)

                starIconResId = getResourceId(R.styleable.RatingView_starIcon, R.drawable.rating_star)
                starHalfIconResId = getResourceId(R.styleable.RatingView_starHalfIcon, R.drawable.rating_half)
                likeIconResId = getResourceId(R.styleable.RatingView_likeIcon, R.drawable.rating_like)
                rewatchIconResId = getResourceId(R.styleable.RatingView_rewatchIcon, R.drawable.poster_rewatch)
                reviewIconResId = getResourceId(R.styleable.RatingView_reviewIcon, R.drawable.poster_review)

                elementSpacing = getDimensionPixelSize(R.styleable.RatingView_elementSpacing, 4.dp)
            } finally {
                recycle()
            }
        }

        // Must run after the attributes are read, because the placeholder sizes come from the
        // like, rewatch and review icon resources chosen above.
        setupViewHierarchy()

        // The layout editor never calls setRated, so a sample is drawn instead: four full stars
        // and a half star at index 4, then each enabled icon spaced the same way updateView spaces
        // it.
        if (isInEditMode) {
            if (showStars) {
                starViews.forEachIndexed { index, starView ->
                    setup(starView, if (index == 4) starHalfIconResId else starIconResId, starColor)
                }
            }
            if (showLike && showLikeAndRating) {
                setup(likeIconView, likeIconResId, likeColor)
                if (showStars) updateMarginStart(likeIconView, elementSpacing)
            }
            if (showRewatch) {
                setup(rewatchIconView, rewatchIconResId, rewatchColor)
                if (showStars || (showLike && showLikeAndRating)) updateMarginStart(rewatchIconView, elementSpacing)
            }
            if (showReview) {
                setup(reviewIconView, reviewIconResId, reviewColor)
                if (showStars || (showLike && showLikeAndRating) || showRewatch) updateMarginStart(reviewIconView, elementSpacing)
            }
        }
    }

    private fun setupViewHierarchy() {
        // Setup starContainer
        addView(starContainer)

        // Initialize starViews and add them to starContainer
        repeat(5) {
            ImageView(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                visibility = GONE
                starContainer.addView(this)
                starViews.add(this)
            }
        }

        likeIconView = createIconView()
        // Each placeholder is added right after its icon, giving the child order stars, like, like
        // placeholder, rewatch, rewatch placeholder, review, review placeholder; updateView shows
        // at most one of each pair.
        placeholderLike = createPlaceholderView(likeIconResId)

        rewatchIconView = createIconView()
        placeholderRewatch = createPlaceholderView(rewatchIconResId)

        reviewIconView = createIconView()
        placeholderReview = createPlaceholderView(reviewIconResId)
    }

    private fun createIconView(): ImageView {
        return ImageView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // Tint starts cleared, and setup applies the real tint whenever the icon is shown.
            imageTintList = null
            visibility = GONE
            addView(this)
        }
    }

    /**
     * Builds a hidden Space as large as the given icon scaled by the font scale, with toInt
     * truncating. For example, a 24x24 px drawable at fontScale 1.3 gives 31x31 px. Throws if the
     * resource yields no drawable. The size is fixed here, at creation.
     */
    private fun createPlaceholderView(sourceIcon: Int): Space {
        // Retrieve the drawable and calculate size based on user's font scale
        val drawable = ContextCompat.getDrawable(context, sourceIcon)
            ?: throw IllegalArgumentException("Invalid drawable resource ID")
        val userFontScale = context.resources.configuration.fontScale
        val scaledWidth = (drawable.intrinsicWidth * userFontScale).toInt()
        val scaledHeight = (drawable.intrinsicHeight * userFontScale).toInt()
        return Space(context).apply {
            layoutParams = LayoutParams(scaledWidth, scaledHeight)
            visibility = GONE
            addView(this)
        }
    }

    // Public API to set the Rated data and update the view
    fun setRated(rated: Rated) {
        this.rated = rated
        updateView()
    }

    private fun updateView() {
        // Obtain rated or exit early if null
        val rated = this.rated ?: return

        // Reset visibilities for every element
        resetViewVisibility()
        // Margins are cleared first because each margin depends on which earlier elements are
        // shown for this item, and a previous item's spacing would otherwise linger.
        clearAllMargins()

        val ratingValue = rated.rating
        var anyViewVisible = false

        // Handle stars
        if (showStars && ratingValue != null) {
            starContainer.visibility = VISIBLE
            anyViewVisible = true

            // Example: rating 3.5 gives floorRating 3 and a fraction of 0.5, which is above 0.1,
            // so indices 0 to 2 get full stars and index 3 a half star. Rating 3.05 shows three
            // stars and no half star.
            val floorRating = floor(ratingValue).toInt()
            val showHalfStar = (ratingValue - floorRating) > 0.1

            starViews.forEachIndexed { index, view ->
                when {
                    index < floorRating -> setup(view, starIconResId, starColor)
                    index == floorRating && showHalfStar -> setup(view, starHalfIconResId, starColor)
                    // INVISIBLE keeps each unused star's full width, so aligned rows all reserve
                    // five star slots; without alignment those stars are GONE and the row shrinks.
                    shouldAlign -> {
                        setup(view, starIconResId, starColor)
                        view.visibility = INVISIBLE
                    }
                    else -> view.visibility = GONE
                }
            }

        } else if (showStars && shouldAlign) {
            // With a null rating and alignment on, all five stars take space invisibly so the
            // following icons stay in the same columns as rated rows.
            starContainer.visibility = VISIBLE
            anyViewVisible = true

            starViews.forEach { view ->
                setup(view, starIconResId, starColor)
                view.visibility = INVISIBLE
            }
        }

        // Handle Like
        if (showLike && rated.isLike && (rated.rating == null || showLikeAndRating)) {
            // The like icon needs isLike, and, when a rating exists, showLikeAndRating must allow
            // both to appear together.
            if (anyViewVisible) updateMarginStart(likeIconView, elementSpacing)
            setup(likeIconView, likeIconResId, likeColor)
            anyViewVisible = true
        } else if (showLike && showLikeAndRating && shouldAlign) {
            // The like placeholder is only used when showLikeAndRating is true, since otherwise
            // the like column is not meant to exist beside ratings.
            if (anyViewVisible) updateMarginStart(placeholderLike, elementSpacing)
            placeholderLike.visibility = INVISIBLE
            anyViewVisible = true
        }

        // Handle Rewatch
        if (showRewatch && rated.isRewatch) {
            // Rewatch and review follow the same pattern as like: an icon when the item has it,
            // otherwise an invisible placeholder when aligning, each spaced only if an earlier
            // element counted as visible.
            if (anyViewVisible) updateMarginStart(rewatchIconView, elementSpacing)
            setup(rewatchIconView, rewatchIconResId, rewatchColor)
            anyViewVisible = true
        } else if (showRewatch && shouldAlign) {
            if (anyViewVisible) updateMarginStart(placeholderRewatch, elementSpacing)
            placeholderRewatch.visibility = INVISIBLE
            anyViewVisible = true
        }

        // Handle Review
        if (showReview && rated.hasReview()) {
            if (anyViewVisible) updateMarginStart(reviewIconView, elementSpacing)
            setup(reviewIconView, reviewIconResId, reviewColor)
            anyViewVisible = true
        } else if (showReview && shouldAlign) {
            if (anyViewVisible) updateMarginStart(placeholderReview, elementSpacing)
            placeholderReview.visibility = INVISIBLE
            anyViewVisible = true
        }

        // Final visibility check
        visibility = if (anyViewVisible) VISIBLE else GONE
    }

    // Ensure layout updates when user changes font size
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Running updateView again calls setup, which resizes every shown icon for the new font
        // scale; the placeholder sizes set at creation are not recomputed.
        if (rated != null) {
            updateView()
        }
    }

    /**
     * Puts every child back to GONE, so updateView shows only what the current item and flags call
     * for.
     */
    private fun resetViewVisibility() {
        starContainer.visibility = GONE
        starViews.forEach { it.visibility = GONE }
        likeIconView.visibility = GONE
        rewatchIconView.visibility = GONE
        reviewIconView.visibility = GONE
        placeholderLike.visibility = GONE
        placeholderRewatch.visibility = GONE
        placeholderReview.visibility = GONE
    }

    private fun clearAllMargins() {
        updateMarginStart(likeIconView, 0)
        updateMarginStart(rewatchIconView, 0)
        updateMarginStart(reviewIconView, 0)
        updateMarginStart(placeholderLike, 0)
        updateMarginStart(placeholderRewatch, 0)
        updateMarginStart(placeholderReview, 0)
    }

    /**
     * Sets the icon and tint, then sizes the view to the drawable's width times the font scale,
     * with the height keeping the aspect ratio. For example, a 20x16 drawable at fontScale 1.5
     * gives width 30 and height 30 × 0.8 = 24. Ends by making the view VISIBLE, so callers wanting
     * INVISIBLE set it afterwards. If the drawable is null, it returns before resizing and
     * visibility is unchanged.
     */
    @SuppressLint("UseCompatLoadingForColorStateLists")
    private fun setup(view: ImageView, iconResId: Int, colorResId: Int) {
        view.setImageResource(iconResId)
        view.imageTintList = view.context.getColorStateList(colorResId)

        // Retrieve drawable and compute final dimension if available
        val drawable = view.drawable ?: return
        val userFontScale = view.context.resources.configuration.fontScale
        val finalWidth = (drawable.intrinsicWidth * userFontScale).toInt()
        val finalHeight = (finalWidth * (drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth)).toInt()

        // Apply dimensions to layout params
        val params = view.layoutParams as LayoutParams
        params.width = finalWidth
        params.height = finalHeight
        view.layoutParams = params
        view.visibility = VISIBLE
    }

    /**
     * Reassigning layoutParams requests a new layout, so the changed margin takes effect without a
     * separate call.
     */
    private fun updateMarginStart(view: View, margin: Int) {
        val params = view.layoutParams as LayoutParams
        params.marginStart = margin
        view.layoutParams = params
    }
}
