/*
 * Moves one presenter's banner between an inline host view and a floating corner view as the
 * inline slot changes, and tracks its progress in FloatingBannerState. The inlineView setter
 * drives the transitions: it tells the presenter which holder to use and lays the floating view
 * over the old or new slot. initializeState rebuilds the state from the presenter whenever the
 * banner changes. setupBannerDelegate routes banner and player callbacks to the presenter while
 * inline and to this object while cornered, so full-screen and playback-end events act on the
 * floating view there.
 */
package com.melrelix.playwiremobile.rendering.floatingbanner

import android.view.View
import android.view.ViewGroup

import com.melrelix.playwiremobile.ads.PMAd
import com.melrelix.playwiremobile.ads.PMBannerAd
import com.melrelix.playwiremobile.ads.PMBannerAdDelegate
import com.melrelix.playwiremobile.rendering.PMAdPlayerView
import com.melrelix.playwiremobile.rendering.PMAdPlayerViewDelegate
import com.melrelix.playwiremobile.rendering.PMAdViewPresenter
import com.melrelix.playwiremobile.rendering.PMAdViewPresenterDelegate

internal class PMFloatingBanner(
    private val presenter: PMAdViewPresenter,
    private val floatingView: PMFloatingView) :
    PMAdViewPresenterDelegate,
    PMBannerAdDelegate,
    PMAdPlayerViewDelegate {

    /**
     * Read only when the banner leaves its last inline slot and moves to the corner.
     */
    var preferredCorner = FloatingViewCorner.BOTTOM_RIGHT
    private var state = FloatingBannerState.PREPARING

    init {
        presenter.setDelegate(this)
        floatingView.visibility = View.INVISIBLE
        initializeState()
    }

    private var _inlineView: ViewGroup? = null
    var inlineView: ViewGroup?
        get() = _inlineView
        set(newInlineView) {
            // Assigning the current slot again is ignored, so no layout or holder change is
            // repeated.
            if (_inlineView == newInlineView) return

            when (state) {
                FloatingBannerState.PREPARING -> {
                    presenter.setBannerHolder(newInlineView)
                }

                FloatingBannerState.PREPARED -> {
                    presenter.setBannerHolder(newInlineView)
                    // A null slot keeps a waiting banner in PREPARED with no holder; a real slot
                    // makes it inline.
                    if (newInlineView != null) {
                        state = FloatingBannerState.INLINE
                        setupBannerDelegate()
                    }
                }

                FloatingBannerState.INLINE -> {
                    // With no recorded old slot nothing moves, though the new slot is still stored
                    // at the end.
                    _inlineView?.let { oldInlineView ->

                        floatingView.visibility = View.VISIBLE


                        // The floating view is shown on top of the old slot before the holder
                        // moves, then laid over the new slot and hidden once the banner is there.
                        floatingView.layoutSuperimposed(oldInlineView)

                        if (newInlineView != null) {
                            presenter.setBannerHolder(newInlineView)
                            floatingView.layoutSuperimposed(newInlineView)
                            floatingView.visibility = View.INVISIBLE
                        } else {
                            // No inline slot left: move the banner into the floating corner view
                            presenter.setBannerHolder(floatingView)
                            // The floating view stays visible in the preferred corner, and
                            // callbacks now come to this object.
                            floatingView.layoutCornered(preferredCorner)
                            state = FloatingBannerState.CORNERED
                            setupBannerDelegate()
                        }
                    }
                }

                FloatingBannerState.CORNERED -> {
                    // A null slot while cornered changes nothing, so the banner stays in the
                    // corner.
                    if (newInlineView != null) {
                        floatingView.layoutSuperimposed(newInlineView)
                        floatingView.visibility = View.INVISIBLE
                        // Callbacks are pointed back at the presenter before the presenter
                        // receives the new holder.
                        state = FloatingBannerState.INLINE
                        setupBannerDelegate()
                        presenter.setBannerHolder(newInlineView)
                    }
                }
            }

            _inlineView = newInlineView
        }

    /**
     * Each failed check stops the cascade at the last state reached. No banner gives PREPARING, a
     * banner with no holder gives PREPARED, any other holder gives INLINE, and floatingView as
     * holder gives CORNERED with the view visible. _inlineView is left as it was.
     */
    private fun initializeState() {
        state = FloatingBannerState.PREPARING
        floatingView.visibility = View.INVISIBLE

        if (presenter.banner == null) return

        state = FloatingBannerState.PREPARED

        if (presenter.bannerHolder == null) return

        state = FloatingBannerState.INLINE
        setupBannerDelegate()

        if (presenter.bannerHolder != floatingView) return

        floatingView.visibility = View.VISIBLE
        state = FloatingBannerState.CORNERED
        setupBannerDelegate()

    }

    private fun setupBannerDelegate() {
        // Both stay null when the presenter has no banner, or when its view is not a player, so
        // the assignments below are skipped.
        val adPlayer = (presenter.banner?.adView as? PMAdPlayerView)
        val banner = presenter.banner

        when (state) {
            FloatingBannerState.INLINE -> {
                adPlayer?.delegate = presenter
                banner?.delegate = presenter
            }

            FloatingBannerState.CORNERED -> {
                adPlayer?.delegate = this
                banner?.delegate = this
            }

            else -> {
                adPlayer?.delegate = null
                banner?.delegate = null
            }
        }
    }

    fun cleanup() {
        presenter.cleanup()
        floatingView.visibility = View.INVISIBLE
        // The state is reset before inlineView is cleared, so the setter takes the PREPARING
        // branch, which only clears the presenter's holder instead of moving the banner to the
        // corner.
        state = FloatingBannerState.PREPARING
        inlineView = null
    }

    override fun didChangeAdPresenterBanner(presenter: PMAdViewPresenter, oldBanner: PMBannerAd?, newBanner: PMBannerAd?) {
        // The replaced banner and its player no longer report to the presenter or to this object.
        oldBanner?.delegate = null
        (oldBanner?.adView as? PMAdPlayerView)?.delegate = null
        // When the banner is removed, the holder falls back to the current inline slot before the
        // state is rebuilt.
        if (oldBanner != null && newBanner == null) presenter.setBannerHolder(_inlineView)
        initializeState()
    }

    override fun fullScreenPressed(adPlayerView: PMAdPlayerView) {
        // Acts only while cornered, which is the only state in which setupBannerDelegate makes
        // this object the player's delegate.
        if (state == FloatingBannerState.CORNERED) floatingView.resolveFullScreen()
    }

    override fun adImpressed(ad: PMAd) {}

    override fun adClicked(ad: PMAd) {}
    override fun bannerAdFinishedPlaying(banner: PMBannerAd) {
        // When playback ends in the corner, the floating view leaves full screen.
        if (state == FloatingBannerState.CORNERED) floatingView.exitFullScreen()
    }

    override fun closePressed(adPlayerView: PMAdPlayerView) {}
}
