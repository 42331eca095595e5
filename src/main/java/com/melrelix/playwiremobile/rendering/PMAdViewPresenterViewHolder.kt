package com.melrelix.playwiremobile.rendering

/**
 * A banner holder view that wants to know when a presenter starts or stops showing an ad in it.
 */
interface PMAdViewPresenterViewHolder {
    fun willStartPresentingAd(presenter: PMAdViewPresenter, refresh: Boolean)
    fun didEndPresentingAd(presenter: PMAdViewPresenter, willRefresh: Boolean)
}
