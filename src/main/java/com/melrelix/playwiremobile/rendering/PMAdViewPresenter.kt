package com.melrelix.playwiremobile.rendering

import android.view.ViewGroup
import com.melrelix.playwiremobile.ads.PMAd
import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.ads.PMBannerAdDelegate
import com.melrelix.playwiremobile.ads.PMBannerAdLoader

/**
 * Loads banners through its loader and shows the current one in the holder view; a new banner
 * replaces the old one, a no fill keeps it.
 */
class PMAdViewPresenter(private val bannerLoader: PMBannerAdLoader) : PMBannerAdDelegate, PMAdPlayerViewDelegate {
    private var delegate: PMAdViewPresenterDelegate? = null
    private var currentBanner: PMBannerAd? = null
    private var holder: ViewGroup? = null

    val banner: PMBannerAd? get() = currentBanner
    val bannerHolder: ViewGroup? get() = holder

    init {
        bannerLoader.load { newBanner -> if (newBanner != null) setBanner(newBanner) }
    }

    fun setDelegate(delegate: PMAdViewPresenterDelegate?) {
        this.delegate = delegate
    }

    fun setBannerHolder(newHolder: ViewGroup?) {
        if (newHolder == holder) return
        val adView = currentBanner?.adView
        currentBanner?.willStartContextChange()
        if (adView != null) {
            (adView.parent as? ViewGroup)?.removeView(adView)
            (holder as? PMAdViewPresenterViewHolder)?.didEndPresentingAd(this, false)
        }
        holder = newHolder
        if (adView != null && newHolder != null) {
            (newHolder as? PMAdViewPresenterViewHolder)?.willStartPresentingAd(this, false)
            newHolder.addView(adView)
        }
        currentBanner?.didEndContextChange()
    }

    private fun setBanner(newBanner: PMBannerAd?) {
        val oldBanner = currentBanner
        val viewHolder = holder as? PMAdViewPresenterViewHolder
        if (newBanner != null) viewHolder?.willStartPresentingAd(this, oldBanner != null)
        oldBanner?.adView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        oldBanner?.cleanup()
        currentBanner = newBanner
        newBanner?.adView?.let { holder?.addView(it) }
        if (newBanner == null && oldBanner != null) viewHolder?.didEndPresentingAd(this, false)
        delegate?.didChangeAdPresenterBanner(this, oldBanner, newBanner)
    }

    fun cleanup() {
        setBanner(null)
    }

    override fun adClicked(ad: PMAd) {}

    override fun adImpressed(ad: PMAd) {
        bannerLoader.adImpressed(ad)
    }

    override fun bannerAdFinishedPlaying(banner: PMBannerAd) {}

    override fun fullScreenPressed(adPlayerView: PMAdPlayerView) {}

    override fun closePressed(adPlayerView: PMAdPlayerView) {
        setBanner(null)
    }
}
