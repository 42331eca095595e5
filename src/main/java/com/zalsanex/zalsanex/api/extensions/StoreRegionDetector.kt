/*
 * Works out the store region as a three-letter ISO country code by asking Google Play Billing for
 * the account's billing country. resolveRegion needs the application context, then
 * fetchBillingIso3 builds a billing client and waits for its connection. It then requests the
 * billing config and converts the returned two-letter code with toIso3Country. A missing context,
 * a non-OK response or an unknown code all end as a null region rather than an exception.
 */
package com.zalsanex.zalsanex.api.extensions

import android.content.Context
import android.os.LocaleList
import android.telephony.TelephonyManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.zalsanex.zalsanex.ZalsanexApplication
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal object StoreRegionDetector {

    suspend fun resolveRegion(): StoreRegion? {
        val context = ZalsanexApplication.getContext() ?: return null
        val iso3 = fetchBillingIso3(context) ?: return null
        return StoreRegion(countryCodeIso3 = iso3, source = Source.GOOGLE_BILLING)
    }

    private suspend fun fetchBillingIso3(context: Context): String? {
        // The purchase listener does nothing, because this client is only used to read the billing
        // config.
        val client = BillingClient.newBuilder(context)
            .setListener { _, _ -> }
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .enablePrepaidPlans()
                    .build()
            )
            .build()
        // This resumes on any setup result, including failure, so after a failed setup the config
        // request below reports a non-OK code and the result becomes null.
        client.startConnectionSuspend()
        val iso2 = suspendCancellableCoroutine { cont ->
            client.getBillingConfigAsync(
                GetBillingConfigParams.newBuilder().build()
            ) { billingResult, billingConfig ->
                val code = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    billingConfig?.countryCode
                } else null
                // Resumes with null on a non-OK response or a missing config, so the conversion
                // below is skipped.
                cont.resume(code)
            }
        }
        return iso2?.let { toIso3Country(it) }
    }

    // Prefers the SIM country, falling back to the network country.
    private fun fetchSimIso3(context: Context): String? {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
        val sim = manager.simCountryIso?.uppercase(Locale.ROOT)?.takeIf { it.isNotBlank() }
        val network = manager.networkCountryIso?.uppercase(Locale.ROOT)?.takeIf { it.isNotBlank() }
        val iso2 = sim ?: network ?: return null
        return toIso3Country(iso2)
    }

    private fun fetchLocaleIso3(): String? {
        val locale = if (!LocaleList.getDefault().isEmpty()) LocaleList.getDefault().get(0) else Locale.getDefault()
        val iso2 = locale.country.uppercase(Locale.ROOT).takeIf { it.isNotBlank() } ?: return null
        return toIso3Country(iso2)
    }

    // Returns null when the code is not a valid region.
    fun toIso3Country(twoLetterCode: String): String? = try {
        // For example, "DE" gives "DEU". A malformed region makes setRegion throw, and a region
        // with no three-letter code makes isO3Country throw; both cases are caught and give null.
        Locale.Builder().setRegion(twoLetterCode).build().isO3Country
    } catch (e: Exception) {
        null
    }

}
