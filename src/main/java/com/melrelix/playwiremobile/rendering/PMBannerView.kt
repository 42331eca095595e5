package com.melrelix.playwiremobile.rendering

import android.content.Context
import android.widget.FrameLayout

import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.ads.PMBannerAdLoader

class PMBannerView(context: Context, bannerLoader: PMBannerAdLoader): FrameLayout(context), PMAdViewPresenterDelegate {
    private val presenter = PMAdViewPresenter(bannerLoader)

    init {
        presenter.setBannerHolder(this)
        presenter.setDelegate(this)
    }

    /**
     * Each new banner is wired to the presenter, both as banner delegate and, when its view is a
     * player, as player delegate; the old banner and its player are detached from it.
     */
    override fun didChangeAdPresenterBanner(presenter: PMAdViewPresenter, oldBanner: PMBannerAd?, newBanner: PMBannerAd?) {
        oldBanner?.delegate = null
        (oldBanner?.adView as? PMAdPlayerView)?.delegate = null
        newBanner?.delegate = presenter
        (newBanner?.adView as? PMAdPlayerView)?.delegate = presenter
    }
}
