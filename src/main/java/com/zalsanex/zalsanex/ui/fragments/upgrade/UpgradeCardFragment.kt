/*
 * Builds an upgrade card fragment whose badge, body paragraphs and banner text come from abstract
 * methods that each subclass implements. onCreateView inflates the binding and observes the view
 * model's current member account, passing each value to configureForMemberAccount. onViewCreated
 * then swaps in the activity-scoped view model and lays out the badge, the paragraphs and the
 * banner. The binding is valid only between onCreateView and onDestroyView. Subclasses call
 * updatePurchaseVisibility after they change the purchase button or the price, so the terms,
 * divider and price stay in step with the button.
 */
package com.zalsanex.zalsanex.ui.fragments.upgrade

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.zalsanex.api.model.MemberAccount
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.databinding.FragmentUpgradeCardBinding
import com.zalsanex.zalsanex.databinding.ItemUpgradeCardParagraphBinding
import com.zalsanex.zalsanex.ui.fragments.modals.NoCrossStreamDialogFragment

abstract class UpgradeCardFragment : Fragment() {

    /**
     * Assigned twice: onCreateView sets a fragment-scoped instance, and onViewCreated replaces it
     * with the activity-scoped one when an activity is attached. Subclasses that read it after
     * super.onViewCreated therefore get the activity instance.
     */
    protected lateinit var viewModel: UpgradeViewModel

    protected var _binding: FragmentUpgradeCardBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so callbacks that may run late
     * check _binding instead.
     */
    protected val binding get() = _binding!!

    protected abstract fun getParagraphIDs(): List<Int>

    protected abstract fun getBannerStringID(): Int

    protected abstract fun getBadgeResourceID(): Int

    protected abstract fun configureForMemberAccount(memberAccount: MemberAccount?)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUpgradeCardBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this).get(UpgradeViewModel::class.java)

        // Tied to the view lifecycle, so updates stop once the view is destroyed; each new account
        // value reconfigures the card.
        viewModel.currentMemberAccount().observe(viewLifecycleOwner) { memberAccount ->
            configureForMemberAccount(memberAccount)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            viewModel = ViewModelProvider(it).get(UpgradeViewModel::class.java)
        }

        val badgeDrawable = ContextCompat.getDrawable(requireContext(), getBadgeResourceID())
        binding.cardBadgeImage.setImageDrawable(badgeDrawable)
        val paragraphMarginPx = resources.getDimensionPixelSize(R.dimen.upgrade_double_padding)
        val dmSemiBold = ResourcesCompat.getFont(requireContext(), R.font.graphik_app_semibold)

        // Layout the paragraphs
        binding.cardBody.removeAllViews()
        // The body is cleared first so rebuilding does not duplicate paragraphs; an empty list
        // leaves the body empty.
        getParagraphIDs().forEachIndexed { i, paragraphID ->
            val paragraph =
                ItemUpgradeCardParagraphBinding.inflate(layoutInflater, binding.cardBody, false)
            paragraph.root.apply {
                text = resources.getText(paragraphID).withBoldTypeface(dmSemiBold)
                // Set a top margin for all paragraphs except the first one
                if (i > 0) {
                    // The cast relies on the paragraph having been inflated against cardBody with
                    // attachToRoot false, which gives it that parent's margin params.
                    val params = (layoutParams as ViewGroup.MarginLayoutParams)
                    params.topMargin = paragraphMarginPx
                    layoutParams = params
                }
            }
            binding.cardBody.addView(paragraph.root)
        }

        binding.cardBannerBody.text = resources.getText(getBannerStringID())

        // Push the body down by the badge height, less a 14dp overlap, never below zero.
        val cardBodyParams = binding.cardBody.layoutParams as ViewGroup.MarginLayoutParams
        // Example: a 120px badge at density 2.0 gives 120 - 28 = 92px; a missing drawable gives 0
        // - 28, which is coerced to 0.
        cardBodyParams.topMargin = (badgeDrawable?.intrinsicHeight ?: 0).minus(
            (14 * resources.displayMetrics.density).toInt()
        ).coerceAtLeast(0)
        binding.cardBody.layoutParams = cardBodyParams
    }

    /**
     * Replaces every bold StyleSpan in resource text with a TypefaceSpan of the given font over
     * the same range, so bold markup renders in that font. A null font or a plain, unspanned
     * string is returned unchanged, and spans other than bold are carried over by the
     * SpannableString copy.
     */
    private fun CharSequence.withBoldTypeface(boldTypeface: Typeface?): CharSequence {
        if (boldTypeface == null) return this
        val spanned = this as? Spanned ?: return this

        val spannable = SpannableString(spanned)
        spannable.getSpans(0, spannable.length, StyleSpan::class.java)
            .filter { it.style == Typeface.BOLD }
            .forEach { span ->
                val start = spannable.getSpanStart(span)
                val end = spannable.getSpanEnd(span)
                spannable.removeSpan(span)
                spannable.setSpan(
                    TypefaceSpan(boldTypeface),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }

        return spannable
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so no view references are held after the view is gone.
        _binding = null
    }

    /**
     * The terms and the divider copy the button's visibility, and the price shows only when the
     * button is visible and the price text is non-blank.
     */
    protected fun updatePurchaseVisibility() {
        binding.subscriptionTerms.visibility = binding.cardBannerButton.visibility
        binding.subscriptionDivider.visibility = binding.cardBannerButton.visibility
        binding.cardBannerPrice.isVisible =
            binding.cardBannerButton.isVisible && !binding.cardBannerPrice.text.isNullOrBlank()
    }

    protected fun crossStreamsDialog() {
        NoCrossStreamDialogFragment().show(childFragmentManager, "no-cross-streams")
    }
}
