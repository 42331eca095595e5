/*
 * Merges four targeting sources into one map and copies each pair onto the given Ad Manager
 * request builder, then adds the configured app categories.
 */
package com.melrelix.playwiresdk.ads

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PlaywireSDK

class GAMRequestCreator {
  fun builder(
    adRequestBuilder: AdManagerAdRequest.Builder,
    adUnitTargeting: Map<String, String>?,
    loadTargeting: Map<String, String>?,
    unitTargeting: PWTargeting
  ): AdManagerAdRequest.Builder {
    // Each add overwrites equal keys, so unitTargeting beats PlaywireSDK.targeting, which beats
    // loadTargeting, which beats adUnitTargeting.
    val targeting =
      PWTargeting()
        .add(adUnitTargeting)
        .add(loadTargeting)
        .add(PlaywireSDK.targeting)
        .add(unitTargeting)

    targeting.targeting.forEach { entry -> adRequestBuilder.addCustomTargeting(entry.key, entry.value) }

    // Skipped if config, app or categories is null; for example, [a, b] is sent as "a,b".
    PlaywireSDK.getConfig()
      ?.app
      ?.categories
      ?.let { categories -> adRequestBuilder.addCustomTargeting("sitecont_cat", categories.joinToString(",")) }
    return adRequestBuilder
  }
}
