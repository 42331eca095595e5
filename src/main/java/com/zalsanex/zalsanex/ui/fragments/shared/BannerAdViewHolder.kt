/*
 * Puts a banner ad into a RecyclerView row. The constructor builds the banner at the given size
 * and adds client tags when the host context is AdTargetable. It then inserts the banner as the
 * row's first child at the given height. Loading waits until the banner is attached to a window,
 * and if ads are not yet loaded and enabled, a main-thread coroutine waits for that flag to turn
 * true. After one load the attach listener removes itself, so later reattachments do not load
 * again.
 */
package com.zalsanex.zalsanex.ui.fragments.shared

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.melrelix.playwiresdk.ads.view.banner.PWBannerView
import com.zalsanex.zalsanex.databinding.ItemBannerAdBinding
import com.zalsanex.zalsanex.services.AdsManager
import com.zalsanex.zalsanex.ui.interaction.AdTargetable
import com.zalsanex.zalsanex.ui.interaction.adTargetingTags

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class BannerAdViewHolder(
  val binding: ItemBannerAdBinding,
  height: Int,
  adSize: String,
) : RecyclerView.ViewHolder(binding.root) {

  private var adView: PWBannerView

  init {
    adView = PWBannerView(binding.root.context, adSize)

    // Add keyword targeting
    (binding.root.context as? AdTargetable)?.let {
      val tags = it.adTargetingTags
      Log.d(TAG, "[ADS4LIFE] ad targeting tags: ${tags?.joinToString(prefix = "[", postfix = "]")}")
      tags?.let {
        adView.targeting.setClientTags(it)
        Log.d(TAG, adView.targeting.toString())
      }
    }

    val layoutParams = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      height,
    )
    // Index 0 puts the banner ahead of any views the inflated layout already holds, with the
    // caller's height and the parent's width.
    binding.root.addView(adView, 0, layoutParams)
    adView.addOnAttachStateChangeListener(
      object : View.OnAttachStateChangeListener {
        private var waitJob: Job? = null
        override fun onViewAttachedToWindow(v: View) {
          // Cancelling any earlier pending wait keeps a single waiter per attachment, and
          // Main.immediate starts it at once when already on the main thread.
          if (AdsManager.adsLoadedAndEnabled.value) load() else {
            waitJob?.cancel()
            waitJob =
              CoroutineScope(Dispatchers.Main.immediate).launch {
                // Suspends until the flag emits true, skipping false values.
                AdsManager.adsLoadedAndEnabled.first { it }
                load()
              }
          }
        }

        override fun onViewDetachedFromWindow(v: View) {
          waitJob?.cancel()
          waitJob = null
          Log.d(TAG, "[ADS4LIFE] Ad detached from window but not cleaned up?")
        }

        private fun load() {
          Log.d(TAG, "[ADS4LIFE] Loading ad")
          adView.load()
          adView.removeOnAttachStateChangeListener(this)
        }
      },
    )
  }

  companion object {
    private const val TAG = "BannerAdViewHolder"
  }

  /**
   * Inflates without attaching to the parent, because RecyclerView adds row views itself.
   */
  constructor(parent: ViewGroup, height: Int, adSize: String) : this(
    ItemBannerAdBinding.inflate(
      LayoutInflater.from(parent.context),
      parent,
      false,
    ),
    height,
    adSize,
  )

  fun destroyAd() {
    Log.d(TAG, "[ADS4LIFE] Destroying ads")
    adView?.destroy()
  }
}
