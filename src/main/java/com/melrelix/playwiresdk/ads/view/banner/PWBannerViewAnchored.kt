package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.ads.PWLoadParams
import com.melrelix.playwiresdk.ads.view.PWViewAd

/**
 * Allows viewing anchored adaptive ads
 */
public class PWBannerViewAnchored : PWBannerViewBase {

    /**
     * Width in dp taken from load params and returned by getExplicitWidth.
     */
    private var width: Int? = null

    public constructor(context: Context) : super(context)

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr)

    public constructor(context: Context?, adUnitName: String, listener: PWViewAd.Listener? = null) : super(
        context,
        adUnitName,
        listener
    )

    override fun adMode(): PWAdMode = PWAdMode.BannerAnchored

    /**
     * An anchored banner cannot be configured without a width; returns false when none is given.
     */
    override fun configureLoadParams(params: PWLoadParams): Boolean {
        params.width?.let { width ->
            this.width = width
            return super.configureLoadParams(params)
        }
        return false
    }

    override fun load(params: PWLoadParams) {
        // Calculate a width to take up all of the available space, if one was not specified.
        // (View width / screen density) gives the density-independent pixel width.
        val guessWidth = (parent as? View)?.width?.div(resources.displayMetrics.density)?.toInt()
        // A caller-supplied width wins; the guess is null when there is no View parent.
        params.width = params.width ?: guessWidth
        super.load(params)
    }

    override fun getExplicitWidth(): Int? = width
}
