/*
 * Supplies the Pro tier's badge, paragraphs and banner string to the shared upgrade card, and
 * fills its banner from two separate paths. Once the view exists, it observes the view model's Pro
 * offers to set the price, the terms and the subscribe button. On its own,
 * configureForMemberAccount reshapes the banner for the member's status. Both paths end by calling
 * updatePurchaseVisibility, and both return without doing anything if the binding is gone.
 */
package com.zalsanex.zalsanex.ui.fragments.upgrade

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.R

class UpgradeCardFragmentPro: UpgradeCardFragment() {
    override fun getBadgeResourceID(): Int {
        return R.drawable.pro_upgrade_badge
    }

    override fun getParagraphIDs(): List<Int> {
        return listOf(R.string.upgrade_text_pro_p1,
                R.string.upgrade_text_pro_p2,
                R.string.upgrade_text_pro_p3,
                R.string.upgrade_text_pro_p4)
    }

    override fun getBannerStringID(): Int {
        return R.string.upgrade_year_pro
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the binding is already null, no observer is registered at all.
        val binding = this._binding ?: return

        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed. Each
        // emission replaces the button's previous click listener.
        viewModel.proOffers.observe(viewLifecycleOwner) { pricing ->
            val base = pricing.base
            if (base != null) {
                // A base offer without a product leaves the UI exactly as the previous emission
                // set it, for example still showing the loading state.
                val product = pricing.product ?: return@observe
                // Prefer the discounted offer when one exists
                val details = pricing.discount ?: base

                // A null disclosure shows the fallback message, clears the price and disables the
                // button.
                val disclosure = SubscriptionTerms.disclosure(details)

                binding.subscriptionTerms.setText(
                    disclosure?.text ?: "We couldn’t load the subscription terms. Please try again."
                )
                binding.cardBannerPrice.setText(disclosure?.purchasePrice)
                updatePurchaseVisibility()

                binding.cardBannerButton.setText("Subscribe")
                binding.cardBannerButton.setEnabled(disclosure != null)
                binding.cardBannerButton.setOnClickListener {
                    // The product and details captured by this emission are what a tap buys, until
                    // a later emission replaces the listener.
                    viewModel.buyProduct(requireActivity(), product, details)
                }
            } else {
                // With no base offer yet, the card shows a loading state and drops the click
                // listener so taps do nothing.
                binding.cardBannerButton.setText("Loading…")
                binding.cardBannerButton.setEnabled(false)
                binding.cardBannerButton.setOnClickListener(null)
                binding.subscriptionTerms.setText("Loading subscription terms…")
                binding.cardBannerPrice.setText(null)
                updatePurchaseVisibility()
            }
        }
    }

    /**
     * Resets the background, the button, the body text and the renew line first, so styling from a
     * previous status does not carry over into the new one.
     */
    override fun configureForMemberAccount(memberAccount: MemberAccount?) {
        val binding = this._binding ?: return

        binding.cardBanner.setBackgroundColor(
                ContextCompat.getColor(this.requireContext(), R.color.colorPrimary)
        )
        binding.cardBannerButton.setVisibility(View.GONE)
        binding.cardBannerBody.setText(this.resources.getText(this.getBannerStringID()))
        binding.cardBannerRenew.setTextColor(
                ContextCompat.getColor(this.requireContext(), R.color.textColorLight)
        )
        binding.cardBannerRenew.setText("")
        binding.cardBannerRenew.setVisibility(View.GONE)
        // A null account or member gives a null status, which matches no branch below, so the
        // banner keeps the defaults.
        val memberStatus = memberAccount?.member?.memberStatus

        if (memberStatus==MemberStatus.Pro) {
            binding.cardBanner.setBackgroundColor(
                    ContextCompat.getColor(
                            this.requireContext(),
                            R.color.snackBarSuccessBackground
                    )
            )
            binding.cardBannerBody.setText(this.getString(R.string.subscribed_as_pro))
            binding.cardBannerBody.setTextColor(
                    ContextCompat.getColor(this.requireContext(), R.color.textColorPrimary)
            )
            // With 12 days left, an active subscription shows renews_in formatted with 12.
            // Otherwise the text reads "12 days remaining".
            binding.cardBannerRenew.setText(
                    if (memberAccount?.hasActiveSubscription==true) {
                        this.getString(
                                R.string.renews_in,
                                memberAccount.membershipDaysRemaining

                        )
                    } else {
                        "${memberAccount?.membershipDaysRemaining} days remaining"
                    }
            )
            binding.cardBannerRenew.setTextColor(
                    ContextCompat.getColor(this.requireContext(), R.color.textColorPrimary)
            )
            binding.cardBannerRenew.setVisibility(View.VISIBLE)
        } else if (memberStatus==MemberStatus.Patron) {
            binding.cardBannerRenew.setText(this.getString(
                    R.string.available_in,
                    memberAccount?.membershipDaysRemaining
            ))
            binding.cardBannerRenew.setVisibility(View.VISIBLE)
        } else if (memberStatus==MemberStatus.Member) {
            binding.cardBannerButton.setVisibility(View.VISIBLE)
        } else if (memberStatus==MemberStatus.Crew) {
            // For Crew, a tap anywhere on the card opens the cross-streams dialog.
            binding.root.setOnClickListener {
                this.crossStreamsDialog()
            }
        }

        updatePurchaseVisibility()

        // Subscriptions from other stores open the cross-streams dialog
        memberAccount?.subscriptionType?.let { subscriptionType ->
            if (subscriptionType!="google") {
                binding.root.setOnClickListener {
                    crossStreamsDialog()
                }
            }
        }
    }
}
