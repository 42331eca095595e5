/*
 * Shows a member's bio as a collapsible text block whose content follows the profile view model's
 * member. The root observes the member, fills descriptionView with processed HTML, and hides
 * itself when the bio is null or blank. A pre-draw listener, which removes itself once a layout
 * exists, checks whether the last laid-out line is ellipsized. If it is, it sets both truncation
 * flags and shows the more indicator. Taps on the text or the expand view then toggle between
 * three lines and unlimited lines. They do this through animateDescriptionToLines, which animates
 * the text height and the indicator's alpha together.
 */
package com.zalsanex.zalsanex.ui.fragments.member

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalsanex.api.model.Member
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.helpers.LinkMovementMethodOverride
import com.zalsanex.zalsanex.helpers.TextViewHelper
import com.zalsanex.zalsanex.util.destinationViewModels

class MemberDescriptionFragment : Fragment(), ViewTreeObserver.OnPreDrawListener {

    companion object {

        fun newInstance() =
            MemberDescriptionFragment()
    }

    private val model: MemberProfileViewModel by destinationViewModels()
    private var member: Member? = null

    internal lateinit var descriptionView: TextView
    internal lateinit var moreContentView: ImageView

    private lateinit var expandBioView: View

    private var isTruncated = false
    private var wasTruncated = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater
        .inflate(R.layout.fragment_member_description, container, false)
        .apply {
            // onPreDraw unregisters this listener itself once the text has a layout, so the
            // listener normally fires only until the first real layout.
            viewTreeObserver.addOnPreDrawListener(this@MemberDescriptionFragment)
            visibility = View.GONE

            (this as? RelativeLayout)?.layoutTransition?.setAnimateParentHierarchy(false)

            // LiveData delivers only once the view lifecycle is at least started, so the lateinit
            // views assigned below are set before this block runs.
            model.member().observe(viewLifecycleOwner) { member ->
                this@MemberDescriptionFragment.member = member

                val text = member?.bio
                // A null or blank bio hides the whole block but leaves any earlier text in place.
                if (text.isNullOrBlank()) {
                    visibility = View.GONE
                    return@observe
                }

                descriptionView.text = TextViewHelper.processString(TextViewHelper.createSpannableStringFromHTML(text))
                descriptionView.setOnTouchListener(LinkMovementMethodOverride())

                visibility = View.VISIBLE
            }

            descriptionView = findViewById(R.id.descriptionView)
            moreContentView = findViewById(R.id.moreContentView)
            expandBioView = findViewById(R.id.expanded_bio)

            // This toggles only for a bio found truncated. While truncated it expands to unlimited
            // lines and fades the indicator to 0, otherwise it collapses back to 3 lines and alpha
            // 1.
            descriptionView.setOnClickListener {
                if (wasTruncated) {
                    animateDescriptionToLines(
                        if (isTruncated) Integer.MAX_VALUE else 3,
                        if (isTruncated) 0F else 1F
                    )
                    isTruncated = !isTruncated
                }
            }

            // This shares isTruncated with the text's click handler, so either view can undo a
            // toggle made from the other.
            expandBioView.setOnClickListener {
                if (wasTruncated) {
                    animateDescriptionToLines(
                        if (isTruncated) Integer.MAX_VALUE else 3,
                        if (isTruncated) 0F else 1F
                    )
                    isTruncated = !isTruncated
                }
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()

        // This covers a view destroyed before onPreDraw ever saw a layout and removed the listener
        // itself.
        view?.viewTreeObserver?.removeOnPreDrawListener(this)
    }

    /**
     * Records the current height, applies the new line limit and remeasures up to the fragment
     * view's width to get the target height. It then pins maxHeight to the old height and animates
     * it to the target over 250 ms. For example, a collapsed height of 60 px and an expanded
     * height of 200 px give a maxHeight animated from 60 to 200.
     */
    private fun animateDescriptionToLines(maxLines: Int, alpha: Float) {
        val currentTextViewHeight = descriptionView.measuredHeight
        descriptionView.maxLines = maxLines

        descriptionView.measure(
            View.MeasureSpec.makeMeasureSpec(requireView().width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val newDescriptionViewHeight = descriptionView.measuredHeight
        // Without this pin the view would jump straight to its new size before the animation
        // starts.
        descriptionView.maxHeight = currentTextViewHeight

        val heightAnimation = ObjectAnimator.ofInt(
            descriptionView, "maxHeight", newDescriptionViewHeight
        )
        val alphaAnimation = ObjectAnimator.ofFloat(
            moreContentView, "alpha", alpha
        )

        AnimatorSet().run {
            playTogether(heightAnimation, alphaAnimation)
            duration = 250
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // TextView keeps only one height limit, so animating maxHeight replaces the
                    // line limit set earlier; this restores it.
                    descriptionView.maxLines = maxLines
                }

                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * Returning true always lets drawing proceed. While the layout is still null the listener
     * stays attached for the next pass.
     */
    override fun onPreDraw(): Boolean {
        val view = view ?: return true
        descriptionView.layout?.let {
            if (it.getEllipsisCount(descriptionView.lineCount - 1) > 0) {
                wasTruncated = true
                isTruncated = true
            }

            view.viewTreeObserver.removeOnPreDrawListener(this)
        }

        // Runs on every pass until removal, so the indicator follows the flag set above.
        moreContentView.visibility = if (isTruncated) View.VISIBLE else View.GONE

        return true
    }
}
