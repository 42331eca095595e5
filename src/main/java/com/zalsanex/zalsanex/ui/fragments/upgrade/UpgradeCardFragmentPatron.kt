/*
 * Supplies the Patron tier's badge, three paragraphs and banner string, and drives the purchase
 * banner from two sources: the shared view model's patron offers and the member account. The offer
 * observer sets the button label, its enabled state and click action, the terms text and the
 * price. The account callback sets the banner colors, the renewal text and whether the button is
 * visible. Both paths end with updatePurchaseVisibility. super.onViewCreated must run first,
 * because it switches viewModel to the activity-scoped instance and fills in the layout.
 */
package com.zalsanex.zalsanex.ui.fragments.upgrade

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.zalsanex.api.model.MemberAccount
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.R

class UpgradeCardFragmentPatron : UpgradeCardFragment() {

    override fun getBadgeResourceID(): Int {
        return R.drawable.patron_upgrade_badge
    }

    override fun getParagraphIDs(): List<Int> {
        return listOf(
            R.string.upgrade_text_patron_p1,
            R.string.upgrade_text_patron_p2,
            R.string.upgrade_text_patron_p3
        )
    }

    override fun getBannerStringID(): Int {
        return R.string.upgrade_year_patron
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops here if the view has already been torn down.
        val binding = this._binding ?: return

        val store = viewModel.patronOffers
        store.observe(viewLifecycleOwner) { offer ->
            if (offer.base == null) {
                binding.cardBannerButton.text = "Loading…"
                binding.cardBannerButton.isEnabled = false
                binding.cardBannerButton.setOnClickListener(null)
                binding.subscriptionTerms.text = "Loading subscription terms…"
                binding.cardBannerPrice.text = null
                updatePurchaseVisibility()
                return@observe
            }
            // An offer with a base plan but no product leaves the state from the previous emission
            // in place.
            val product = offer.product ?: return@observe

            // Prefer the discounted offer when one exists.
            val activePlan = offer.discount ?: offer.base
            // A null disclosure shows the fallback message, leaves the price empty so it stays
            // hidden, and disables the button below.
            val disclosure = SubscriptionTerms.disclosure(activePlan)
            binding.subscriptionTerms.text = disclosure?.text
                ?: "We couldn’t load the subscription terms. Please try again."
            binding.cardBannerPrice.text = disclosure?.purchasePrice
            updatePurchaseVisibility()

            binding.cardBannerButton.text = "Subscribe"
            binding.cardBannerButton.isEnabled = disclosure != null
            // Captures this emission's product and plan; a later emission replaces the listener.
            binding.cardBannerButton.setOnClickListener {
                val requireActivity = requireActivity()
                viewModel.buyProduct(requireActivity, product, activePlan)
            }
        }
    }

    override fun configureForMemberAccount(memberAccount: MemberAccount?) {
        // Called from the base class observer, which can fire when no binding exists, so it
        // returns early in that case.
        val binding = this._binding ?: return

        // Reset everything
        binding.cardBanner.setBackgroundColor(
            ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        )
        // Hidden by default; only the Member branch and the Pro branch with a blank, null or
        // google subscription type show it again.
        binding.cardBannerButton.isVisible = false
        binding.cardBannerBody.text = resources.getText(getBannerStringID())
        binding.cardBannerRenew.apply {
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.textColorLight
                )
            )
            text = ""
            isVisible = false
        }
        // Adjust the banner for the member's status
        when (memberAccount?.member?.memberStatus) {
            MemberStatus.Patron -> {
                binding.cardBanner.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.snackBarSuccessBackground)
                )
                binding.cardBannerBody.text = getString(R.string.subscribed_as_patron)
                binding.cardBannerBody.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.textColorPrimary)
                )
                // Example: with an active subscription and 12 days left, the renews_in string is
                // formatted with 12; otherwise the text reads "12 days remaining".
                binding.cardBannerRenew.text = if (memberAccount.hasActiveSubscription == true) {
                    getString(R.string.renews_in, memberAccount.membershipDaysRemaining)
                } else {
                    "${memberAccount.membershipDaysRemaining} days remaining"
                }
                binding.cardBannerRenew.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.textColorPrimary)
                )
                binding.cardBannerRenew.isVisible = true
            }

            MemberStatus.Pro -> {
                // A null, blank or google subscription type can buy here; any other type gets the
                // available_in text with the remaining days instead of a button.
                if (memberAccount.subscriptionType.isNullOrBlank() ||
                    memberAccount.subscriptionType == "google"
                ) {
                    binding.cardBannerButton.isVisible = true
                } else {
                    binding.cardBannerRenew.text =
                        getString(R.string.available_in, memberAccount.membershipDaysRemaining)
                    binding.cardBannerRenew.isVisible = true
                }
            }

            MemberStatus.Member -> {
                binding.cardBannerButton.isVisible = true
            }

            MemberStatus.Crew -> {
                // Crew members get no purchase button, and tapping anywhere on the card opens the
                // cross-streams dialog.
                binding.root.setOnClickListener {
                    crossStreamsDialog()
                }
            }

            else -> {}
        }
        updatePurchaseVisibility()

        // Applies on top of the status branch: any non-null subscription type other than google
        // also makes the card open that dialog. The reset above does not touch root click
        // listeners, so one set here or in the Crew branch stays in place on later calls.
        memberAccount?.subscriptionType?.let {
            if (it != "google") {
                binding.root.setOnClickListener {
                    crossStreamsDialog()
                }
            }
        }
    }
}
