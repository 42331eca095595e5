package com.melrelix.playwiremobile.rendering

import com.melrelix.playwiremobile.ads.PMBannerAd

/**
 * Told by a PMAdViewPresenter when its banner is replaced or removed.
 */
interface PMAdViewPresenterDelegate {
    fun didChangeAdPresenterBanner(presenter: PMAdViewPresenter, oldBanner: PMBannerAd?, newBanner: PMBannerAd?)
}
