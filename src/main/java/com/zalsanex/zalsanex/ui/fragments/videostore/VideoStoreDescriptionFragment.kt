/*
 * Shows a product description that starts clamped and lets the user tap to expand or collapse it
 * with a height animation. A pre-draw listener registered in onViewCreated waits until the
 * description has a layout and checks whether its last line was ellipsized. It records the result
 * in wasTruncated and isTruncated, then unregisters itself, so the check happens once. Clicks
 * toggle only when the text was truncated at that check, animating maxHeight and the indicator's
 * alpha together. setDescriptionText does nothing before the view exists or after it is destroyed.
 */
package com.zalsanex.zalsanex.ui.fragments.videostore

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.zalsanex.zalsanex.databinding.FragmentVideoStoreProductDescriptionBinding

class VideoStoreDescriptionFragment : Fragment(), ViewTreeObserver.OnPreDrawListener {

    /**
     * Non-null only between onCreateView and onDestroyView; every later use goes through a null
     * check.
     */
    private var binding: FragmentVideoStoreProductDescriptionBinding? = null
    /**
     * Set once when the first layout shows ellipsis and never cleared; clicks do nothing while it
     * is false.
     */
    private var wasTruncated = false
    /**
     * Current collapsed state, flipped on each click right after its animation starts.
     */
    private var isTruncated = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVideoStoreProductDescriptionBinding.inflate(inflater, container, false)

        return requireNotNull(binding).root
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val nonNullViewBinding = binding ?: return
        super.onViewCreated(view, savedInstanceState)

        // Removed in onPreDraw once a layout exists, or in onDestroyView if that never happened.
        view.viewTreeObserver.addOnPreDrawListener(this)
        view.setOnClickListener {
            if (wasTruncated) {
                // When collapsed, it expands to unlimited lines and fades the indicator out; when
                // expanded, it clamps back to 6 lines and fades the indicator in.
                animateDescriptionToLines(nonNullViewBinding, if (isTruncated) Integer.MAX_VALUE else 6, if (isTruncated) 0f else 1f)
                isTruncated = !isTruncated
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Covers the case where onPreDraw never saw a layout and so never removed itself.
        binding?.root?.viewTreeObserver?.removeOnPreDrawListener(this)
        binding = null
    }

    override fun onPreDraw(): Boolean {
        // Returning true lets the frame draw; with no binding there is nothing to measure.
        val nonNullViewBinding = binding ?: return true
        val layout = nonNullViewBinding.descriptionView.layout

        // layout may not be laid out and ready yet, keep listening until it is
        if (layout != null) {
            // When maxLines clamps the text, the ellipsis sits on the last shown line, so a count
            // above zero there means text was cut.
            val ellipsisCount = layout.getEllipsisCount(nonNullViewBinding.descriptionView.lineCount - 1)
            if (ellipsisCount > 0) {
                wasTruncated = true
                isTruncated = true
            }

            nonNullViewBinding.root.viewTreeObserver.removeOnPreDrawListener(this)
        }

        // Runs on every pre-draw until a layout appears, keeping the indicator hidden while
        // isTruncated is still false.
        nonNullViewBinding.moreContentView.isVisible = isTruncated
        return true
    }

    fun setDescriptionText(text: String) {
        binding?.descriptionView?.text = text
    }

    private fun animateDescriptionToLines(
        binding: FragmentVideoStoreProductDescriptionBinding,
        numLines: Int,
        targetAlpha: Float,
    ) {
        // The target height comes from setting maxLines first and re-measuring at most the
        // fragment view's width with unbounded height. Going from 6 lines to Integer.MAX_VALUE,
        // for example, yields the full text height.
        val currentHeight = binding.descriptionView.measuredHeight
        binding.descriptionView.maxLines = numLines
        binding.descriptionView.measure(
            MeasureSpec.makeMeasureSpec(requireView().width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        )
        val expandedHeight = binding.descriptionView.measuredHeight
        // Start the animation from the current height
        binding.descriptionView.maxHeight = currentHeight
        AnimatorSet().apply {
            // Each animator is given only a target value, so it reads the current maxHeight or
            // alpha as its start.
            playTogether(
                ObjectAnimator.ofInt(
                    binding.descriptionView,
                    "maxHeight",
                    expandedHeight,
                ),
                ObjectAnimator.ofFloat(
                    binding.moreContentView,
                    "alpha",
                    targetAlpha,
                )
            )
            duration = 250L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Reapplies the line limit once the height animation finishes; a cancelled
                    // animation skips this.
                    binding.descriptionView.maxLines = numLines
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        }.start()
    }
}
