/*
 * Turns an offer's pricing phases into one disclosure sentence. Each phase becomes a clause built
 * from its price, currency and ISO period, and the clauses are joined with ", then". The last
 * phase's recurrence picks a renewal or a no-renewal ending. The ProductDetails overloads copy
 * billing phases into Phase and delegate to the list versions, and one unusable phase makes the
 * whole result null.
 */
package com.zalsanex.zalsanex.ui.fragments.upgrade

import com.android.billingclient.api.ProductDetails

/**
 * Builds the billing disclosure text from a subscription offer's pricing phases.
 */
object SubscriptionTerms {

    /**
     * Disclosure text for the offer, or null when its phases are empty or
     * can't be described.
     */
    fun describe(offer: ProductDetails.SubscriptionOfferDetails): String? =
        disclosure(offer)?.text

    /** Disclosure text plus the first phase's price. */
    fun disclosure(offer: ProductDetails.SubscriptionOfferDetails): Disclosure? {
        // Order is kept, so the first entry prices the purchase and the last decides renewal.
        val phases = offer.pricingPhases.pricingPhaseList.map {
            Phase(it.formattedPrice, it.priceCurrencyCode, it.billingPeriod, it.billingCycleCount, it.recurrenceMode)
        }
        return disclosure(phases)
    }

    /** Formats the given phases. */
    fun describe(phases: List<Phase>): String? =
        disclosure(phases)?.text

    fun disclosure(phases: List<Phase>): Disclosure? {
        if (phases.isEmpty()) return null
        val lastRecurring = phases.last().recurrence == 1
        // Each return null in this inline lambda exits disclosure itself. Example: "$0.99" USD P1M
        // mode 2 with 3 cycles, then "$4.99" USD P1M mode 1, gives "USD $0.99 every month for 3
        // billing periods, then USD $4.99 every month" plus the renewal ending.
        val parts = phases.mapIndexed { i, p ->
            val period = period(p.period)?.removePrefix("1 ") ?: return null
            if (p.price.isBlank() || p.currency.isBlank()) return null
            // The code is prefixed only when the formatted price lacks it: "€4.99" with "EUR"
            // becomes "EUR €4.99".
            val price = if (p.price.contains(p.currency)) p.price else "${p.currency} ${p.price}"
            when (p.recurrence) {
                // Infinite recurrence is only valid on the last phase.
                1 -> if (i == phases.lastIndex) {
                    "$price every $period"
                } else {
                    return null
                }
                // Non-recurring
                3 -> "$price for ${period(p.period)}"
                // Finite recurring
                2 -> if (p.cycles >= 1) {
                    val term = if (p.cycles == 1) "billing period" else "billing periods"
                    "$price every $period for ${p.cycles} $term"
                } else {
                    return null
                }
                else -> return null // unknown recurrence mode
            }
        }
        val tail = if (lastRecurring) {
            ". Automatically renews until you cancel. " +
                "Cancel before your next renewal in Google Play, under Payments and subscriptions, then Subscriptions."
        } else {
            ". This plan does not automatically renew."
        }
        val first = phases.first()
        val purchasePrice = if (first.price.contains(first.currency)) first.price else "${first.currency} ${first.price}"
        return Disclosure(
            text = parts.joinToString(", then ") + tail,
            purchasePrice = purchasePrice,
        )
    }

    /** ISO 8601 duration (P1M, P7D, P1Y) → "1 month" style phrase. */
    internal fun period(iso: String): String? {
        // The whole string must be one positive count and one unit, so P1Y2M, P0D or P01M give
        // null.
        val match = Regex("""P([1-9][0-9]*)([DWMY])""").matchEntire(iso) ?: return null
        // toIntOrNull gives null when the digit run overflows Int.
        val n = match.groupValues[1].toIntOrNull() ?: return null
        val unit = when (match.groupValues[2]) {
            "D" -> "day"
            "W" -> "week"
            "M" -> "month"
            "Y" -> "year"
            else -> return null
        }
        return "$n $unit${if (n == 1) "" else "s"}"
    }

    data class Phase(
        val price: String,
        val currency: String,
        val period: String,
        val cycles: Int,
        val recurrence: Int,
    )

    data class Disclosure(
        val text: String,
        val purchasePrice: String,
    )
}
